/*
 * Adapts an ErroriElaborazione value to the SafeMapError contract, exposing a message and a
 * numeric code.
 */
package biz.pelvadex.prebilling.model;

import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import org.lanbenex.pelvadex.structures.safe.SafeMapError;

public class ErrorWrapper implements SafeMapError {

	private final String message;

	private final ErroriElaborazione error;

	public ErrorWrapper(final ErroriElaborazione errore) {
		this.message = errore.getMessage();
		this.error = errore;
	}

	public ErrorWrapper(final String rappresentazioneOggetto,
			final ErroriElaborazione tipoErrore) {
		// Builds a message key from the object description, so "pod" becomes "pod.notfound".
		this.message = rappresentazioneOggetto + ".notfound";
		this.error = tipoErrore;
	}

	@Override
	public int getCode() {
		// The code is the enum ordinal, so reordering ErroriElaborazione constants changes every
		// code reported.
		return this.error.ordinal();
	}

	@Override
	public String getMessage() {
		return this.message;
	}

}
