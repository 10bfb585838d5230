/*
 * Exception for a pod code that hit the RETTIFICA_SMIS processing error. It passes that error's
 * message, the pod code and the enum ordinal to BasicKeyException, so reordering the enum
 * constants changes the number.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import org.lanbenex.pelvadex.exceptions.BasicKeyException;

public class RettificaSuSmisException extends BasicKeyException {

	private static final long serialVersionUID = 1L;
	private static ErroriElaborazione ERRORE = ErroriElaborazione.RETTIFICA_SMIS;

	public RettificaSuSmisException(String codicePod) {
		super(ERRORE.getMessage(), codicePod, ERRORE.ordinal());
	}

}
