/*
 * Wraps a non-hourly measure so that the realignment export can write it with a few values
 * overridden. The export builds one wrapper per pno, passing the negation of
 * StrategyHelper.checkReattiva as the flag, and hands it to GestFile16Helper.write as the new
 * measure. Only hasReattiva, isCalcolata, isVolturaIV and getDataEvasione can differ from the
 * wrapped measure. Every other getter, plus equals, hashCode, toString and the setter, forwards to
 * it.
 */
package biz.pelvadex.prebilling.services.riallineamento;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.misure.Trattamento;

import java.util.Date;
import java.util.Set;

/**
 * Implementa la <code>MisuraNonoraria</code> di riallineamento per l'esportazione con alcune particolarità:
 * <ul>
 * <li>ritorna la dataMisura come dataEvasione</li>
 * <li>ritorna sempre false su <code>isVolturaIV</code></li>
 * <li>ritorna sempre false su <code>isCalcolata</code></li>
 * <li>a seconda della configurazione del costruttore ritorna <code>hasReattiva=false</code></li>
 * </ul>
 * 
 * 
 */
public class RiallMno implements MisuraNonoraria {
	/**
	 * The wrapped measure. setCdaziend changes this object directly, so the change is seen by
	 * anything else holding the same reference.
	 */
	private final MisuraNonoraria mno;
	/**
	 * A gate applied on top of the wrapped hasReattiva. It has no effect on any other method,
	 * including equals and hashCode.
	 */
	private final boolean checkReattiva;

	/**
	 * @param mno
	 * @param checkReattiva
	 */
	public RiallMno(final MisuraNonoraria mno, final boolean checkReattiva) {
		super();
		this.mno = mno;
		this.checkReattiva = checkReattiva;
	}

	@Override
	public String getKey() {
		return this.mno.getKey();
	}

	@Override
	public String getCodicePod() {
		return this.mno.getCodicePod();
	}

	/**
	 * getDataEvasione also reads this method, so a change here changes both dates.
	 */
	@Override
	public Date getDataMisura() {
		return this.mno.getDataMisura();
	}

	@Override
	public Misura getMisura() {
		return this.mno.getMisura();
	}

	@Override
	public boolean hasAttiva() {
		return this.mno.hasAttiva();
	}

