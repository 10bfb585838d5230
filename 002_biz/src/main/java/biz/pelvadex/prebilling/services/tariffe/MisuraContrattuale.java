/*
 * Getter-only view of a contract measurement: an array of active values, meter fields, codes and a
 * start and end date.
 */
package biz.pelvadex.prebilling.services.tariffe;

import java.util.Date;

public interface MisuraContrattuale {

	double[] getAttiva();

	String getMatricola();

	Date getDataUltimaLettura();

	int getNuCifre();

	String getCodice();

	String getCdComIst();

	String getCodiceOfferta();

	Date getDataInizio();

	Date getDataFine();
}
