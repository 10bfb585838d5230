package org.lanbenex.pelvadex.calendar;

import java.util.Iterator;
import java.util.stream.IntStream;

/**
 * The hours of a day as the band calendars number them, from 1 (00:00-01:00) to 24.
 */
public class HourIterable implements Iterable<Integer> {

	private static final int HOURS = 24;

	@Override
	public Iterator<Integer> iterator() {
		return IntStream.rangeClosed(1, HOURS).iterator();
	}
}
