/*
 * Maps a row to a Distributore from its PIVA string and FLEE integer.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.dao.Distributore;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

public class DistributoreCreator implements RecordCreator<Distributore> {

	@Override
	public Distributore createRecord(ResultSet rs) throws SQLException {
		String piva = rs.getString("PIVA");
		int flee = rs.getInt("FLEE");
		// wasNull tells an SQL NULL apart from a stored 0, so a missing FLEE reaches the
		// constructor as -1 rather than 0.
		if(rs.wasNull())
			flee = -1;
		Distributore distributore = new Distributore(piva, flee);
		return distributore;
	}

}
