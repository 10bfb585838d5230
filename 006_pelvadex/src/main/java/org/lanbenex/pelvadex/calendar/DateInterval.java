/*
 * Holds two dates exactly as passed: the constructor keeps the given Date objects and the getters
 * return those same objects.
 */
package org.lanbenex.pelvadex.calendar;

import java.util.Date;

/**
 * An interval between two dates, both included.
 */
public class DateInterval {

	private final Date inizio;

	private final Date fine;

	public DateInterval(Date inizio, Date fine) {
		this.inizio = inizio;
		this.fine = fine;
	}

	public Date getInizio() {
		return inizio;
	}

	public Date getFine() {
		return fine;
	}
}
