/*
 * Converts a row into a DispatchingFlusso of servizio, prestazione, flusso, company and
 * destination codes, plus a crm flag derived from SISTEMA_DESTINAZIONE.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.model.prebilling.DispatchingFlusso;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

public class DispatchingFlussoCreator implements
		RecordCreator<DispatchingFlusso> {

	@Override
	public DispatchingFlusso createRecord(ResultSet rs) throws SQLException {
		String servizio = rs.getString("CODICE_SERVIZIO");
		String prestazione = rs.getString("CODICE_PRESTAZIONE");
		String flusso = rs.getString("CODICE_FLUSSO");
		String azienda = rs.getString("CDAZIEND").trim();
		// crm is true only when SISTEMA_DESTINAZIONE, after trim and upper-casing, equals CODA, so
		// " coda " counts. A NULL value throws NullPointerException, as a NULL CDAZIEND does on
		// the trim above.
		boolean crm = rs.getString("SISTEMA_DESTINAZIONE").trim().toUpperCase()
				.equals("CODA");
		String destinazione = rs.getString("DESTINAZIONE");
		return new DispatchingFlusso(servizio, prestazione, flusso, azienda,
				crm, destinazione);
	}
}
