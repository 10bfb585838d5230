/*
 * Maps one row to an Igmg holding the PRE_ and POST_ sets of meter and converter serials, readings
 * and correction coefficients. It also holds the reseller tariff status code, mapped through
 * StatoMisure.valueOf.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.gas.dao.misure.model.Igmg;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class IgmgCreator implements RecordCreator<Igmg> {

	@Override
	public Igmg createRecord(final ResultSet rs) throws SQLException {
		// id and PDR are trimmed and must not be NULL.
		final String id = rs.getString("id").trim();
		final String codicePdr = rs.getString("PDR").trim();
		final Date dataMisura = rs.getDate("DATA_MISURA");
		final String preMatMis = rs.getString("PRE_MATR_MIS");
		final String preMatConv = rs.getString("PRE_MATR_CONV");
		// Numeric readings and coefficients read as 0.0 when NULL.
		final double preLetMis = rs.getDouble("PRE_LET_MISURATORE");
		final double preLetConv = rs.getDouble("PRE_LET_CORRETTORE");
		final String postMatMis = rs.getString("POST_MATR_MIS");
		final String postMatConv = rs.getString("POST_MATR_CON");
		final double postLetMis = rs.getDouble("POST_LET_MISURATORE");
		final double postLetConv = rs.getDouble("POST_LET_CORRETTORE");
		final double postCoeff = rs.getDouble("POST_COEFF_CORR");
		final double preCoeff = rs.getDouble("PRE_COEFF_CORR");
		final int statoCodice = rs.getInt("STATO_TARIFFE_RESELLER");
		final StatoMisure stato = StatoMisure.valueOf(statoCodice);
		// The constructor takes each coefficient after its two readings, an order that differs
		// from the reads above, so keep arguments aligned when adding fields.
		return new Igmg(id, codicePdr, dataMisura, preMatMis, preMatConv,
				preLetMis, preLetConv, preCoeff, postMatMis, postMatConv,
				postLetMis, postLetConv, postCoeff, stato);
	}

}
