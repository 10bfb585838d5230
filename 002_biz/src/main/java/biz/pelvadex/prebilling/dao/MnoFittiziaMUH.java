/*
 * Moves PNO2G and RNO2G rows for one pod and measurement month from the default company to the
 * company carried by each Mno, by binding a four-parameter UPDATE.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.misure.Mno;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

/**
 * Riassegna l'azienda alle misure PNO2G/RNO2G del mese registrate con
 * l'azienda di default.
 * 
 */
class MnoFittiziaMUH implements TableMultiUpdateHandler<Mno> {

	/**
	 * The company value being replaced, matched against the trimmed cdaziend column.
	 */
	private final String defaultAzienda;

	public MnoFittiziaMUH(String defaultAzienda) {
		this.defaultAzienda = defaultAzienda;
	}

	@Override
	public String getQuery() {
		// The month is compared as text: to_char yields yyyy-mm, and trim lets padded cdaziend
		// values still equal defaultAzienda.
		return "UPDATE misure_pod_non_orari" //
				+ " SET cdaziend=?" //
				+ " WHERE " //
				+ " cod_flusso in ('PNO2G','RNO2G')" + " AND " //
				+ " pod_id=?" + " AND " //
				+ " to_char(data_misura,'yyyy-mm')=?" + " AND " //
				+ " trim(cdaziend)=?" //
		;
	}

	@Override
	public boolean prepare(PreparedStatement statement, Mno mno, StatoMisure stato, String id) throws SQLException {
		statement.setString(1, mno.getCdaziend());
		statement.setString(2, mno.getCodicePod());
		Date dataMisura = mno.getDataMisura();
		// DATE_MONTH_FORMAT must produce the same yyyy-mm text as the SQL to_char; otherwise no
		// row matches and nothing is updated.
		statement.setString(3, JdbcMisureDao.DATE_MONTH_FORMAT.format(dataMisura));
		statement.setString(4, defaultAzienda);
		return true;
	}

}
