/*
 * Builds an Offerta from one offer row: indice, market, zone, the flperdit and cmc flags, the
 * cdindsci code, two Perseo ids and an hourly flag taken from CCPERIOD.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.model.prebilling.Offerta;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

public class OffertaCreator implements RecordCreator<Offerta> {

    public OffertaCreator() {
    }

    @Override
    public Offerta createRecord(ResultSet rs) throws SQLException {
        // A missing indice or cdindsci falls back to the string "0" passed as default to
        // getOptionalString.
        String indice = BasicRecordCreatorHelper.getOptionalString(rs, "indice", "0");
        int mercato = rs.getInt("mercato");
        int zona = rs.getInt("zona");
        boolean calcoloPerdite = BasicRecordCreatorHelper.getBoolean(rs, "flperdit");
        String codIndiceScivolo = BasicRecordCreatorHelper.getOptionalString(rs, "cdindsci", "0");
        // Both Perseo ids are read as stored, with no trim or default, so null stays null.
        String codicePerseo = rs.getString("ID_PERSEO");
        String idPerseo2 = rs.getString("ID_PERSEO_2");
        boolean cmc = BasicRecordCreatorHelper.getBoolean(rs, "cmc");
        // orario is the negation of CCPERIOD: a true CCPERIOD gives a non-hourly offer.
        boolean orario = !BasicRecordCreatorHelper.getBoolean(rs, "CCPERIOD");
        return new Offerta(indice, mercato, zona, calcoloPerdite, codIndiceScivolo, codicePerseo, idPerseo2, cmc,
                orario);
    }

}
