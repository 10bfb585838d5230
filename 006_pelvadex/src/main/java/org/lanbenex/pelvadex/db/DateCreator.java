package org.lanbenex.pelvadex.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Parses the text of one column with the given format. A null value gives null when nullable,
 * an SQLException otherwise.
 */
public class DateCreator implements RecordCreator<Date> {

	private final String column;

	private final DateFormat format;

	private final boolean nullable;

	public DateCreator(String column, DateFormat format, boolean nullable) {
		this.column = column;
		this.format = format;
		this.nullable = nullable;
	}

	@Override
	public Date createRecord(ResultSet rs) throws SQLException {
		String value = rs.getString(column);
		if (value == null) {
			if (nullable) {
				return null;
			}
			throw new SQLException("null value in column " + column);
		}
		try {
			return format.parse(value);
		} catch (ParseException exc) {
			throw new DataAccessException(exc);
		}
	}
}
