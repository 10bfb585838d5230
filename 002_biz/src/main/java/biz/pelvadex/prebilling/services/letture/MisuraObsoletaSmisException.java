/*
 * Checked exception that carries the POD code and reading date of the reading it concerns; it sets
 * no message or cause.
 */
package biz.pelvadex.prebilling.services.letture;

import java.util.Date;

public class MisuraObsoletaSmisException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String codicePod;

	private final Date dataMisura;
	
	public MisuraObsoletaSmisException(String codicePod, Date dataMisura) {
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
