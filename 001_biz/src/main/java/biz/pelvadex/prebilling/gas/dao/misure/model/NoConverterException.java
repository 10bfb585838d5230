/*
 * Exception built from ErroreElaborazioneGas.NO_CONVERTER, using its message and its ordinal as
 * the code. The key joins flusso, codicePdr and the formatted dataMisura with "/", e.g. "IGMG/P1/"
 * followed by the date. A null flusso becomes "null" through String.valueOf.
 */
package biz.pelvadex.prebilling.gas.dao.misure.model;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import java.util.Date;

import org.lanbenex.pelvadex.exceptions.BasicKeyException;

public class NoConverterException extends BasicKeyException {

	private static final long serialVersionUID = 1L;

	private static ErroreElaborazioneGas ERROR = ErroreElaborazioneGas.NO_CONVERTER;

	public NoConverterException(String flusso, String codicePdr, Date dataMisura) {
		super(ERROR.getMessage(), buildKey(flusso, codicePdr, dataMisura), ERROR.ordinal());
	}

	private static String buildKey(String flusso, String codicePdr, Date dataMisura) {
		return new StringBuilder(String.valueOf(flusso)).append("/").append(codicePdr).append("/").append(CommonHelper.getPlainDateFormat().format(dataMisura)).toString();
	}

}
