/*
 * Builds one DatiMisura per row from the untrimmed pod_id column and the data column. The date is
 * parsed by BasicRecordCreatorHelper using the common standard date format.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class LastMisuraCreator implements RecordCreator<DatiMisura> {

	@Override
	public DatiMisura createRecord(ResultSet rs) throws SQLException {
		String codicePod = rs.getString("pod_id");
		Date date = BasicRecordCreatorHelper.getDate(rs, "data", CommonHelper.getStandardDateFormat());		
		return new DatiMisura(date, codicePod);
	}

}
