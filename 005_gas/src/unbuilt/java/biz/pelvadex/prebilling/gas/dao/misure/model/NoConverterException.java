/*
 * Keyed exception built from the NO_CONVERTER error, using that error's message and its ordinal as
 * the code, with a key made from flusso, PDR code and reading date.
 */
package biz.pelvadex.prebilling.gas.dao.misure.model;

import biz.pelvadex.prebilling.gas.services.StrategyHelper;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import java.util.Date;

import org.lanbenex.pelvadex.exceptions.BasicKeyException;

/**
 * Exception thrown in case the convertitore is missing.
 *
 */
public class NoConverterException extends BasicKeyException {

	private static final long serialVersionUID = 1L;
	private static ErroreElaborazioneGas ERROR = ErroreElaborazioneGas.NO_CONVERTER;

	 public NoConverterException(String flusso, String codicePdr, Date dataMisura){
		// The code is the enum ordinal, so reordering the ErroreElaborazioneGas constants changes
		// the value reported.
		super(ERROR.getMessage(), buildKey(flusso,codicePdr,dataMisura), ERROR.ordinal());
	}

	private static String buildKey(String flusso, String codicePdr, Date dataMisura) {
		// String.valueOf turns a null flusso into "null"; the date uses StrategyHelper's plain
		// date format, giving a key of the form flusso/codicePdr/date.
		return new StringBuilder(String.valueOf(flusso)).append("/").append(codicePdr).append("/").append(StrategyHelper.getPlainDateFormat().format(dataMisura)).toString();
	}


}
