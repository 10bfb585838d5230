/*
 * Maps each result row to the trimmed value of its pod column, and throws NullPointerException
 * when that column is SQL NULL.
 */
package biz.pelvadex.prebilling.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

public class KeyTariffaElaborataCreator implements RecordCreator<String> {

	@Override
	public String createRecord(ResultSet rs) throws SQLException {
		return rs.getString("pod").trim();
	}

}
