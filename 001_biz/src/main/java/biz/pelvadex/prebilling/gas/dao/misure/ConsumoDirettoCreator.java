/*
 * Maps one result-set row to a ConsumoDiretto, turning its two integer state columns into
 * StatoMisure values.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.gas.dao.misure.model.ConsumoDiretto;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class ConsumoDirettoCreator implements RecordCreator<ConsumoDiretto> {

    @Override
    public ConsumoDiretto createRecord(final ResultSet rs)
            throws SQLException {
        String id = rs.getString("ID");
        // Only CDREMI is trimmed, and it must not be NULL; ID is kept as read.
        String codiceRemi = rs.getString("CDREMI").trim();
        Date dataMisura = rs.getDate("DTMISURA");
        double consumo = rs.getDouble("QTCONSUM");
        // getInt yields 0 for a NULL column, so a missing state reaches StatoMisure.valueOf as 0.
        StatoMisure statoMisura = StatoMisure.valueOf(rs.getInt("STATO"));
        StatoMisure statoTariffa = StatoMisure.valueOf(rs.getInt("STATO_TARIFFE_RESELLER"));
        return new ConsumoDiretto(id, codiceRemi, dataMisura, consumo,
                statoMisura,statoTariffa);
    }

}
