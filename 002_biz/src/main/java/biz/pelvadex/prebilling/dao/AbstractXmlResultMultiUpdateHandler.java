/*
 * Marks the row with a given id in one table by setting FLEXPORT to 1; the result record, status
 * and error columns are not written.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.ResultRecord;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.misure.DatiFlusso;

import java.sql.PreparedStatement;
import java.sql.SQLException;

abstract class AbstractXmlResultMultiUpdateHandler<T extends DatiFlusso> extends
		AbstractMultiUpdateHandler<ResultRecord<T, PrebillingError>> {

	public AbstractXmlResultMultiUpdateHandler(String tabella) {
		// The template has no :stato, :cod_errore or :desc_errore placeholders, so the column
		// names taken from XML_DEL65 leave the query unchanged.
		super(Funzionalita.XML_DEL65,
				new StringBuilder("UPDATE ")
				.append(tabella)
				.append(" SET FLEXPORT=1 WHERE id=?")
				.toString());
	}

	
	@Override
	public boolean prepare(PreparedStatement ps,
			ResultRecord<T, PrebillingError> result, StatoMisure stato,
			String id) throws SQLException {
		// The id is the only parameter, so it goes at index 1; returns true on every call.
		ps.setString(1, id);
		return true;
	}
}
