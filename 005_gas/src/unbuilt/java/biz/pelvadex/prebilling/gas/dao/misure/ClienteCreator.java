/*
 * Maps one row to a Cliente holding the REMI and Perseo codes, the sign flag, the pdr code and the
 * dtinicom and dtfincom dates.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.gas.dao.misure.model.Cliente;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class ClienteCreator implements RecordCreator<Cliente> {

	@Override
	public Cliente createRecord(final ResultSet rs) throws SQLException {
		// Only id and CDREMI are trimmed, so those two columns must not be NULL; the other strings
		// keep any padding.
		final String id = rs.getString("id").trim();
		final String codiceRemi = rs.getString("CDREMI").trim();
		final String codicePerseo = rs.getString("CDPERSEO");
		final String codicePerseoPcs = rs.getString("CDPERSEO_PCS");
		final int segno = rs.getInt("FLSEGNO");
		final String codicePdr = rs.getString("PDR");
		final Date dtIniCom = rs.getDate("dtinicom");
		final Date dtFinCom = rs.getDate("dtfincom");
		return new Cliente(id, codiceRemi, codicePerseo, codicePerseoPcs,
				segno, codicePdr, dtIniCom, dtFinCom);
	}

}
