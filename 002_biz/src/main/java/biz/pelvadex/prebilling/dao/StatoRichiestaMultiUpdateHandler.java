/*
 * Changes only STATO_RIC on an existing STATO_POD row, which is located by service code, pod,
 * movement date and progressive number. prepare binds the new value first and the four key parts
 * after it, matching the order of the ? markers, and always returns true.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.statopod.UpdateStatoPod;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class StatoRichiestaMultiUpdateHandler implements TableMultiUpdateHandler<UpdateStatoPod> {
	
	@Override
	public String getQuery() {
		return "update STATO_POD set STATO_RIC=? where CDSERVIZ=? and POD=? and DATA_MOVIMENTO=? and NUPROGRE=?";

	}

	@Override
	public boolean prepare(final PreparedStatement statement, final UpdateStatoPod statoPod, final StatoMisure stato, final String id) throws SQLException {	
		
		
		// A local formatter, since SimpleDateFormat is not thread-safe. Its yyyyMMdd pattern and
		// the single space used for null below must match StatiPodMultiUpdateHandler, otherwise
		// the DATA_MOVIMENTO comparison finds no row.
		final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

		statement.setString(1, statoPod.getStatoRic());
		statement.setString(2, statoPod.getServizio());
		statement.setString(3, statoPod.getPod());
		statement.setString(4, formatNullableDate(dateFormat, statoPod.getDataMovimento()));
		statement.setInt(5, statoPod.getNuprogre());

		return true;
	}
	
	private static String formatNullableDate(final DateFormat dateFormat, final Date date) {
		return (date == null ? " " : dateFormat.format(date));
	}


	
}
