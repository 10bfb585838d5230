/*
 * Groups one year and month with the daily PraGiornaliero records PraMap gets from MisureDao; the
 * iterable is stored as passed, not copied.
 */
package biz.pelvadex.prebilling.model.pra;

import org.lanbenex.pelvadex.calendar.Month;

public class PraMensile {
	private final int anno;
	private final Month mese;
	private final Iterable<PraGiornaliero> pra;

	public PraMensile(int anno, Month mese, Iterable<PraGiornaliero> pra) {
		this.anno = anno;
		this.mese = mese;
		this.pra = pra;
	}

	public int getAnno() {
		return anno;
	}

	public Month getMese() {
		return mese;
	}

	public Iterable<PraGiornaliero> getPra() {
		return pra;
	}

}
