/*
 * Checked exception carrying the date and regime flag of an invalid curve of readings, and
 * reporting BLOCKED as its calculation state through StatoCalcoloHandler.
 */
package biz.pelvadex.prebilling.model;

import biz.pelvadex.prebilling.services.tariffe.StatoCalcoloPod;

import java.util.Date;

public class InvalidCurvaRilevazioniException extends Exception implements
		StatoCalcoloHandler {

	private static final long serialVersionUID = 1L;

	private final Date date;

	private final boolean regime;

	public InvalidCurvaRilevazioniException(final String messaggio,
			final Date date, final boolean regime) {
		super(messaggio);
		this.date = date;
		this.regime = regime;
	}

	public InvalidCurvaRilevazioniException(final Date date,
			final boolean regime) {
		// Defaults the message to the key "invalid.curvarilevazioni".
		this("invalid.curvarilevazioni", date, regime);
	}

	public InvalidCurvaRilevazioniException(final Date date) {
		// Defaults regime to false.
		this(date, false);
	}

	public Date getDate() {
		return this.date;
	}

	public boolean isRegime() {
		return regime;
	}

	@Override
	public StatoCalcoloPod getStatoCalcolo() {
		// Every instance maps to BLOCKED whatever its date or regime.
		return StatoCalcoloPod.BLOCKED;
	}

}
