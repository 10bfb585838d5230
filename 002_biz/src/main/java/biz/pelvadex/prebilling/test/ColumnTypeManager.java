/*
 * Binds one textual CSV value to a statement parameter, converting it to the SQL type that each
 * implementation handles.
 */
package biz.pelvadex.prebilling.test;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParseException;

import org.lanbenex.pelvadex.db.DbmsType;

interface ColumnTypeManager {
	
	void setFieldValue(PreparedStatement statement, int column, String value, DbmsType dbType) throws SQLException, ParseException;
	
}
