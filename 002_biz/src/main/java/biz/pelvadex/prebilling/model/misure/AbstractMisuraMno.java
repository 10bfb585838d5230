/*
 * Adapts an Mno record to the MisuraPod interface by delegating nearly every getter to the wrapped
 * Mno. The switch-out date, company code and last active and reactive readings come from the Pod
 * instead. Equality, hashing and text are delegated to the Mno. Four flags (useConsumi,
 * isCalcolata, isSmis and isVolturaIV) are fixed at false and are the only constants here;
 * subclasses may override them.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.model.MisuraD65Visitor;
import biz.pelvadex.prebilling.model.giada.Pod;

import java.util.Date;
import java.util.Map;
import java.util.Set;

public abstract class AbstractMisuraMno implements MisuraPod {

	/**
	 * Source of almost every value; it is set once in the constructor and never replaced.
	 */
	private final Mno mno;
	/**
	 * Protected so that subclasses can reach the meter point; this class reads the switch-out
	 * date, company and last readings from it.
	 */
	protected final Pod pod;

	/**
	 * Neither argument is checked for null; a null Mno makes every delegated call throw
	 * NullPointerException.
	 */
	public AbstractMisuraMno(Pod pod, Mno mno) {
		this.pod = pod;
		this.mno = mno;
	}

	/**
	 * Gives callers the wrapped record itself.
	 */
	public Mno getMno() {
		return mno;
	}

	@Override
	public String getFirstId() {
		return mno.getFirstId();
	}

	@Override
	public String getKey() {
		return mno.getKey();
	}

	@Override
	public String getCodicePod() {
		return mno.getCodicePod();
	}

	@Override
	public Date getDataMisura() {
		return mno.getDataMisura();
	}

	/**
	 * Returns the same value as getPivaUtente further down.
	 */
	public String getpIvaUtente() {
		return mno.getPivaUtente();
	}

	@Override
	public String getPivaDistributore() {
		return mno.getPivaDistributore();
	}

	@Override
	public String getCodContrDisp() {
		return mno.getCodContrDisp();
	}

	@Override
	public Misura getMisura() {
		return mno.getMisura();
	}

	@Override
	public Map<String, Map<String, String>> getDatiPod() {
		return mno.getDatiPod();
	}

	@Override
	public String getMatricolaAtt() {
		return mno.getMatricolaAtt();
	}

	@Override
	public String getMatricolaRea() {
		return mno.getMatricolaRea();
	}

	@Override
	public String getMatricolaPot() {
		return mno.getMatricolaPot();
	}

	@Override
	public String getCifreAtt() {
		return mno.getCifreAtt();
	}

	@Override
	public String getCifreRea() {
		return mno.getCifreRea();
	}

	@Override
	public String getCifrePot() {
		return mno.getCifrePot();
	}

	@Override
	public Number getKa() {
		return mno.getKa();
	}

	@Override
	public Number getKr() {
		return mno.getKr();
	}

	@Override
	public Number getKp() {
		return mno.getKp();
	}

	@Override
	public String getTipoDato() {
		return mno.getTipoDato();
	}

	@Override
	public String getTensione() {
		return mno.getTensione();
	}

	@Override
	public Number getPotContrImp() {
		return mno.getPotContrImp();
	}

	@Override
	public Number getPotDisp() {
		return mno.getPotDisp();
	}

	public String getPotDispString() {
		return mno.getPotDispString();
	}

	@Override
	public Trattamento getTrattamento() {
		return mno.getTrattamento();
	}

	/**
	 * The Mno decides when defaultValue is used; this method only forwards it.
	 */
	@Override
	public Trattamento getTrattamento(Trattamento defaultValue){
		return mno.getTrattamento(defaultValue);
	}

	@Override
	public String getCodPratAtt() {
		return mno.getCodPratAtt();
	}

	@Override
	public Date getDataVoltura() {
		return mno.getDataVoltura();
	}

	@Override
	public Set<String> getId() {
		return mno.getId();
	}

	public String getInstMisAttiva() {
		return mno.getInstMisAttiva();
	}

	public String getInstMisReattiva() {
		return mno.getInstMisReattiva();
	}

	public String getInstMisPotenza() {
		return mno.getInstMisPotenza();
	}

	public String getGruppoMisura() {
		return mno.getGruppoMisura();
	}

	public String getRaccoltaEstesa() {
		return mno.getRaccoltaEstesa();
	}

	public String getValidato() {
		return mno.getValidato();
	}

	@Override
	public String getEAM() {
		return mno.getEAM();
	}

	/**
	 * Each energy total and band has a raw string accessor and a double accessor, both read from
	 * the Mno; any conversion happens there, not here.
	 */
	@Override
	public double getEAMDouble() {
		return mno.getEAMDouble();
	}

	@Override
	public String getEAF1() {
		return mno.getEAF1();
	}

	@Override
	public double getEAF1Double() {
		return mno.getEAF1Double();
	}

	@Override
	public String getEAF2() {
		return mno.getEAF2();
	}

	@Override
	public double getEAF2Double() {
		return mno.getEAF2Double();
	}

	@Override
	public String getEAF3() {
		return mno.getEAF3();
	}

	@Override
	public double getEAF3Double() {
		return mno.getEAF3Double();
	}

	@Override
	public String getERM() {
		return mno.getERM();
	}

	@Override
	public double getERMDouble() {
		return mno.getERMDouble();
	}

	@Override
	public String getERF1() {
		return mno.getERF1();
	}

	@Override
	public double getERF1Double() {
		return mno.getERF1Double();
	}

	@Override
	public String getERF2() {
		return mno.getERF2();
	}

	@Override
	public double getERF2Double() {
		return mno.getERF2Double();
	}

	@Override
	public String getERF3() {
		return mno.getERF3();
	}

	@Override
	public double getERF3Double() {
		return mno.getERF3Double();
	}

	/**
	 * Original power strings for each band; the numeric forms are the getPot...Value methods
	 * further down.
	 */
	@Override
	public String getPotMOrig() {
		return mno.getPotMOrig();
	}

	@Override
	public String getPotF1Orig() {
		return mno.getPotF1Orig();
	}

	@Override
	public String getPotF2Orig() {
		return mno.getPotF2Orig();
	}

	@Override
	public String getPotF3Orig() {
		return mno.getPotF3Orig();
	}

	@Override
	public String getKaSegnale() {
		return mno.getKaSegnale();
	}

	@Override
	public String getKrSegnale() {
		return mno.getKrSegnale();
	}

	@Override
	public String getKpSegnale() {
		return mno.getKpSegnale();
	}

	/**
	 * The string forms of the constants are the signal strings, not a formatting of getKa, getKr
	 * or getKp; a subclass that overrides a getK...Segnale method changes both results.
	 */
	@Override
	public String getKaString() {
		return getKaSegnale();
	}

	@Override
	public String getKrString() {
		return getKrSegnale();
	}

	@Override
	public String getKpString() {
		return getKpSegnale();
	}

	/**
	 * Equality, hashing and toString all come from the wrapped Mno, and the argument is passed to
	 * it unchanged.
	 */
	@Override
	public boolean equals(Object object) {
		return mno.equals(object);
	}

	@Override
	public int hashCode() {
		return mno.hashCode();
	}

	@Override
	public String toString() {
		return mno.toString();
	}

	@Override
	public String getPivaUtente() {
		return mno.getPivaUtente();
	}

	@Override
	public Date getDate() {
		return mno.getDate();
	}

	/**
	 * The switch-out date is read from the Pod, not from the Mno.
	 */
	@Override
	public Date getSwitchout() {
		return pod.getSwitchout();
	}

	@Override
	public Date getDataMovimento() {
		return mno.getDataMovimento();
	}

	/**
	 * Read from the Pod's azienda; setCdaziend below writes to the Mno instead.
	 */
	@Override
	public String getCdaziend() {
		return pod.getAzienda();
	}

	/**
	 * The visitor receives the unwrapped Mno, so the visit overload is chosen by Mno's type and
	 * not by this wrapper's type.
	 */
	@Override
	public void accept(MisuraD65Visitor visitor) {
		visitor.visit(mno);
	}

	@Override
	public String getCodiceFlusso() {
		return mno.getCodiceFlusso();
	}

	@Override
	public Pod getPod() {
		return pod;
	}

	/**
	 * The last active and reactive readings are the Pod's arrays, returned directly.
	 */
	@Override
	public double[] getLastAttiva() {
		return pod.getLastAttiva();
	}

	@Override
	public double[] getLastReattiva() {
		return pod.getLastReattiva();
	}

	@Override
	public String getNomeFile() {
		return mno.getNomeFile();
	}

	/**
	 * Writes through to the Mno; the Pod is left untouched.
	 */
	@Override
	public void setCdaziend(String cdaziend) {
		mno.setCdaziend(cdaziend);
	}

	@Override
	public String getTipoMisuratore() {
		return mno.getTipoMisuratore();
	}

	@Override
	public String getFlussoFunzionale() {
		return mno.getFlussoFunzionale();
	}
	
	@Override
	public Number getPotMax() {
		return mno.getPotMax();
	}

	@Override
	public String getRegime() {
		return mno.getRegime();
	}
	
	/**
	 * Fixed at false, like isCalcolata, isSmis and isVolturaIV; these are the only values this
	 * class sets itself rather than delegating.
	 */
	@Override
	public boolean useConsumi() {
		return false;
	}

	@Override
	public double getPotMValue() {
		return mno.getPotMValue();
	}
	
	@Override
	public double getPotF1Value() {
		return mno.getPotF1Value();
	}
	
	@Override
	public double getPotF2Value() {
		return mno.getPotF2Value();
	}
	
	@Override
	public double getPotF3Value() {
		return mno.getPotF3Value();
	}

	@Override
	public boolean isForfait() {
		return mno.isForfait();
	}

	/**
	 * The period is the Mno's own and is not derived from the Pod.
	 */
	@Override
	public WorkingPeriod getPeriod() {
		return mno.getPeriod();
	}

	@Override
	public String getRaccolta() {
		return mno.getRaccolta();
	}

	@Override
	public boolean isCalcolata() {
		return false;
	}
	
	@Override
	public boolean isSmis() {
		return false;
	}

	@Override
	public Date getDataPrestazione() {
		return mno.getDataPrestazione();
	}
	
	@Override
	public boolean isVolturaIV() {
		return false;
	}
}
