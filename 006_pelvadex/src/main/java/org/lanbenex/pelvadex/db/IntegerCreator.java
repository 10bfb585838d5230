package org.lanbenex.pelvadex.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the first column as an integer (0 for null).
 */
public class IntegerCreator implements RecordCreator<Integer> {

	@Override
	public Integer createRecord(ResultSet rs) throws SQLException {
		return rs.getInt(1);
	}
}
