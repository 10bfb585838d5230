package org.lanbenex.pelvadex.calendar;

import java.util.Iterator;

/**
 * The days of a month, from 1 to the month's last day; each iterator starts again from 1.
 */
public class DaysOfMonthIterable implements Iterable<Integer> {

	private final int anno;

	private final Month mese;

	public DaysOfMonthIterable(int anno, Month mese) {
		this.anno = anno;
		this.mese = mese;
	}

	@Override
	public Iterator<Integer> iterator() {
		return new DaysOfMonthIterator(anno, mese);
	}
}
