/*
 * Binds deletes of tariffe_elaborate rows keyed by pod, dispatcher flag and start date, one
 * Tariffa per call. The handler remembers the last pod and start date it saw, so it skips an item
 * that repeats them.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.services.tariffe.Tariffa;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

class TariffeElaborateDeleteHandler implements TableMultiUpdateHandler<Tariffa> {

	private final boolean dispatcher;
	private String prevPod;
	private Date prevDate;

	public TariffeElaborateDeleteHandler(boolean dispatcher) {
		super();
		this.dispatcher = dispatcher;
		this.prevPod = null;
		this.prevDate = null;
	}

	@Override
	public String getQuery() {
		return "delete tariffe_elaborate where pod=? AND dispatcher = ? AND data_inizio = ?";
	}

	@Override
	public boolean prepare(final PreparedStatement statement, final Tariffa item, final StatoMisure stato, final String id)
			throws SQLException {
		final String codicePod = item.getCodicePod();
		final Date startDate = item.getStartDate();
		// True for the first item, or when the pod or start date differs from the previous item.
		// For example, (P1,d1), (P1,d1), (P2,d1), (P1,d1) give true, false, true, true, because
		// only adjacent repeats are caught. The remembered key advances either way.
		final boolean ok = prevDate == null || prevPod == null || !prevPod.equals(codicePod)
				|| !prevDate.equals(startDate);
		if (ok) {
			statement.setString(1, codicePod);
			statement.setString(2, dispatcher ? "1" : "0");
			statement.setDate(3, new java.sql.Date(startDate.getTime()));
		}
		prevPod = codicePod;
		prevDate = startDate;

		return ok;
	}

}
