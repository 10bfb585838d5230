/*
 * Maps one result-set row to a ValorePicco by reading start_date and two doubles by column name,
 * then passing them to the constructor in that order.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.services.tariffe.ValorePicco;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

class ValorePiccoCreator implements RecordCreator<ValorePicco> {

	@Override
	public ValorePicco createRecord(ResultSet rs) throws SQLException {
		Date start = rs.getDate("start_date");
		// getDouble returns 0 for SQL NULL, so a missing value arrives as 0.0 rather than as an
		// absent value.
		double valorePicco = rs.getDouble("valore_picco");
		double valoreNonPicco = rs.getDouble("valore_non_picco");
		ValorePicco res = new ValorePicco(start, valorePicco, valoreNonPicco);
		return res;
	}
	
}
