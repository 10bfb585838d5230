/*
 * Maps one row of the GAS_PROFILI_PRELIEVO query to a ProfiloPrelievo, trimming the profile code
 * and parsing valore through the shared decimal format helper.
 */
package biz.pelvadex.prebilling.gas.dao.giada;

import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.gas.dao.misure.model.ProfiloPrelievo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class ProfiloPrelievoCreator implements RecordCreator<ProfiloPrelievo> {

    /**
     * DecimalFormat is not thread-safe, so a creator instance should not be shared across threads.
     */
    private final DecimalFormat doubleFormat = BasicRecordCreatorHelper.getDoubleFormat();

    @Override
    public ProfiloPrelievo createRecord(ResultSet rs) throws SQLException {
        int id = rs.getInt("id");
        String cdProPre = rs.getString("cdpropre").trim();
        Date dataValidita = rs.getDate("data_validita");
        double valore = BasicRecordCreatorHelper.getDouble(rs, "valore", doubleFormat);
        return new ProfiloPrelievo(id, cdProPre, dataValidita, valore);
    }

}
