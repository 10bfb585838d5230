/*
 * Copies the data_reale and data_ric columns, read as JDBC dates with SQL NULL passed through as
 * null, into a Ricalendarizzazione.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.dao.Ricalendarizzazione;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class RicalendarizzazioneCreator implements RecordCreator<Ricalendarizzazione> {

	@Override
	public Ricalendarizzazione createRecord(final ResultSet rs) throws SQLException {
		final Date dataReale = rs.getDate("data_reale");
		final Date dataRical = rs.getDate("data_ric");
		return new Ricalendarizzazione(dataReale, dataRical);
	}
}
