/*
 * Reads the named column of the current row as text, giving null for SQL NULL as JDBC getString
 * does.
 */
package org.lanbenex.pelvadex.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the text of one column.
 */
public class StringCreator implements RecordCreator<String> {

	private final String column;

	public StringCreator(String column) {
		this.column = column;
	}

	@Override
	public String createRecord(ResultSet rs) throws SQLException {
		return rs.getString(column);
	}
}
