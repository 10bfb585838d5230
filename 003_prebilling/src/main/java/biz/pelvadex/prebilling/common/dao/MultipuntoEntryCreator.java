/*
 * Builds a MultipuntoEntry from a row, taking its key from the key column and its interval from
 * the two date columns.
 */
package biz.pelvadex.prebilling.common.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.db.RecordCreator;

public class MultipuntoEntryCreator implements RecordCreator<MultipuntoEntry> {

	@Override
	public MultipuntoEntry createRecord(ResultSet rs) throws SQLException {
		String codicePdr = rs.getString("key");
		Date inizio = rs.getDate("dtinicom");
		Date fine = rs.getDate("dtfincom");
		// A null end date becomes CalendarTools.getEndOfTime(), which leaves the interval
		// open-ended. A null start date is passed on unchanged.
		if(fine==null) {
			fine = CalendarTools.getEndOfTime();
		}
		String codRaggruppamento = rs.getString("COD_RAGGRUPPAMENTO");
		return new MultipuntoEntry(codicePdr, codRaggruppamento, inizio, fine);
	}

}
