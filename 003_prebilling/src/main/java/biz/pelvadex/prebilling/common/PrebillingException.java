/*
 * Base checked exception built from a PrebillingError, taking its message from the error and
 * keeping the error for getErrore.
 */
package biz.pelvadex.prebilling.common;

public abstract class PrebillingException extends Exception {

	private static final long serialVersionUID = 1L;
	private final PrebillingError errore;

	public PrebillingException(PrebillingError errore) {
		super(errore.getMessage());
		this.errore = errore;
	}

	public PrebillingError getErrore() {
		return errore;
	}
}
