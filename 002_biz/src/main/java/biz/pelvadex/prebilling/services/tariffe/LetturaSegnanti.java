/*
 * Read-only view of one reading: its date, getPivaDistributore, getMatricolaAtt, active values per
 * FasciaOraria or as an array, Ka, the flow code and flags.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.misure.model.fasce.FasciaOraria;

import java.util.Date;

public interface LetturaSegnanti {
	Date getDataMisura();
	public String getPivaDistributore();
	public boolean isSmisMontaggio();
	String getMatricolaAtt();
	double getAttiva(FasciaOraria fasciaOraria);
	Number getKa();
	double[] getAttiva();
	String getCodiceFlusso();
	boolean isStimata();
}
