/*
 * Builds a Fittizia from a row's POD code and its data_snm date. The date is parsed by
 * RecordCreatorHelper through a RestrictedResultSet wrapper, using a date format fetched once when
 * the creator is constructed and reused for every row.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.dao.DefaultRRS;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;
import biz.pelvadex.prebilling.model.giada.Fittizia;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class FittiziaCreator implements RecordCreator<Fittizia> {

	private final DateFormat dateFormat;
	
	public FittiziaCreator() {
		this.dateFormat = BasicRecordCreatorHelper.getDateFormat();
	}
	
	public Fittizia createRecord(ResultSet rs) throws SQLException {
		RestrictedResultSet restrictedRS = new DefaultRRS(rs);
		// cdprerif is trimmed, so the column must not be NULL or the read throws
		// NullPointerException before the date is parsed.
		String codicePod = rs.getString("cdprerif").trim();
		Date attesaSnm = RecordCreatorHelper.getDate(restrictedRS, "data_snm", this.dateFormat);
		Fittizia fittizia = new Fittizia(codicePod, attesaSnm);
		return fittizia;
	}

}
