/*
 * Prebilling data exception that also carries a code string beside the error; the code is stored
 * as given and returned by getCodice.
 */
package biz.pelvadex.prebilling;

import biz.pelvadex.prebilling.common.PrebillingError;

public class ZeroQtIndeneException extends PrebillingDataException {

	private static final long serialVersionUID = 1L;
	private final String codice;

	public ZeroQtIndeneException(String codice, PrebillingError messageParam) {
		super(messageParam);
		this.codice = codice;
	}

	public String getCodice() {
		return codice;
	}
}
