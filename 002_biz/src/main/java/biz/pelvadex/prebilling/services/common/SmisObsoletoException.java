/*
 * Checked exception that carries a pod code and a measure date for the caller to read back. It
 * sets no message or cause.
 */
package biz.pelvadex.prebilling.services.common;

import java.util.Date;

public class SmisObsoletoException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String codicePod;
	private final Date dataMisura;

	public SmisObsoletoException(String codicePod, Date dataMisura) {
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
