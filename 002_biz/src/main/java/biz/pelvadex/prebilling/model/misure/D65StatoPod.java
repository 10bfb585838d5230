/*
 * Minimal pod state: pod code, measure date, flow code, movement date and company code.
 */
package biz.pelvadex.prebilling.model.misure;

import java.util.Date;

public interface D65StatoPod {

	String getCodicePod();

	Date getDataMisura();

	String getCodiceFlusso();

	Date getDataMovimento();

	String getCdaziend();

}
