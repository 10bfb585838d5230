/*
 * Maps one result row to a GasPdrRegime from the columns CDPRERIF, INIZIO, CDAZIRIF and ID_MAX.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.gas.dao.misure.model.GasPdrRegime;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

public class GasPdrRegimeCreator implements RecordCreator<GasPdrRegime> {

	@Override
	public GasPdrRegime createRecord(final ResultSet rs) throws SQLException {
		// Trimmed, so CDPRERIF must not be NULL; the same holds for CDAZIRIF below.
		final String codicePdr = rs.getString("CDPRERIF").trim();
		final Date dataRegime = rs.getDate("INIZIO");
		final String azienda = rs.getString("CDAZIRIF").trim();
		// getInt returns 0 for a NULL ID_MAX.
		final int idTgl = rs.getInt("ID_MAX");
		return new GasPdrRegime(codicePdr, dataRegime, idTgl, azienda);
	}

}
