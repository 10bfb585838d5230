/*
 * Supplies a delete on gas_tariffe_elaborate and binds the tariff's pdr code and start date to its
 * two placeholders. This is the same pair that InsertTariffeElaborateHandler writes as its first
 * two values.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.gas.services.tariffe.TariffePdrData;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

class DeleteTariffeElaborateHandler implements UpsertTariffeHandler {
	@Override
	public String getQuery() {
		return "DELETE FROM gas_tariffe_elaborate WHERE pdr=? AND data_inizio=?";
	}

	@Override
	public void prepare(final PreparedStatement statement,
			final TariffePdrData tariffa) throws SQLException {
		statement.setString(1, tariffa.getCodicePdr());
		statement.setDate(2, new Date(tariffa.getDataInizio()
				.getTime()));
	}
}
