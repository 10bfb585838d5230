/*
 * Binds an integer id to the first parameter and a date to the second, converting the date to
 * java.sql.Date from its milliseconds.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

class DatiRegimePSH implements PrepareStatementHandler {
	
	private final int id;
	private final Date date;

	public DatiRegimePSH(final int id, final Date date) {
		this.id = id;
		this.date = date;
	}

	@Override
	public void prepare(final PreparedStatement statement) throws SQLException {
		statement.setInt(1, id);
		statement.setDate(2, new java.sql.Date(date.getTime()));
	}
	
}
