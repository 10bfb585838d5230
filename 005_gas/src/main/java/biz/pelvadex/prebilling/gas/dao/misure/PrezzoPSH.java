/*
 * Binds one price update onto a prepared statement: the value, the index code and the date, in
 * placeholder order 1 to 3.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

class PrezzoPSH implements PrepareStatementHandler {

	private final String indice;
	private final Date data;
	private final double valore;

	public PrezzoPSH(final String indice, final Date data, final double valore) {
		super();
		this.indice = indice;
		this.data = data;
		this.valore = valore;
	}

	@Override
	public void prepare(final PreparedStatement statement) throws SQLException {
		statement.setDouble(1, valore);
		statement.setString(2, indice);
		// The date is converted to java.sql.Date from its millisecond time, so data must not be
		// null.
		statement.setDate(3, new java.sql.Date(data.getTime()));
	}

}
