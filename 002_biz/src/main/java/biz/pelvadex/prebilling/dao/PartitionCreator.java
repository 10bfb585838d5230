/*
 * Turns a row holding prefix and count columns into a DefaultPartition.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.web.xml.Partition;
import biz.pelvadex.prebilling.web.xml.filtri.DefaultPartition;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.lanbenex.pelvadex.db.RecordCreator;

public class PartitionCreator implements RecordCreator<Partition> {

   public PartitionCreator() {}

   @Override
   public Partition createRecord(ResultSet rs) throws SQLException {
      String prefix = rs.getString("prefix");
      // JDBC getInt yields 0 when count is SQL NULL, so a missing count becomes a count of 0.
      int count = rs.getInt("count");
      return new DefaultPartition(prefix, count);
   }
}
