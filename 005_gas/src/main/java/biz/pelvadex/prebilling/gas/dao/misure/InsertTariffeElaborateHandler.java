/*
 * Supplies an insert into gas_tariffe_elaborate and binds three values; with no column list, their
 * order must match the table's column order.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.gas.services.tariffe.TariffePdrData;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

class InsertTariffeElaborateHandler implements UpsertTariffeHandler {

	@Override
	public String getQuery() {
		return "INSERT INTO gas_tariffe_elaborate VALUES(?, ?, ?)";
	}

	@Override
	public void prepare(final PreparedStatement statement,
			final TariffePdrData tariffa) throws SQLException {
		statement.setString(1, tariffa.getCodicePdr());
		statement.setDate(2, new Date(tariffa.getDataInizio()
				.getTime()));
		// The flag is stored as the text "1" when true, otherwise "0".
		statement
				.setString(3, tariffa.isScivolo() == true ? "1" : "0");
	}
}
