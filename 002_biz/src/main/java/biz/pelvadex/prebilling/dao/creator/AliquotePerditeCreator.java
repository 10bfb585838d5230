/*
 * Builds one AliquotaPerdite per row from the data date and the PERDITA_BT and PERDITA_MT
 * coefficients, which are passed to the constructor in that order.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.services.tariffe.AliquotaPerdite;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class AliquotePerditeCreator implements RecordCreator<AliquotaPerdite> {

	@Override
	public AliquotaPerdite createRecord(ResultSet rs) throws SQLException {
		Date data = rs.getDate("data");
		// A NULL coefficient reads as 0.0 through getDouble, so it is indistinguishable from a
		// real zero loss rate.
		double coeffBT = rs.getDouble("PERDITA_BT");
		double coeffMT = rs.getDouble("PERDITA_MT");
		AliquotaPerdite res = new AliquotaPerdite(data, coeffBT, coeffMT);
		return res;
	}
}
