/*
 * Base for pod state check failures; the message, processing error, key and specification all go
 * unchanged to PraticaKeyException.
 */
package biz.pelvadex.prebilling.services.common.statopod;

import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

public class StatoPodCheckException extends PraticaKeyException {

	private static final long serialVersionUID = 1L;

	public StatoPodCheckException(String message, ErroriElaborazione errore, String key, String specification) {
		super(message, errore, key, specification);
	}

}