	/**
	 * True only when the wrapped measure has reactive energy and the flag is true. If the wrapped
	 * value is true and the flag is false, the result is false; if the wrapped value is false, the
	 * result is false whatever the flag. In the export, the flag is true exactly when
	 * StrategyHelper.checkReattiva returned false for the pod.
	 */
	@Override
	public boolean hasReattiva() {
		if (this.mno.hasReattiva() && this.checkReattiva) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean hasPotenza() {
		return this.mno.hasPotenza();
	}

	@Override
	public String getMatricolaAtt() {
		return this.mno.getMatricolaAtt();
	}

	@Override
	public String getMatricolaRea() {
		return this.mno.getMatricolaRea();
	}

	@Override
	public String getMatricolaPot() {
		return this.mno.getMatricolaPot();
	}

	@Override
	public String getCifreAtt() {
		return this.mno.getCifreAtt();
	}

	@Override
	public String getCifreRea() {
		return this.mno.getCifreRea();
	}

	@Override
	public String getCifrePot() {
		return this.mno.getCifrePot();
	}

	@Override
	public String getTipoDato() {
		return this.mno.getTipoDato();
	}

	@Override
	public String getTensione() {
		return this.mno.getTensione();
	}

	@Override
	public Number getPotContrImp() {
		return this.mno.getPotContrImp();
	}

	@Override
	public Number getPotDisp() {
		return this.mno.getPotDisp();
	}

	@Override
	public Trattamento getTrattamento() {
		return this.mno.getTrattamento();
	}

	@Override
	public Trattamento getTrattamento(final Trattamento defaultValue) {
		return this.mno.getTrattamento(defaultValue);
	}

	@Override
	public Date getDataVoltura() {
		return this.mno.getDataVoltura();
	}

	@Override
	public Date getDataPrestazione() {
		return this.mno.getDataPrestazione();
	}

	@Override
	public String getEAM() {
		return this.mno.getEAM();
	}

	@Override
	public String getEAF1() {
		return this.mno.getEAF1();
	}

	@Override
	public String getEAF2() {
		return this.mno.getEAF2();
	}

	@Override
	public String getEAF3() {
		return this.mno.getEAF3();
	}

	@Override
	public String getERM() {
		return this.mno.getERM();
	}

	@Override
	public String getERF1() {
		return this.mno.getERF1();
	}

	@Override
	public String getERF2() {
		return this.mno.getERF2();
	}

	@Override
	public String getERF3() {
		return this.mno.getERF3();
	}

	@Override
	public String getPotMOrig() {
		return this.mno.getPotMOrig();
	}

	@Override
	public String getPotF1Orig() {
		return this.mno.getPotF1Orig();
	}

	@Override
	public String getPotF2Orig() {
		return this.mno.getPotF2Orig();
	}

	@Override
	public String getPotF3Orig() {
		return this.mno.getPotF3Orig();
	}

	@Override
	public String getKaSegnale() {
		return this.mno.getKaSegnale();
	}

	@Override
	public String getKrSegnale() {
		return this.mno.getKrSegnale();
	}

	@Override
	public String getKpSegnale() {
		return this.mno.getKpSegnale();
	}

	/**
	 * Equality is decided by the wrapped measure's equals against the given object, so
	 * checkReattiva plays no part.
	 */
	@Override
	public boolean equals(final Object object) {
		return this.mno.equals(object);
	}

	/**
	 * Uses the wrapped measure's hash, matching the way equals delegates.
	 */
	@Override
	public int hashCode() {
		return this.mno.hashCode();
	}

	@Override
	public String toString() {
		return this.mno.toString();
	}

	@Override
	public String getPivaDistributore() {
		return this.mno.getPivaDistributore();
	}

	@Override
	public Set<String> getId() {
		return this.mno.getId();
	}

	@Override
	public String getPivaUtente() {
		return this.mno.getPivaUtente();
	}

	@Override
	public String getCdaziend() {
		return this.mno.getCdaziend();
	}

	@Override
	public String getCodiceFlusso() {
		return this.mno.getCodiceFlusso();
	}

	@Override
	public String getCodContrDisp() {
		return this.mno.getCodContrDisp();
	}

	@Override
	public String getNomeFile() {
		return this.mno.getNomeFile();
	}

	/**
	 * The value is written through to the wrapped measure; the wrapper keeps no copy.
	 */
	@Override
	public void setCdaziend(final String cdaziend) {
		this.mno.setCdaziend(cdaziend);
	}

	@Override
	public String getCountLabel() {
		return this.mno.getCountLabel();
	}

	@Override
	public Number getKa() {
		return this.mno.getKa();
	}

	@Override
	public Number getKr() {
		return this.mno.getKr();
	}

	@Override
	public Number getKp() {
		return this.mno.getKp();
	}

	@Override
	public String getTipoMisuratore() {
		return this.mno.getTipoMisuratore();
	}

	@Override
	public String getFlussoFunzionale() {
		return this.mno.getFlussoFunzionale();
	}

	@Override
	public Number getPotMax() {
		return this.mno.getPotMax();
	}

	@Override
	public String getRegime() {
		return this.mno.getRegime();
	}

	@Override
	public String getKaString() {
		return this.mno.getKaString();
	}

	@Override
	public String getKrString() {
		return this.mno.getKrString();
	}

	@Override
	public String getKpString() {
		return this.mno.getKpString();
	}

	@Override
	public double getPotMValue() {
		return this.mno.getPotMValue();
	}

	@Override
	public double getPotF1Value() {
		return this.mno.getPotF1Value();
	}

	@Override
	public double getPotF2Value() {
		return this.mno.getPotF2Value();
	}

	@Override
	public double getPotF3Value() {
		return this.mno.getPotF3Value();
	}

	@Override
	public boolean isForfait() {
		return this.mno.isForfait();
	}

	@Override
	public WorkingPeriod getPeriod() {
		return this.mno.getPeriod();
	}

	@Override
	public String getRaccolta() {
		return this.mno.getRaccolta();
	}

	@Override
	public boolean isCalcolata() {
		return false;
	}

	/**
	 * Goes through this class's getDataMisura, so it follows the wrapped measure's date and never
	 * consults the wrapped getDataEvasione.
	 */
	@Override
	public Date getDataEvasione() {
		return getDataMisura();
	}

	@Override
	public boolean isVolturaIV() {
		return false;
	}

}
