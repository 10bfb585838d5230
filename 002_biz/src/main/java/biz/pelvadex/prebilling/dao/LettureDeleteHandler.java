/*
 * Supplies the statement and the parameter binding that delete the letture rows of one non-hourly
 * reading, matched by POD, reading date and reading type. The type is recomputed by
 * TariffeHelper.getTipoLettura from the same item fields the insert handler passes. As a result, a
 * delete hits the row inserted for an item only while those fields are unchanged. prepare always
 * returns true and ignores the stato and id arguments.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.services.tariffe.TariffeHelper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

class LettureDeleteHandler implements TableMultiUpdateHandler<MisuraNonoraria> {

	@Override
	public String getQuery() {
		return "delete from letture where pod=? AND data = ? AND tipo= ?";
	}

	@Override
	public boolean prepare(PreparedStatement ps, MisuraNonoraria item, StatoMisure stato, String id) throws SQLException {
		ps.setString(1, item.getCodicePod());
		Date dataMisura = item.getDataEvasione();
		// getDataEvasione must be non-null; its milliseconds are wrapped in java.sql.Date so the
		// value binds as a SQL DATE.
		ps.setDate(2, new java.sql.Date(dataMisura.getTime()));
        Misura misura = item.getMisura();
        boolean stimata = misura.isStimata();
        String codiceFlusso = item.getCodiceFlusso();
        boolean calcolata = item.isCalcolata();
        String raccolta = item.getRaccolta();
        boolean volturaIV = item.isVolturaIV();
        String tipo = TariffeHelper.getTipoLettura(stimata, codiceFlusso,
                raccolta, volturaIV, calcolata);
		ps.setString(3, tipo);
		return true;
	}
}
