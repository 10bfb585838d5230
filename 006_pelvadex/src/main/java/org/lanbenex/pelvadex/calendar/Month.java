package org.lanbenex.pelvadex.calendar;

/**
 * The months of the year. The ordinal starts at 0 (as Calendar.MONTH does), the index at 1.
 */
public enum Month {
	JANUARY, FEBRUARY, MARCH, APRIL, MAY, JUNE, JULY, AUGUST, SEPTEMBER, OCTOBER, NOVEMBER, DECEMBER;

	/**
	 * The month number, from 1 (January) to 12 (December).
	 */
	public int getIndex() {
		return ordinal() + 1;
	}

	/**
	 * The month with the given number, from 1 to 12.
	 */
	public static Month valueOf(int index) {
		return values()[index - 1];
	}
}
