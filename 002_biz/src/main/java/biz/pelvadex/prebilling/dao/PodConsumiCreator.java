/*
 * Builds a PodConsumi from one row: pod and company codes, period start and end, offer data, a
 * start date and the att_f1 to att_f3 values.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.dao.creator.RecordCreatorHelper;
import biz.pelvadex.prebilling.services.letture.PodConsumi;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class PodConsumiCreator implements RecordCreator<PodConsumi> {
   /**
    * One DateFormat serves every date column of this creator. DateFormat is not synchronized, so
    * one instance should not be used from several threads at once.
    */
   private final DateFormat dateFormat = BasicRecordCreatorHelper.getDateFormat();

   @Override
   public PodConsumi createRecord(ResultSet rs) throws SQLException {
      String codice = rs.getString("cdprerif").trim();
      String cdazirif = rs.getString("cdazirif").trim();
      // RecordCreatorHelper reads dates through the RestrictedResultSet view, so the raw result
      // set is wrapped once and reused for all three dates.
      RestrictedResultSet restrictedRS = new DefaultRRS(rs);
      Date inizio = RecordCreatorHelper.getDate(restrictedRS,"inizio", dateFormat);
      Date fine = RecordCreatorHelper.getDate(restrictedRS,"fine", dateFormat);
      String cdcomist = rs.getString("CDCOMIST");
      String codiceOfferta = rs.getString("CODICE_OFFERTA");
      Date dtinifor =  RecordCreatorHelper.getDate(restrictedRS,"dtinifor", dateFormat);
      // getDouble gives 0 for SQL NULL, so missing values read as zero.
      double attF1 = rs.getDouble("att_f1");
      double attF2 = rs.getDouble("att_f2");
      double attF3 = rs.getDouble("att_f3");
      return new PodConsumi(codice, cdazirif, inizio, fine, cdcomist,
            codiceOfferta, dtinifor, attF1, attF2, attF3);
   }
}
