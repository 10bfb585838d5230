package org.lanbenex.pelvadex.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the first column as a double (0 for null).
 */
public class DoubleCreator implements RecordCreator<Double> {

	@Override
	public Double createRecord(ResultSet rs) throws SQLException {
		return rs.getDouble(1);
	}
}
