/*
 * Binds a CSV value as an int for the INT4 column type.
 */
package biz.pelvadex.prebilling.test;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import org.lanbenex.pelvadex.db.DbmsType;

class IntegerColumnTypeManager implements ColumnTypeManager{

	@Override
	public void setFieldValue(PreparedStatement statement, int column, String value, DbmsType dbType) throws SQLException{
		// Blank text binds NULL; the trimmed text must be a whole number, so " 12 " binds 12 while
		// "1.5" throws NumberFormatException.
		if (value.trim().isEmpty()) {
			statement.setNull(column, Types.INTEGER);			
		} else {
			statement.setInt(column, Integer.parseInt(value.trim()));
		}
	}
}
