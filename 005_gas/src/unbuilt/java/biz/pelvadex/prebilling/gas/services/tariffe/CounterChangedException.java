/*
 * Exception tagged with the COUNTER_CHANGED error code. It keeps an old and a new matrMis value
 * alongside the company, PDR, date and flow held by MisuraGasException.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import java.util.Date;

public class CounterChangedException extends MisuraGasException {

	private static final long serialVersionUID = 1L;

	private final String matrMisOld;
	private final String matrMisNew;

	public CounterChangedException(String codicePdr,
			String azienda,
			String matrMisOld,
			String matrMisNew,
			Date dataMisura,
			String flusso) {
		// MisuraGasException receives azienda before codicePdr, the reverse of this constructor's
		// parameter order.
		super(ErroreElaborazioneGas.COUNTER_CHANGED, azienda, codicePdr, dataMisura, flusso);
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
