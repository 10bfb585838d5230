/*
 * Builds a ResellerPod from the current row of a ResultSet, reading codice_pod and azienda as
 * strings and inizio as a date.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.dao.creator.RecordCreatorHelper;
import biz.pelvadex.prebilling.services.reseller.ResellerPod;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class ResellerPodCreator implements RecordCreator<ResellerPod> {

    @Override
    public ResellerPod createRecord(ResultSet rs) throws SQLException {
        String codicePod = rs.getString("codice_pod");
        // The date read goes through a DefaultRRS wrapper because RecordCreatorHelper.getDate
        // takes a RestrictedResultSet; it uses the shared date format from
        // BasicRecordCreatorHelper.
        RestrictedResultSet rrs = new DefaultRRS(rs);
        Date inizio = RecordCreatorHelper.getDate(rrs, "inizio", BasicRecordCreatorHelper.getDateFormat());
        String azienda = rs.getString("azienda");
        return new ResellerPod(codicePod, inizio, azienda);
    }

}
