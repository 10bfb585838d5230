/*
 * Raised by SwitchoutHelper when an SE3 or VT4 practice is dated after the block date. It is keyed
 * on the pod code with the HANDLING_SMIS ordinal as code, and it keeps the prestazione code
 * separately.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import org.lanbenex.pelvadex.exceptions.BasicKeyException;

public class SmisHandlingException extends BasicKeyException {

	private static final long serialVersionUID = 1L;

	private final String codicePrestazione;

	public SmisHandlingException(String codicePod, String codicePrestazione) {
		super("smis.handling", codicePod, ErroriElaborazione.HANDLING_SMIS
				.ordinal());
		this.codicePrestazione = codicePrestazione;
	}

	public String getCodicePrestazione() {
		return this.codicePrestazione;
	}
}
