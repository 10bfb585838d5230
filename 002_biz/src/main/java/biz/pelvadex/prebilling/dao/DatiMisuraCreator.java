/*
 * Reads one row into a DatiMisura from the anno_mese and pod_id columns, and drops rows whose
 * month is not before the month that follows the anno and mese given at construction.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.RecordCreator;

public class DatiMisuraCreator implements RecordCreator<DatiMisura> {

	private final DateFormat annoMeseFormat = CommonHelper
			.getAnnoMeseDateFormat();
	private final Date endDate;

	public DatiMisuraCreator(int anno, Month mese) {
		// endDate is computed once per creator, so one instance serves a single reference month.
		this.endDate = CalendarTools.getNextMese(anno, mese);
	}

	@Override
	public DatiMisura createRecord(ResultSet rs) throws SQLException {
		Date mese = BasicRecordCreatorHelper.getDate(rs, "anno_mese",
				annoMeseFormat);
		String codicePod = rs.getString("pod_id").trim();
		// A row at or after endDate yields null instead of a record, and the caller has to skip
		// those nulls.
		if (mese.before(endDate))
			return new DatiMisura(mese, codicePod);
		else
			return null;
	}
}
