/*
 * Maps a row to a MisuraType made from the trimmed id and tipo columns.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.model.prebilling.MisuraType;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

public class MisureTypeCreator implements RecordCreator<MisuraType> {

    @Override
    public MisuraType createRecord(ResultSet rs) throws SQLException {
        // Both values are trimmed, so surrounding blanks in the stored text are dropped.
        String id = rs.getString("id").trim();
        String tipo = rs.getString("tipo").trim();
        MisuraType mt = new MisuraType(id, tipo);
        return mt;
    }

}
