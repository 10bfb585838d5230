/*
 * Checked, abstract and deprecated exception that carries an ErroreElaborazioneGas: the
 * constructor takes its message from that error and keeps the error so callers can read it back.
 */
package biz.pelvadex.prebilling.gas.services;

import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

/**
 * eccezione per segnalare errori durante l'elaborazione della calcolatrice
 * 
 * 
 */
@Deprecated
public abstract class PrebillingGasException extends Exception {

	private static final long serialVersionUID = 1L;

	private final ErroreElaborazioneGas errore;

	public PrebillingGasException(ErroreElaborazioneGas errore) {
		super(errore.getMessage());
		this.errore = errore;
	}

	public ErroreElaborazioneGas getErrore() {
		return errore;
	}

}
