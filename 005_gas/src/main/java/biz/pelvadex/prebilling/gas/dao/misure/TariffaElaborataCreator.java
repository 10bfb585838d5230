/*
 * Builds a TariffaElaborata from one result row, reading the PDR code, the start date and the
 * scivolo flag.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.gas.services.tariffe.TariffaElaborata;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class TariffaElaborataCreator implements RecordCreator<TariffaElaborata> {

    @Override
    public TariffaElaborata createRecord(final ResultSet rs) throws SQLException {
        final String codicePdr = rs.getString("pdr");
        // getDate returns a java.sql.Date, which is also a java.util.Date, or null for a SQL NULL.
        final Date dataInizio = rs.getDate("data_inizio");
        final boolean scivolo = BasicRecordCreatorHelper.getBoolean(rs, "scivolo");
        return new TariffaElaborata(codicePdr, dataInizio, scivolo);
    }
}
