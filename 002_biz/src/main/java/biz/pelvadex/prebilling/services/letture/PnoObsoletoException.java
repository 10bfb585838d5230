/*
 * Checked exception that carries the pod code and measure date of a PNO measure; it sets no
 * message or cause, so handlers read the two getters.
 */
package biz.pelvadex.prebilling.services.letture;

import java.util.Date;

public class PnoObsoletoException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private final String codicePod;
	private final Date dataMisura;
	
	public PnoObsoletoException(String codicePod, Date dataMisura) {
		this.codicePod = codicePod;
		this.dataMisura = dataMisura;
	}
	public String getCodicePod() {
		return codicePod;
	}
	public Date getDataMisura() {
		return dataMisura;
	}

}
