/*
 * Checked exception that keeps the message and key of a DataNotFoundException together with the
 * pod code whose lookup failed.
 */
package biz.pelvadex.prebilling.services;

import org.lanbenex.pelvadex.db.DataNotFoundException;

public class CalendarNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;
	private final String key;
	private final String codicePod;
	public CalendarNotFoundException(DataNotFoundException exc, String codicePod) {
		super(exc.getMessage());
		this.key = exc.getKey();
		this.codicePod = codicePod;
	}
	public String getKey() {
		return key;
	}
	public String getCodicePod() {
		return codicePod;
	}

}
