/*
 * Maps one result-set row to a Cliente, reading each column by name and passing the values to the
 * constructor in the order it expects.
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
        // id and CDREMI are trimmed, so a NULL in either column throws NullPointerException; the
        // other text columns are kept as read, NULL included.
        String id = rs.getString("id").trim();
        String codiceRemi = rs.getString("CDREMI").trim();
        String codicePerseo = rs.getString("CDPERSEO");
        String codicePerseoPcs = rs.getString("CDPERSEO_PCS");
        String codicePerseo2 = rs.getString("CDPERSEO_2");
        String codicePerseoPcs2 = rs.getString("CDPERSEO_PCS_2");
        // JDBC getInt returns 0 when FLSEGNO is NULL.
        int segno = rs.getInt("FLSEGNO");
        String codicePdr = rs.getString("PDR");
        Date dtIniCom = rs.getDate("dtinicom");
        Date dtFinCom = rs.getDate("dtfincom");
        return new Cliente(id, codiceRemi, codicePerseo,
                codicePerseoPcs, codicePerseo2, codicePerseoPcs2, segno,
                codicePdr, dtIniCom, dtFinCom);
    }

}
