/*
 * Turns one result-set row into a DataContratto from the cdprerif column, trimmed, and the
 * dtvalidi date.
 */
package biz.pelvadex.prebilling.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class DataContrattoCreator implements RecordCreator<DataContratto> {

	@Override
	public DataContratto createRecord(ResultSet rs) throws SQLException {
		// trim is called directly on the value, so a NULL cdprerif throws NullPointerException.
		String codicePod = rs.getString("cdprerif").trim();
		Date dataPrimoContratto = rs.getDate("dtvalidi");
		return new DataContratto(codicePod, dataPrimoContratto);
	}

}
