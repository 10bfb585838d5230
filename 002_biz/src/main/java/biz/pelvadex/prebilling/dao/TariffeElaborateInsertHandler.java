/*
 * Inserts one tariffe_elaborate row per item, with dispatcher and scivolo written as "1" or "0".
 * The pod and start date kept across calls make prepare skip, returning false, an item whose key
 * repeats the previous one's.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.services.tariffe.Tariffa;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

class TariffeElaborateInsertHandler implements TableMultiUpdateHandler<Tariffa> {

	private final boolean dispatcher;
	private String prevPod;
	private Date prevDate;

	public TariffeElaborateInsertHandler(boolean dispatcher) {
		super();
		this.dispatcher = dispatcher;
		this.prevPod = null;
		this.prevDate = null;
	}

	@Override
	public String getQuery() {
		return "insert into tariffe_elaborate (pod, dispatcher, data_inizio, scivolo) values(?, ?, ?, ?)";
	}

	@Override
	public boolean prepare(final PreparedStatement statement, final Tariffa item, final StatoMisure stato, final String id)
			throws SQLException {
		final String codicePod = item.getCodicePod();
		final Date startDate = item.getStartDate();
		// The same adjacency check as TariffeElaborateDeleteHandler, so both handlers skip the
		// same positions when given the same sequence. The previous key is updated even when
		// binding is skipped.
		final boolean ok = prevDate == null || prevPod == null || !prevPod.equals(codicePod)
				|| !prevDate.equals(startDate);
		if (ok) {
			statement.setString(1, codicePod);
			statement.setString(2, dispatcher ? "1" : "0");
			statement.setDate(3, new java.sql.Date(startDate.getTime()));
			statement.setString(4, item.getTariffa().isScivolo() ? "1" : "0");
		}
		prevPod = codicePod;
		prevDate = startDate;

		return ok;
	}

}
