/*
 * Builds a Lettura from one row: POD, date, the EA_F1..EA_F3 values packed into one array, reading
 * type, distributor VAT number, active meter serial, KA, flow code and reference id.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.model.misure.Lettura;
import biz.pelvadex.prebilling.model.misure.TipoLettura;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class LettureCreator implements RecordCreator<Lettura> {

    private final DateFormat dateFormat;

    public LettureCreator() {
        dateFormat = BasicRecordCreatorHelper.getDateFormat();
    }

    @Override
    public Lettura createRecord(ResultSet rs) throws SQLException {
        String codicePod = rs.getString("pod");
        // Unlike most creators in this package, the date is read from the raw ResultSet through
        // BasicRecordCreatorHelper, with no DefaultRRS wrapper.
        Date data = BasicRecordCreatorHelper.getDate(rs, "data", dateFormat);
        double eaF1 = rs.getDouble("EA_F1");
        double eaF2 = rs.getDouble("EA_F2");
        double eaF3 = rs.getDouble("EA_F3");
        // Values keep the order F1, F2, F3 at indices 0, 1 and 2, and getDouble returns 0 for SQL
        // NULL, so a missing band value reads as 0.0.
        double[] attiva = new double[] { eaF1, eaF2, eaF3 };
        TipoLettura tipoLettura = TipoLettura.get(rs.getString("tipo"));
        String pivaDistributore = rs.getString("piva_distributore");
        String matricolaAttiva = rs.getString("matricola_attiva");
        double ka = rs.getDouble("KA");
        String codiceFlusso = rs.getString("cod_flusso");
        // getInt returns 0 when ID_RIFERIMENTO is SQL NULL.
        int idRiferimento = rs.getInt("ID_RIFERIMENTO");
        Lettura lettura = new Lettura(idRiferimento, codicePod, data, attiva, tipoLettura, pivaDistributore,
                matricolaAttiva, ka, codiceFlusso);
        return lettura;
    }

}
