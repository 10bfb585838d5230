/*
 * Holds a month's daily index curves, in order, for one year and month. multiply pairs days by
 * position with a RilMese and delegates each pair to the daily multiply. getPrezzoMedio averages
 * the price over every quarter entry of every day.
 */
package biz.pelvadex.prebilling.model.indici;

import biz.pelvadex.prebilling.model.InvalidCurvaRilevazioniException;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;

import java.util.ArrayList;
import java.util.Iterator;

import org.lanbenex.pelvadex.calendar.Month;

public class CurvaIndiciMensile extends ArrayList<CurvaIndiciGiornaliera> {
	
	private static final long serialVersionUID = 1L;

	private int anno;
	
	private Month mese;
	
	public CurvaIndiciMensile(int anno, Month mese) {
		this.anno = anno;
		this.mese = mese;
	}
	
	public int getAnno() {
		return anno;
	}
	
	public Month getMese() {
		return mese;
	}
	
	/**
	 * A mismatch inside a day surfaces from the daily multiply; a day-count mismatch is detected
	 * only after all paired days have been multiplied in place.
	 */
	public void multiply(RilMese rilMese) throws InvalidCurvaIndiciException, InvalidCurvaRilevazioniException {
		Iterator<CurvaIndiciGiornaliera> cIterator = this.iterator();
		Iterator<RilGiorno> rIterator = rilMese.iterator();
		while(cIterator.hasNext() && rIterator.hasNext()) {
			CurvaIndiciGiornaliera cGiorno = cIterator.next();
			RilGiorno rGiorno = rIterator.next();
			cGiorno.multiply(rGiorno);
		}
		if( cIterator.hasNext() ) {
			throw new InvalidCurvaIndiciException();
		}
		if( rIterator.hasNext() ) {
			// At month level no single day applies, so the date passed is null.
			throw new InvalidCurvaRilevazioniException(null);
		}
	}
	
	public double getPrezzoMedio() {
		double totale = 0;
		double numero = 0;
		
		for (CurvaIndiciGiornaliera cig: this) {
			for (IndiceQuartorario indice: cig) {
				totale += indice.getPrezzo();
				numero++;
			}
		}
			
		// numero is a double, so an empty curve gives 0/0, which is NaN, not an exception; two
		// entries priced 10 and 20 give 15.
		return totale/numero;
	}
}
