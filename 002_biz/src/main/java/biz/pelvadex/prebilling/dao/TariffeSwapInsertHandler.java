/*
 * Inserts one multipunto_ela row per swap result, keyed like TariffeSwapDeleteHandler by grouping
 * code and reference month, together with the record's state, error code and message.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.SwapEla;
import biz.pelvadex.prebilling.model.SwapResult;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;

class TariffeSwapInsertHandler implements TableMultiUpdateHandler<SwapResult> {

	@Override
	public String getQuery() {
		return "insert into multipunto_ela (cod_raggruppamento, mese_rif, stato, cod_errore, desc_errore) values(?, ?, ?, ?, ?)";
	}

	@Override
	public boolean prepare(final PreparedStatement statement, final SwapResult result, final StatoMisure stato, final String id)
			throws SQLException {

		final String raggruppamento = result.getKey();
		final SwapEla swapEla = result.getRecord();
		final Date data = swapEla.getDate();
		
		// The same year times 100 plus month index formula as TariffeSwapDeleteHandler, so a
		// delete built from the same result targets this key.
		final int meseRif = CalendarTools.getAnno(data) * 100 + CalendarTools.getMese(data).getIndex();

		statement.setString(1, raggruppamento);
		statement.setInt(2, meseRif);
		// The state comes from the record's own getStato rather than the stato argument. The
		// result must carry a non-null error for the code below.
		statement.setInt(3, swapEla.getStato().getCodice());
		statement.setInt(4, result.getErrore().getCodice());
		statement.setString(5, result.getMessaggio());

		return true;
	}

}
