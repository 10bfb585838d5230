/*
 * Adds to PrebillingException's error and message the values kept for the failing item: a key, a
 * date and a flusso string, all stored as given with no checks.
 */
package biz.pelvadex.prebilling.common;

import java.util.Date;

/**
 * Eccezione relativa a una misura, identificata da chiave, data e flusso.
 */
public class MisuraException extends PrebillingException {

	private static final long serialVersionUID = 1L;
	private final String key;
	private final Date data;
	private final String flusso;

	public MisuraException(PrebillingError errore, String key, Date data,
			String flusso) {
		super(errore);
		this.key = key;
		this.data = data;
		this.flusso = flusso;
	}

	public String getKey() {
		return key;
	}

	public Date getData() {
		return data;
	}

	public String getFlusso() {
		return flusso;
	}
}
