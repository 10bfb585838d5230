/*
 * Builds a Date from the anno, mese, giorno and ora columns of one row. The month number goes
 * through Month.valueOf, and CalendarTools.getLegalDate assembles the date.
 */
package biz.pelvadex.prebilling.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.RecordCreator;

class DateCreator implements RecordCreator<Date> {

	@Override
	public Date createRecord(ResultSet rs) throws SQLException {
		int anno = rs.getInt("anno");
		Month mese = Month.valueOf(rs.getInt("mese"));
		int giorno = rs.getInt("giorno");
		int ora = rs.getInt("ora");
		return CalendarTools.getLegalDate(anno, mese, giorno, ora);
	}
}
