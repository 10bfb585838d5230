/*
 * Builds a MultipuntoOption from a row: group code, fixed price and volume, and a validity window
 * whose missing ends become open bounds.
 */
package biz.pelvadex.prebilling.common.dao;

import biz.pelvadex.prebilling.common.StrategyCommonHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.db.RecordCreator;

public class MultiPuntoOptionCreator implements RecordCreator<MultipuntoOption> {

	/**
	 * A blank validity date becomes the epoch and a blank expiry becomes end of time, so an option
	 * with neither date covers every date.
	 */
	private static final Date ZERO_DATE = new Date(0);
	private static final Date END_OF_TIME = CalendarTools.getEndOfTime();

	private final DateFormat STANDARD_DATE_FORMAT = StrategyCommonHelper.getStandardDateFormat();

	@Override
	public MultipuntoOption createRecord(ResultSet rs) throws SQLException {
		String codRaggruppamento = rs.getString("COD_RAGGRUPPAMENTO");
		// A SQL NULL price or volume is read as 0, following JDBC getDouble.
		double prezzo = rs.getDouble("PREZZO_FIX");
		double volume = rs.getDouble("VOLUME_FIX");
		Date dataValidita = BasicRecordCreatorHelper.getDate(rs, "DTVALIDI", STANDARD_DATE_FORMAT, ZERO_DATE);
		Date dataScadenza = BasicRecordCreatorHelper.getDate(rs, "DTSCADEN", STANDARD_DATE_FORMAT, END_OF_TIME);
		return new MultipuntoOption(codRaggruppamento, prezzo, volume, dataValidita, dataScadenza);
	}
}
