/*
 * Turns the current ResultSet row into a PelvadexCalendar. The constructor used picks the mode,
 * since only the text constructor sets format.
 */
package org.lanbenex.pelvadex.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;

/**
 * Builds a calendar either from one text column parsed with a format, or from a year column and a
 * month number column.
 */
public class CalendarCreator implements RecordCreator<PelvadexCalendar> {

	private final String column;

	private final DateFormat format;

	private final String meseColumn;

	public CalendarCreator(String column, DateFormat format) {
		this.column = column;
		this.format = format;
		this.meseColumn = null;
	}

	public CalendarCreator(String annoColumn, String meseColumn) {
		this.column = annoColumn;
		this.format = null;
		this.meseColumn = meseColumn;
	}

	@Override
	public PelvadexCalendar createRecord(ResultSet rs) throws SQLException {
		if (format == null) {
			int anno = rs.getInt(column);
			// The month column holds 1 to 12; a value of 3 gives MARCH, and a value outside that
			// range fails on the array index.
			Month mese = Month.valueOf(rs.getInt(meseColumn));
			// The result is midnight of day 1 of that month.
			return new PelvadexCalendar(anno, mese);
		}
		try {
			return new PelvadexCalendar(format.parse(rs.getString(column)));
		} catch (ParseException exc) {
			throw new DataAccessException(exc);
		}
	}
}
