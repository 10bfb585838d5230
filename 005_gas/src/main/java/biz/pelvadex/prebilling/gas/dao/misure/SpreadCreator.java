/*
 * Maps a result row to its "tipo" code when the row's spread flag is set, and to null otherwise.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

public class SpreadCreator implements RecordCreator<Integer> {

    @Override
    public Integer createRecord(final ResultSet rs) throws SQLException {
        final int tipo = rs.getInt("tipo");
        final boolean spread = BasicRecordCreatorHelper.getBoolean(rs, "spread");
        // By JDBC rules, a SQL NULL in "tipo" reads as 0 through getInt.
        return spread ? tipo : null;
    }
}
