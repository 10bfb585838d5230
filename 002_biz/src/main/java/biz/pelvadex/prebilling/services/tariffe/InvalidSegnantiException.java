/*
 * Data exception tagged INVALID_SEGNANTI. It carries the pod code and the start and end dates of
 * the interval involved, so handlers can report which span failed.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.PrebillingDataException;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import java.util.Date;

public class InvalidSegnantiException extends PrebillingDataException {
	private static final long serialVersionUID = 1L;
	private final Date dataIniziale;
	private final Date dataFinale;
	private final String codicePod;
	
	public InvalidSegnantiException(Date dataIniziale, Date dataFinale,
			String codicePod) {
		// The error kind is fixed; only the pod and the dates vary between instances.
		super(ErroriElaborazione.INVALID_SEGNANTI);
		this.dataIniziale = dataIniziale;
		this.dataFinale = dataFinale;
		this.codicePod = codicePod;
	}

	public Date getDataIniziale() {
		return dataIniziale;
	}

	public Date getDataFinale() {
		return dataFinale;
	}

	public String getCodicePod() {
		return codicePod;
	}
}
