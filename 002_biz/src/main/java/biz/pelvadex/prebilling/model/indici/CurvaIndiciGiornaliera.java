/*
 * Holds a day's ordered quarter-hour index entries together with the day's date. multiply scales
 * each entry in place by the active energy of the reading at the same position, and it requires
 * the index curve and the readings to have equal length.
 */
package biz.pelvadex.prebilling.model.indici;

import biz.pelvadex.prebilling.model.InvalidCurvaRilevazioniException;
import biz.pelvadex.prebilling.model.misure.MisureHelper;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilQuarto;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class CurvaIndiciGiornaliera extends ArrayList<IndiceQuartorario> {

	private static final long serialVersionUID = 1L;
	
	private Date data;
	
	public CurvaIndiciGiornaliera(Date data) {
		this.data = data;
	}
	
	public Date getData() {
		return data;
	}
	
	/**
	 * Pairs entries by iteration order, not by getIndQuarto. Entries are multiplied before any
	 * length mismatch is detected, so when an exception is thrown the earlier entries have already
	 * changed.
	 */
	public void multiply(RilGiorno rilGiorno) throws InvalidCurvaIndiciException, InvalidCurvaRilevazioniException {
		Iterator<IndiceQuartorario> cIterator = this.iterator();
		Iterator<RilQuarto> rIterator = rilGiorno.iterator();
		while(cIterator.hasNext() && rIterator.hasNext()) {
			RilQuarto rQuarto = rIterator.next();
			double attiva = MisureHelper.getAttiva(rQuarto);
			IndiceQuartorario cQuarto = cIterator.next();
			cQuarto.multiply(attiva);
		}
		// Leftover index entries are checked first; leftover readings throw with the reading day's
		// date.
		if( cIterator.hasNext() ) {
			throw new InvalidCurvaIndiciException();
		}
		if( rIterator.hasNext() ) {
			Date date = rilGiorno.getDate();
			throw new InvalidCurvaRilevazioniException(date);
		}
	}
	

}
