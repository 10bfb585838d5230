/*
 * Maps a row to a DatiMisura keyed by its pod_id and a month date. anno and mese are turned into
 * day 1 of that month, so mese 4 in a given anno yields the first day of that year's fourth month.
 * pod_id is passed on untrimmed.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.dao.DatiMisura;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.RecordCreator;

public class DatiRettificaCreator implements RecordCreator<DatiMisura> {

	public DatiMisura createRecord(ResultSet rs) throws SQLException {
		int anno = rs.getInt("anno");
		int meseIndex = rs.getInt("mese");
		Month mese = Month.valueOf(meseIndex);
		Date date = CalendarTools.getDate(anno, mese, 1);
		String codicePod = rs.getString("pod_id");
		DatiMisura res = new DatiMisura(date, codicePod);
		return res;
	}

}
