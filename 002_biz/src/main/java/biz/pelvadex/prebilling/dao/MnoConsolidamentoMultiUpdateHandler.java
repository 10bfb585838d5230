/*
 * Writes consolidation outcomes back to misure_pod_non_orari. prepare binds the state code, error
 * code, message, company and maximum power from a ResultRecord into the UPDATE, and the last
 * parameter selects the row by id. The colon-prefixed column names are not JDBC parameters, so
 * only six values are bound here.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.ResultRecord;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

class MnoConsolidamentoMultiUpdateHandler
		extends AbstractMultiUpdateHandler<ResultRecord<MisuraNonoraria, PrebillingError>> {
	
	public MnoConsolidamentoMultiUpdateHandler() {
		super(Funzionalita.CONSOLIDAMENTO, "UPDATE misure_pod_non_orari SET :stato=?, :cod_errore=?, :desc_errore=?, cdaziend=?, potenza_max=? WHERE id=?");
	}

	@Override
	public boolean prepare(PreparedStatement ps, ResultRecord<MisuraNonoraria, PrebillingError> object, StatoMisure stato, String columnname)
			throws SQLException {
		MisuraNonoraria mno = object.getRecord();
		PrebillingError errore = object.getErrore();
		ps.setInt(1, stato.getCodice());
		ps.setInt(2, errore.getCodice());
		ps.setString(3, object.getMessaggio());
		ps.setString(4, mno.getCdaziend());
		Number potMax = mno.getPotMax();
		// setDouble needs a primitive, so a missing maximum power is written as SQL NULL typed
		// DOUBLE.
		if (potMax == null) {
			ps.setNull(5, Types.DOUBLE);
		} else {
			ps.setDouble(5, potMax.doubleValue());
		}
		// The argument named columnname fills the id in the WHERE clause, not a column name.
		ps.setString(6, columnname);
		return true;
	}
}
