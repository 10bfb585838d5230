/*
 * Keyed exception for an invalid band value. It carries the message key, the offending key and the
 * INVALID_FASCIA_VALUE ordinal as its code.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import org.lanbenex.pelvadex.exceptions.BasicKeyException;

public class InvalidFasciaValue extends BasicKeyException {

	private static final long serialVersionUID = 1L;

	public InvalidFasciaValue(final String key) {
		super("invalid.fascia.value", key, ErroriElaborazione.INVALID_FASCIA_VALUE.ordinal());
	}

}
