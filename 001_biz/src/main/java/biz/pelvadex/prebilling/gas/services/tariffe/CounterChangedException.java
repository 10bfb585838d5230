/*
 * Signals that the meter serial changed from matrMisOld to matrMisNew, reported under the
 * COUNTER_CHANGED error code.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import java.util.Date;

public class CounterChangedException extends MisuraGasException {
	private static final long serialVersionUID = 1L;
	private final String matrMisOld;
	private final String matrMisNew;

	public CounterChangedException(String codicePdr, String azienda, String matrMisOld, String matrMisNew, Date dataMisura, String flusso) {
		// The flow is upper-cased, so it must not be null. The parent takes azienda before
		// codicePdr.
		super(ErroreElaborazioneGas.COUNTER_CHANGED, azienda, codicePdr, dataMisura, flusso.toUpperCase());
		this.matrMisOld = matrMisOld;
		this.matrMisNew = matrMisNew;
	}

	public String getMatrMisOld() {
		return matrMisOld;
	}

	public String getMatrMisNew() {
		return matrMisNew;
	}
}
