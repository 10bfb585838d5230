/*
 * Keyed exception whose numeric code is the ordinal of the given ErroriElaborazione, so reordering
 * that enum changes the codes.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import org.lanbenex.pelvadex.exceptions.BasicKeyException;

public class IncoherenceException extends BasicKeyException {

	private static final long serialVersionUID = 1L;

	public IncoherenceException(final String message,
			final String key, final ErroriElaborazione error) {
		super(message, key, error.ordinal());
	}

}
