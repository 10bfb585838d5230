/*
 * Maps one row to a DatiRegime from its timestamp and id columns.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.gas.dao.misure.model.DatiRegime;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

public class LastDateRegimeCreator implements RecordCreator<DatiRegime> {

	@Override
	public DatiRegime createRecord(final ResultSet rs) throws SQLException {
		// A NULL timestamp becomes the epoch (zero milliseconds), so DatiRegime never receives
		// null here.
		final Date timestamp = rs.getDate("timestamp") == null ? new Date(0)
				: rs.getDate("timestamp");
		final int id = rs.getInt("id");
		return new DatiRegime(timestamp, id);
	}

}
