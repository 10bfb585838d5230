/*
 * Immutable pair of a timestamp and an int id, with the id read back through getUltimoId.
 */
package biz.pelvadex.prebilling.gas.dao.misure.model;

import java.util.Date;

public class DatiRegime {

	private final Date timestamp;
	private final int id;

	public DatiRegime(Date timestamp, int id) {
		this.timestamp = timestamp;
		this.id = id;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public int getUltimoId() {
		return id;
	}

}
