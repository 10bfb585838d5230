/*
 * Maps one row to a ConsumoDiretto, turning the integer STATO_TARIFFE_RESELLER code into a
 * StatoMisure through StatoMisure.valueOf(int).
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.gas.dao.misure.model.ConsumoDiretto;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class ConsumoDirettoCreator implements RecordCreator<ConsumoDiretto> {

	@Override
	public ConsumoDiretto createRecord(final ResultSet rs)
			throws SQLException {
		final String id = rs.getString("ID");
		// CDREMI is trimmed and must not be NULL; ID is kept as read.
		final String codiceRemi = rs.getString("CDREMI").trim();
		final Date dataMisura = rs.getDate("DTMISURA");
		// getDouble yields 0.0 when QTCONSUM is NULL.
		final double consumo = rs.getDouble("QTCONSUM");
		final int statoCodice = rs.getInt("STATO_TARIFFE_RESELLER");
		final StatoMisure stato = StatoMisure.valueOf(statoCodice);
		return new ConsumoDiretto(id, codiceRemi, dataMisura, consumo, stato);
	}

}
