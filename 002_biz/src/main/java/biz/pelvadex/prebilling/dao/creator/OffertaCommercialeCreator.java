/*
 * Maps a row to a DefaultOffertaCommerciale that pairs a trimmed offer code with a trimmed
 * calendar id, and returns it as the OffertaCommerciale interface.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.model.calendar.DefaultOffertaCommerciale;
import biz.pelvadex.prebilling.model.calendar.OffertaCommerciale;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

public class OffertaCommercialeCreator implements RecordCreator<OffertaCommerciale> {

    @Override
    public OffertaCommerciale createRecord(ResultSet rs) throws SQLException {
        // trim() is called on both values directly, so the row is expected to carry both columns
        // non-null.
        String codiceOfferta = rs.getString("codice_offerta").trim();
        String calendarId = rs.getString("id_calendario").trim();
        OffertaCommerciale oc = new DefaultOffertaCommerciale(codiceOfferta, calendarId);
        return oc;
    }

}
