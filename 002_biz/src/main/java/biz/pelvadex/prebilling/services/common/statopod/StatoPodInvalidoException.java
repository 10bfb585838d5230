/*
 * Check failure for an invalid pod state; it adds no data to StatoPodCheckException, so only its
 * type tells it apart from the obsolete case.
 */
package biz.pelvadex.prebilling.services.common.statopod;

import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

public class StatoPodInvalidoException extends StatoPodCheckException {

	private static final long serialVersionUID = 1L;

	public StatoPodInvalidoException(String message, ErroriElaborazione errore, String key, String specification) {
		super(message, errore, key, specification);
	}

}
