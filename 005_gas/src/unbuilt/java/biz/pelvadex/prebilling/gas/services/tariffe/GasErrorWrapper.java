/*
 * Adapts an ErroreElaborazioneGas value to SafeMapError, exposing its ordinal as the numeric code
 * and passing its message through unchanged.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import org.lanbenex.pelvadex.structures.safe.SafeMapError;

public class GasErrorWrapper implements SafeMapError {
	private ErroreElaborazioneGas errore;

	public GasErrorWrapper(ErroreElaborazioneGas errore) {
		this.errore = errore;
	}

	/**
	 * The code is the ordinal position, so reordering the constants changes every code.
	 */
	public int getCode() {
		return this.errore.ordinal();
	}

	public String getMessage() {
		return this.errore.getMessage();
	}

}
