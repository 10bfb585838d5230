/*
 * Functional data record of the SNF flow for one codicePod, built on DefaultDatiFunzionali and
 * exposed through SnfD65. Its own fields are only the flow date and a table name. Every other
 * getter reads a named key from the inherited data through getStringDatiPdP or getDateDatiPdP. The
 * measurement date and the movement date are both one day before the flow date.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.services.switched.SnfD65;

import java.util.Date;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;

public class Snf extends DefaultDatiFunzionali implements SnfD65 {
	private final Date date;
	private final String tabella;
	
	/**
	 * Shorthand that fixes the flow to SNF, the delibera to 65 and the table to
	 * SW_DATI_FUNZ_POD_NON_ORARI.
	 */
	public Snf(String id, String codicePod, String pivaUtente,
			String pivaDistributore, String codContrDisp, Date date, String codPratAtt,
			String cdaziend, String nomeFile, Map<String, Map<String, String>> datiPod) {
		this(id, "SNF", codicePod, pivaUtente, pivaDistributore, codContrDisp, date, codPratAtt,
				cdaziend, nomeFile, datiPod, "65", "SW_DATI_FUNZ_POD_NON_ORARI");
	}

	public Snf(String id, String flusso, String codicePod, String pivaUtente, String pivaDistributore, String codContrDisp, Date date, 
			String codPratAtt, String cdaziend, String nomeFile, Map<String, Map<String, String>> datiPod, String delibera, String tabella) {
		// The last superclass argument is always the empty string. The date is also kept in a
		// local final field that getDate returns.
		super(id, flusso, codPratAtt, codicePod, pivaUtente, pivaDistributore, codContrDisp, cdaziend, nomeFile, date, datiPod, delibera, "");
		this.date = date;
		this.tabella = tabella;
	}

	@Override
	public Date getDate() {
		return date;
	}

	@Override
	public Date getDataMisura() {
		// Builds a new calendar on each call and adds minus one day, so a date on the 10th gives
		// the 9th; getDataMovimento returns the same result.
		PelvadexCalendar cal = new PelvadexCalendar(date);
		cal.addGiorni(-1);
		return cal.getDate();
	}
	@Override
	public Date getDataMovimento(){
		return getDataMisura();
	}

	public String getPotDispString(){
		return getStringDatiPdP("PotDisp");
	}

	@Override
	public String getTabella() {
		return tabella;
	}
	@Override
	public String getKaString() {
		return getStringDatiPdP("Ka");
	}
	@Override
	public String getKrString() {
		return getStringDatiPdP("Kr");
	}
	@Override
	public String getKpString() {
		return getStringDatiPdP("Kp");
	}
	@Override
	public String getMatrAtt() {
		return getStringDatiPdP("MatrAtt");
	}
	@Override
	public String getMatrRea() {
		return getStringDatiPdP("MatrRea");
	}
	@Override
	public String getMatrPot() {
		return getStringDatiPdP("MatrPot");
	}
	public Date getDataInstMisAtt() {
		return getDateDatiPdP("DataInstMisAtt");
	}
	public Date getDataInstMisRea() {
		return getDateDatiPdP("DataInstMisRea");
	}
	public Date getDataInstMisPot() {
		return getDateDatiPdP("DataInstMisPot");
	}
	@Override
	public String getCifreAtt() {
		return getStringDatiPdP("CifreAtt");
	}
	@Override
	public String getCifreRea() {
		return getStringDatiPdP("CifreRea");
	}
	@Override
	public String getCifrePot() {
		return getStringDatiPdP("CifrePot");
	}
	public String getGruppoMisura() {
		return getStringDatiPdP("GruppoMis");
	}
	public String getForfait() {
		return getStringDatiPdP("Forfait");
	}
	/**
	 * Writes the value under the key PivaDistributore into the map returned by getDatiPdp, not
	 * into a field; the constructor argument passed to the superclass is left as it was.
	 */
	public void setPivaDistributore(String pivaDistributore) {
		Map<String, String> datiPdp = getDatiPdp();
		datiPdp.put("PivaDistributore", pivaDistributore);
	}

}
