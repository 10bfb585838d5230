/*
 * Binds a CSV date value as a java.sql.Date, for the DATE and TIMESTAMP column types.
 */
package biz.pelvadex.prebilling.test;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.lanbenex.pelvadex.db.DbmsType;

class DateColumnTypeManager implements ColumnTypeManager{
	
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	
	@Override
	public void setFieldValue(PreparedStatement statement, int column, String value, DbmsType dbType) throws SQLException, ParseException {
		// An empty string binds SQL NULL; any other text is parsed with the yyyy-MM-dd pattern,
		// and text that does not match throws ParseException.
		Date date = (value.isEmpty() ? null :  new Date(DATE_FORMAT.parse(value).getTime()));
		statement.setDate(column, date );
	}

}
