package biz.pelvadex.prebilling.services.tariffe;

/**
 * The band calendar does not fit the consumption being split over it.
 */
public class CalendarException extends Exception {

	private static final long serialVersionUID = 1L;

	public CalendarException(String message) {
		super(message);
	}

}
