/*
 * Checked exception that carries the day it concerns, with the fixed message key "day.incomplete"
 * and the given date.
 */
package biz.pelvadex.prebilling.dao.creator;

import java.util.Date;

@Deprecated
public class IncompleteDayException extends Exception {

	private static final long serialVersionUID = 1L;
	private final Date date;

	public IncompleteDayException(Date date) {
		super("day.incomplete");
		this.date = date;
	}

	public Date getDate() {
		return date;
	}
}
