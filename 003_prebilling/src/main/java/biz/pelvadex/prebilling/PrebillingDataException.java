/*
 * Wraps a PrebillingError as a DataException, passing the error's message and its ordinal() value
 * as the numeric code, and keeps the error for getErrore.
 */
package biz.pelvadex.prebilling;

import biz.pelvadex.prebilling.common.PrebillingError;

import org.lanbenex.pelvadex.exceptions.DataException;

public class PrebillingDataException extends DataException {

	private static final long serialVersionUID = 1L;
	private final PrebillingError errore;

	public PrebillingDataException(PrebillingError errore) {
		super(errore.getMessage(), errore.ordinal());
		this.errore = errore;
	}

	public PrebillingError getErrore() {
		return errore;
	}
}
