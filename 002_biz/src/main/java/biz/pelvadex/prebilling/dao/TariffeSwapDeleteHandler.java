/*
 * Deletes the multipunto_ela rows for one grouping code and reference month. The code is taken
 * from the result's key and the month from its record's date.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.SwapEla;
import biz.pelvadex.prebilling.model.SwapResult;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;

class TariffeSwapDeleteHandler implements TableMultiUpdateHandler<SwapResult> {

	@Override
	public String getQuery() {
		return "delete multipunto_ela where cod_raggruppamento=? AND mese_rif = ?";
	}

	@Override
	public boolean prepare(final PreparedStatement statement, final SwapResult result, final StatoMisure stato, final String id)
			throws SQLException {

		final String raggruppamento = result.getKey();
		final SwapEla swapEla = result.getRecord();
		final Date data = swapEla.getDate();
		
		// The reference month is the year times 100 plus the calendar month index, so the year
		// fills the leading digits. This must match TariffeSwapInsertHandler's formula for deletes
		// to hit inserted rows.
		final int meseRif = CalendarTools.getAnno(data) * 100 + CalendarTools.getMese(data).getIndex();

		statement.setString(1, raggruppamento);
		statement.setInt(2, meseRif);

		return true;
	}

}
