package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import java.util.Date;

/**
 * The hourly split of the band consumption between start and end does not add back to the band
 * totals: the calendar is incompatible with the period.
 */
public class RoundingException extends CalendarException {

	private static final long serialVersionUID = 1L;

	private final Date start;

	private final Date end;

	public RoundingException(Date start, Date end) {
		super(ErroriElaborazione.INCOMPATIBLE_CALENDAR.getMessage());
		this.start = start;
		this.end = end;
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}

}
