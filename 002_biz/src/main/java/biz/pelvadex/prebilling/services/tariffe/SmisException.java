/*
 * Data error raised for an unpaired SMIS reading, carrying the POD code and the reading date.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import java.util.Date;

import org.lanbenex.pelvadex.exceptions.DataException;

public class SmisException extends DataException {
	
	private static final long serialVersionUID = 1L;
	private final String codicePod;
	private final Date dataRilevazione;
	
	public SmisException(final String codicePod, final Date dataRilevazione) {
		// The error code is the enum ordinal, so reordering the ErroriElaborazione constants
		// changes the code this exception reports.
		super(ErroriElaborazione.SMIS_NONAPPAIATO.getMessage(), ErroriElaborazione.SMIS_NONAPPAIATO.ordinal());
		this.codicePod = codicePod;
		this.dataRilevazione = dataRilevazione;
		
	}
	public String getCodicePod() {
		return codicePod;
	}
	
	public Date getDataRilevazione() {
		return dataRilevazione;
	}
	
	
}
