/*
 * Builds, for one table, an UPDATE that writes status, error code, error message and company code
 * on the row with a given id. prepare then binds those five values from a ResultRecord and the
 * status. Subclasses only choose the table and, optionally, the column names.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.ResultRecord;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.misure.IdAziendaFlusso;

import java.sql.PreparedStatement;
import java.sql.SQLException;

abstract class AbstractResultMultiUpdateHandler<T extends IdAziendaFlusso> extends
		AbstractMultiUpdateHandler<ResultRecord<T, PrebillingError>> {

	public AbstractResultMultiUpdateHandler(String campoStato,
			String campoCodErrore, String campoDescErrore, String tabella) {
		// With the names stato, cod_errore, desc_errore and table flussi_interni, getQuery yields
		// UPDATE flussi_interni SET stato=?, cod_errore=?, desc_errore=?, cdaziend=? WHERE id=?.
		super(campoStato, campoCodErrore, campoDescErrore, 
				new StringBuilder("UPDATE ")
				.append(tabella)
				.append(" SET :stato=?, :cod_errore=?, :desc_errore=?, ")
				.append("cdaziend=? WHERE id=?").toString());
	}

	public AbstractResultMultiUpdateHandler(Funzionalita funzionalita, String tabella) {
		super(funzionalita,
				new StringBuilder("UPDATE ")
				.append(tabella)
				.append(" SET :stato=?, :cod_errore=?, :desc_errore=?, ")
				.append("cdaziend=? WHERE id=?").toString());
	}

	/**
	 * Binding order must follow the template: status code, error code, message, the record's
	 * company code, then id. The result's error is read without a check, so it must not be null.
	 * Returns true on every call.
	 */
	@Override
	public boolean prepare(PreparedStatement ps,
			ResultRecord<T, PrebillingError> result,
			StatoMisure stato, String id)
			throws SQLException {
		T misura = result.getRecord();
		PrebillingError errore = result.getErrore();

		ps.setInt(1, stato.getCodice());
		ps.setInt(2, errore.getCodice());
		ps.setString(3, result.getMessaggio());
		ps.setString(4, misura.getCdaziend());
		ps.setString(5, id);
		return true;
	}
}
