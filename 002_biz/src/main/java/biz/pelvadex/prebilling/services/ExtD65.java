/*
 * Wraps an SnfD65 record and adds a destination string to it. Every interface method forwards to
 * the wrapped instance, including the setter, so reads always reflect that object's current state
 * and writes change it directly. The class adds only getDestinazione and getD65. Code can
 * therefore carry a destination alongside an existing record and still pass it anywhere an SnfD65
 * is expected.
 */
package biz.pelvadex.prebilling.services;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.services.switched.SnfD65;

import java.util.Date;
import java.util.Map;
import java.util.Set;

public class ExtD65 implements SnfD65 {
	/**
	 * Extra value carried beside the wrapped record; no SnfD65 method reads it, and only
	 * getDestinazione returns it.
	 */
	private final String destinazione;
	/**
	 * Wrapped record that answers every SnfD65 call; none of the forwards check it, so a null here
	 * fails with NullPointerException on the first call.
	 */
	private final SnfD65 d65;

	@Override
	public String getCodicePod() {
		return d65.getCodicePod();
	}
	@Override
	public Date getDate() {
		return d65.getDate();
	}
	@Override
	public Map<String, Map<String, String>> getDatiPod() {
		return d65.getDatiPod();
	}
	@Override
	public Date getDataMisura() {
		return d65.getDataMisura();
	}
	@Override
	public String getPivaDistributore() {
		return d65.getPivaDistributore();
	}
	@Override
	public Set<String> getId() {
		return d65.getId();
	}
	@Override
	public String getCodiceFlusso() {
		return d65.getCodiceFlusso();
	}
	@Override
	public String getCodPratAtt() {
		return d65.getCodPratAtt();
	}
	@Override
	public Date getDataMovimento() {
		return d65.getDataMovimento();
	}
	@Override
	public Trattamento getTrattamento() {
		return d65.getTrattamento();
	}
	@Override
	public String getCdaziend() {
		return d65.getCdaziend();
	}
	@Override
	public String getPivaUtente() {
		return d65.getPivaUtente();
	}
	@Override
	public Number getKa() {
		return d65.getKa();
	}
	@Override
	public Number getKr() {
		return d65.getKr();
	}
	@Override
	public String getCodContrDisp() {
		return d65.getCodContrDisp();
	}
	@Override
	public Map<String, String> getDatiPdp() {
		return d65.getDatiPdp();
	}
	@Override
	public Number getKp() {
		return d65.getKp();
	}
	@Override
	public String getNomeFile() {
		return d65.getNomeFile();
	}
	/**
	 * The only setter: it writes through to the wrapped record, so every other holder of the same
	 * SnfD65 instance sees the new cdaziend too.
	 */
	@Override
	public void setCdaziend(String cdaziend) {
		d65.setCdaziend(cdaziend);
	}
	@Override
	public String getKey() {
		return d65.getKey();
	}
	@Override
	public String getRegime() {
		return d65.getRegime();
	}
	/**
	 * Passes the field name on unchanged; the lookup and any null result come from the wrapped
	 * record.
	 */
	@Override
	public Number getNumberDatiPdP(String name) {
		return d65.getNumberDatiPdP(name);
	}
	@Override
	public WorkingPeriod getPeriod() {
		return d65.getPeriod();
	}
	@Override
	public String getTensione() {
		return d65.getTensione();
	}
	@Override
	public Number getPotDisp() {
		return d65.getPotDisp();
	}
	@Override
	public Number getPotImp() {
		return d65.getPotImp();
	}
	@Override
	public String getCodiceTariffa() {
		return d65.getCodiceTariffa();
	}
	@Override
	public String getCifreAtt() {
		return d65.getCifreAtt();
	}
	@Override
	public String getServizioTutela() {
		return d65.getServizioTutela();
	}
	@Override
	public String getCifreRea() {
		return d65.getCifreRea();
	}
	@Override
	public Date getDataInizio() {
		return d65.getDataInizio();
	}
	@Override
	public String getCifrePot() {
		return d65.getCifrePot();
	}
	@Override
	public Date getDataMessaRegime() {
		return d65.getDataMessaRegime();
	}
	@Override
	public String getMatrAtt() {
		return d65.getMatrAtt();
	}
	@Override
	public String getPuntoDispacciamento() {
		return d65.getPuntoDispacciamento();
	}
	@Override
	public String getMatrRea() {
		return d65.getMatrRea();
	}
	@Override
	public String getMatrPot() {
		return d65.getMatrPot();
	}
	@Override
	public String getTipoMisuratore() {
		return d65.getTipoMisuratore();
	}
	@Override
	public String getKpString() {
		return d65.getKpString();
	}
	@Override
	public String getResidenza() {
		return d65.getResidenza();
	}
	@Override
	public String getKrString() {
		return d65.getKrString();
	}
	@Override
	public String getDisalimentabilita() {
		return d65.getDisalimentabilita();
	}
	@Override
	public String getKaString() {
		return d65.getKaString();
	}
	@Override
	public String getConfigurazioneMisuratore() {
		return d65.getConfigurazioneMisuratore();
	}
	@Override
	public String getTabella() {
		return d65.getTabella();
	}

	/**
	 * Keeps the given references as they are, without validation, so the wrapper and the caller
	 * share the same SnfD65 object.
	 */
	public ExtD65(String destinazione, SnfD65 d65) {
		this.destinazione = destinazione;
		this.d65 = d65;
	}
	/**
	 * Fixed at construction, because the field is final.
	 */
	public String getDestinazione() {
		return destinazione;
	}

	/**
	 * Returns the wrapped instance itself, not a copy, so changes made through it are also visible
	 * through this wrapper.
	 */
	public SnfD65 getD65() {
		return d65;
	}

}
