/*
 * Maps a row to a Comune from its COMUNE_ISTAT code and ZONA_ID. A NULL zone id becomes 0 through
 * getInt.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.model.tariffe.Comune;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

public class ComuneCreator implements RecordCreator<Comune> {

	@Override
	public Comune createRecord(ResultSet rs) throws SQLException {
		String cdComIst = rs.getString("COMUNE_ISTAT");
		int idZona = rs.getInt("ZONA_ID");
		Comune res = new Comune(cdComIst, idZona);
		return res;
	}
	
}
