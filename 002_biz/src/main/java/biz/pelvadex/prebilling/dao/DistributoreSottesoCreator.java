/*
 * Builds a DistributoreSotteso from the PIVA_DISTR_SOTT and PIVA_DISTR_RIF columns and trims both;
 * a NULL in either column throws NullPointerException at the trim.
 */
package biz.pelvadex.prebilling.dao;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

public class DistributoreSottesoCreator implements
		RecordCreator<DistributoreSotteso> {

	@Override
	public DistributoreSotteso createRecord(ResultSet rs) throws SQLException {
		String pivaSottesa = rs.getString("PIVA_DISTR_SOTT").trim();
		String pivaRiferimento = rs.getString("PIVA_DISTR_RIF").trim();
		return new DistributoreSotteso(pivaSottesa, pivaRiferimento);
	}

}
