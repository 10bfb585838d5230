/*
 * Maps one result-set row to a FlussoReseller built from the id, the trimmed pod_id and the date
 * in column data, which is parsed with the date format fetched once in the constructor.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.dao.DefaultRRS;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;
import biz.pelvadex.prebilling.services.reseller.FlussoReseller;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class FlussoResellerCreator implements RecordCreator<FlussoReseller> {

    private final DateFormat dateFormat;

    public FlussoResellerCreator() {
        dateFormat = BasicRecordCreatorHelper.getDateFormat();
    }

    @Override
    public FlussoReseller createRecord(ResultSet rs) throws SQLException {
        String id = rs.getString("id");
        // pod_id and id are read straight from the ResultSet, and trim() removes surrounding
        // blanks from the POD code; only the date read goes through the DefaultRRS wrapper.
        String codicePod = rs.getString("pod_id").trim();
        RestrictedResultSet restrictedRS = new DefaultRRS(rs);
        Date data = RecordCreatorHelper.getDate(restrictedRS, "data", dateFormat);
        FlussoReseller fr = new FlussoReseller(id, codicePod, data);
        return fr;
    }

}
