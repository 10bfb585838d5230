/*
 * Checked exception carrying the date of a missing value; the date is null when the failing row
 * gave no readable date.
 */
package biz.pelvadex.prebilling.common.utils;

import java.util.Date;

public class MissingValueException extends Exception {
	private static final long serialVersionUID = 1L;
	private final Date date;
    
    public MissingValueException(Date date) {
        this.date = date;
    }


    public Date getDate() {
        return date;
    }
}
