/*
 * Checked exception that carries a PDR code, a reference date and the date of a previous reading
 * for the code that handles it. It sets no message, so getMessage returns null.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import java.util.Date;

public class UltimaLetturaInvalidaException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private final String codicePdr;
	private final Date dataRiferimento;
	private final Date dataLetPre;

	public UltimaLetturaInvalidaException(String codicePdr, Date dataRiferimento, Date dataLetPre) {
		this.codicePdr = codicePdr;
		this.dataRiferimento = dataRiferimento;
		this.dataLetPre = dataLetPre;

	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCodicePdr() {
		return codicePdr;
	}

	public Date getDataRiferimento() {
		return dataRiferimento;
	}

	public Date getDataLetPre() {
		return dataLetPre;
	}

}
