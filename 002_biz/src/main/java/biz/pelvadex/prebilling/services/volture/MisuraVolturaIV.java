/*
 * Wraps an Mno as a MisuraNonoraria for a voltura IV. Most getters pass straight through to the
 * Mno. The measurement date, the reactive flag and the meter serials come from the constructor
 * instead. Identity is the Mno's: equals, hashCode and toString all delegate. isCalcolata is
 * always false and isVolturaIV is always true. The evasion date is derived from the Mno's
 * prestazione date.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.util.Date;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;

/**
 * misura di voltura IV costruita su una MNO, con data misura,
 * reattiva e matricole proprie
 * 
 */
public class MisuraVolturaIV implements MisuraNonoraria {
    
    /**
     * Source of nearly every value returned here. The constructor may write the K values on this
     * same object.
     */
    private final Mno mno;

    private final boolean reattiva;

    private final Date dataMisura;

    /**
     * Indexes 0, 1 and 2 feed the attiva, reattiva and potenza serials. Only index 0 decides
     * whether the array is used at all.
     */
    private final String[] matricole;

    public MisuraVolturaIV(Mno mno, Date dataMisura, boolean reattiva, String[] matricole) {
        // Each null K is set to "1" on the passed Mno itself, not on a copy, so any other holder
        // of that Mno sees the change too.
        if (mno.getKa() == null) {
            mno.setKa("1");
        }
        if (mno.getKr() == null) {
            mno.setKr("1");
        }
        if (mno.getKp() == null) {
            mno.setKp("1");
        }
        this.mno = mno;
        this.dataMisura = dataMisura;
        this.reattiva = reattiva;
        this.matricole = matricole;
    }
    
    @Override
	public Set<String> getId() {
		return this.mno.getId();
	}
    
    @Override
	public String getCodiceFlusso() {
		return mno.getCodiceFlusso();
	}
		
	@Override
	public String getPivaDistributore() {
		return mno.getPivaDistributore();
	}
	
	@Override
	public String getPivaUtente() {
		return mno.getPivaUtente();
	}

	@Override
	public String getCodContrDisp() {
		return mno.getCodContrDisp();
	}
	@Override
	public String getNomeFile() {
		return mno.getNomeFile();
	}

	@Override
	public String getCdaziend() {
		return mno.getCdaziend();
	}

	@Override
	public void setCdaziend(String codazien) {
		mno.setCdaziend(codazien);
		
	}

	@Override
	public String getRegime() {
		return mno.getRegime();
	}

	@Override
	public String getKey() {
		return mno.getKey();
	}

	@Override
	public String getCodicePod() {
		return mno.getCodicePod();
	}

	/**
	 * Comes from the constructor argument, not from the Mno, so it can differ from the date the
	 * Mno carries.
	 */
	@Override
	public Date getDataMisura() {
		return dataMisura;
	}

	@Override
	public Misura getMisura() {
		return mno.getMisura();
	}

	@Override
	public String getTipoMisuratore() {
		return mno.getTipoMisuratore();
	}

	@Override
	public Number getPotMax() {
		return mno.getPotMax();
	}

	@Override
	public boolean hasAttiva() {
		return mno.hasAttiva();
	}

	/**
	 * Comes from the constructor flag rather than from the Mno, while hasAttiva and hasPotenza
	 * still ask the Mno.
	 */
	@Override
	public boolean hasReattiva() {
		return reattiva;
	}

	@Override
	public boolean hasPotenza() {
		return mno.hasPotenza();
	}

	// true se le matricole mancano o non sono valide
	private boolean checkMatricole() {
		// Only the first entry is measured. With a non-null array whose first serial has 8 or more
		// characters, each getter reads its own index. Otherwise all three getters return the same
		// fallback. For example, a first entry of "1234567" (7 characters) makes att, rea and pot
		// all return "SNM_" plus the Mno's first id.
		if (matricole != null && matricole[0].length() >= 8) {
			return false;
		}
		return true;
	}
	@Override
	public String getMatricolaAtt() {
		// The fallback string is identical for the attiva, reattiva and potenza serials.
		return checkMatricole() ? "SNM_" + mno.getFirstId() : matricole[0];
	}

	@Override
	public String getMatricolaRea() {
		return checkMatricole() ? "SNM_" + mno.getFirstId() : matricole[1];

	}

	@Override
	public String getMatricolaPot() {
		return checkMatricole() ? "SNM_" + mno.getFirstId() : matricole[2];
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
		// The constructor already replaced a null Ka with "1" on the Mno, so the helper receives a
		// non-null value unless the Mno was changed afterwards. Kr and Kp below follow the same
		// pattern.
		return StrategyHelper.unoifnull(mno.getKa());
	}

	@Override
	public Number getKr() {
		return StrategyHelper.unoifnull(mno.getKr());
	}

	@Override
	public Number getKp() {
		return StrategyHelper.unoifnull(mno.getKp());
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

	@Override
	public Trattamento getTrattamento(Trattamento defaultValue) {
		return mno.getTrattamento(defaultValue);
	}

	@Override
	public Trattamento getTrattamento() {
		return mno.getTrattamento();
	}

	@Override
	public Date getDataVoltura() {
		return mno.getDataVoltura();
	}

	@Override
	public Date getDataPrestazione() {
		return mno.getDataPrestazione();
	}

	@Override
	public String getEAM() {
		return mno.getEAM();
	}

	public String getMotivazioneStima() {
		return mno.getMotivazioneStima();
	}

	@Override
	public String getEAF1() {
		return mno.getEAF1();
	}

	@Override
	public String getEAF2() {
		return mno.getEAF2();
	}

	@Override
	public String getEAF3() {
		return mno.getEAF3();
	}

	@Override
	public String getERM() {
		return mno.getERM();
	}

	@Override
	public String getERF1() {
		return mno.getERF1();
	}

	@Override
	public String getERF2() {
		return mno.getERF2();
	}

	@Override
	public String getERF3() {
		return mno.getERF3();
	}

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
	 * Both equals and hashCode come from the wrapped Mno. What equals returns for another
	 * MisuraVolturaIV therefore depends on how Mno.equals treats an object of this class.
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
	public String getCountLabel() {
		return mno.getCountLabel();
	}

	@Override
	public String getFlussoFunzionale() {
		return mno.getFlussoFunzionale();
	}

	@Override
	public String getKaString() {
		return mno.getKaString();
	}

	@Override
	public String getKrString() {
		return mno.getKrString();
	}

	@Override
	public String getKpString() {
		return mno.getKpString();
	}

	@Override
	public boolean isForfait() {
		return mno.isForfait();
	}

	@Override
	public String toString() {
		return mno.toString();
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
	public WorkingPeriod getPeriod() {
		return mno.getPeriod();
	}

	@Override
	public String getRaccolta() {
		return mno.getRaccolta();
	}

	/**
	 * Always false for this measurement, whatever the Mno reports.
	 */
	@Override
	public boolean isCalcolata() {
		return false;
	}
	
	@Override
	public Date getDataEvasione() {
		// The prestazione date comes from the Mno and is handed to CalendarTools.previousDay to
		// give the evasion date.
		final Date dataPrestazione = this.getDataPrestazione();
        return CalendarTools.previousDay(dataPrestazione);
	}
	
	@Override
    public boolean isVolturaIV() {
        return true;
    }
}
