/*
 * Keyed exception for a pod code, built from an ErroriElaborazione value.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import org.lanbenex.pelvadex.exceptions.BasicKeyException;

public class IncoherentDates extends BasicKeyException {

	private static final long serialVersionUID = 1L;

	public IncoherentDates(String codicePod, ErroriElaborazione errore) {
		// The error's message becomes the text and its ordinal becomes the code.
		super(errore.getMessage(), codicePod, errore.ordinal());
	}
	
}
