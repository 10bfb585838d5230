package org.lanbenex.pelvadex.calendar;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The days of a month, from 1 to the month's last day (28 to 31).
 */
public class DaysOfMonthIterator implements Iterator<Integer> {

	private final int days;

	private int giorno;

	public DaysOfMonthIterator(int anno, Month mese) {
		this.days = CalendarTools.getDaysOfMonth(anno, mese);
	}

	@Override
	public boolean hasNext() {
		return giorno < days;
	}

	@Override
	public Integer next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		giorno++;
		return giorno;
	}
}
