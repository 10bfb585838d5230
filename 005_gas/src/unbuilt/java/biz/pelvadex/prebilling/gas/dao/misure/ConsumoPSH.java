/*
 * Binds a REMI code to the first parameter and a measure date to the second, converting the date
 * to java.sql.Date through its milliseconds; the date must be non-null.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

class ConsumoPSH implements PrepareStatementHandler {

	private final String cdREmi;
	private final Date dataMisura;

	public ConsumoPSH(final String cdREmi, final Date dataMisura) {
		this.cdREmi = cdREmi;
		this.dataMisura = dataMisura;
	}

	@Override
	public void prepare(final PreparedStatement statement) throws SQLException {
		statement.setString(1, cdREmi);
		statement.setDate(2, new java.sql.Date(dataMisura.getTime()));
	}

}
