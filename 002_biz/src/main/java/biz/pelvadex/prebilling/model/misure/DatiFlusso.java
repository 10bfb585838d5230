/*
 * Flow-level data shared by measure records: VAT numbers, dispatch contract, file name, pod code,
 * regime and period, plus a setter for the company code.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.misure.model.WorkingPeriod;

public interface DatiFlusso extends IdAziendaFlusso {
	String getPivaDistributore();

	String getPivaUtente();

	String getCodContrDisp();

	String getNomeFile();

	void setCdaziend(String cdaziend);

	String getCodicePod();

	String getRegime();
	
	WorkingPeriod getPeriod();
}
