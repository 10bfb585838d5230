/*
 * Check failure for an obsolete pod state that also carries a date for whoever catches it.
 */
package biz.pelvadex.prebilling.services.common.statopod;

import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import java.util.Date;

public class StatoPodObsoletoException extends StatoPodCheckException {

	private static final long serialVersionUID = 1L;
	private final Date date;

	/**
	 * The pod code becomes the parent's key and the prestazione becomes its specification.
	 */
	public StatoPodObsoletoException(String message, ErroriElaborazione errore, String codicePod,
			String prestazione, Date date) {
		super(message, errore, codicePod, prestazione);
		this.date = date;
	}

	public Date getDate() {
		return date;
	}
}
