/*
 * Binds a CSV value as a double for the FLOAT8, NUMBER and NUMERIC column types.
 */
package biz.pelvadex.prebilling.test;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import org.lanbenex.pelvadex.db.DbmsType;

class DoubleColumnTypeManager implements ColumnTypeManager {

	@Override
	public void setFieldValue(PreparedStatement statement, int column, String value, DbmsType dbType) throws SQLException {
		// Empty or whitespace-only text binds NULL; otherwise the trimmed text is parsed, so " 3.5
		// " binds 3.5.
		if (value.trim().isEmpty()) {
			statement.setNull(column, Types.DOUBLE);
		} else {
			statement.setDouble(column, Double.parseDouble(value.trim()));
		}		
	}

}
