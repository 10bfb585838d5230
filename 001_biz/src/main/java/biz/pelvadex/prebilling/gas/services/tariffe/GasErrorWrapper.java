/*
 * Adapts a gas processing error to the SafeMapError interface. The numeric code is the error's
 * ordinal, so reordering the enum constants changes every reported code.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import org.lanbenex.pelvadex.structures.safe.SafeMapError;

public class GasErrorWrapper implements SafeMapError {

    private ErroreElaborazioneGas errore;

    public GasErrorWrapper(ErroreElaborazioneGas errore) {
	super();
	this.errore = errore;
    }

    @Override
    public int getCode() {
	return this.errore.ordinal();
    }

    @Override
    public String getMessage() {
	return this.errore.getMessage();
    }

}
