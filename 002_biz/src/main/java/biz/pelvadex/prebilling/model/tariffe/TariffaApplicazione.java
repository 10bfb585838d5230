/*
 * Pairs a MisuraFasceQuantita with an application type and the applied index code, and passes the
 * quantity, detail and validity-date requests on to it.
 */
package biz.pelvadex.prebilling.model.tariffe;

import biz.pelvadex.misure.model.fasce.FasciaOraria;

import java.util.Date;
import java.util.List;

public class TariffaApplicazione {
	
	private final MisuraFasceQuantita tariffa;
	private final String codIndiceApplicato;
	private final int tipoApplicazione;
	
	public TariffaApplicazione(MisuraFasceQuantita tariffa, int tipoApplicazione, String codIndiceApplicato) {
		this.tariffa = tariffa;
		this.tipoApplicazione = tipoApplicazione;
		this.codIndiceApplicato = codIndiceApplicato;
	}
	
	/**
	 * Read at call time, so a later setDate on an AbstractTariffa shows up here.
	 */
	public Date getDataValidita() {
		return this.tariffa.getDate();
	}
	
	public MisuraFasceQuantita getTariffa() {
		return this.tariffa;
	}
	
	public double getQtMisura() {
		// Only this getter tolerates a null tariffa, for which it returns 0. The other delegating
		// getters dereference it directly.
		return this.tariffa == null ? 0D : this.tariffa.getQtMisura();
	}

	public double getQtMisuraEffettiva() {
		return this.tariffa.getQtMisuraEffettiva();
	}
	
	public double getQtMisuraEffettiva(FasciaOraria f) {
		return this.tariffa.getQtMisuraEffettiva(f);
	}
	
	public List<DettaglioTariffa> getDettagli() {
		return this.tariffa.getDettagli();
	}

	public String getCodIndiceApplicato() {
		return this.codIndiceApplicato;
	}

	public double getQtMisura(FasciaOraria f) {
		return tariffa.getQtMisura(f);
	}
	
	public int getTipoApplicazione() {
		return tipoApplicazione;
	}
}
