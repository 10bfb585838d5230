/*
 * Maps one row to a MultipuntoOption, turning empty validity and expiry dates into open bounds:
 * the epoch for the start and the calendar's end of time for the end.
 */
package biz.pelvadex.prebilling.common.dao;

import biz.pelvadex.prebilling.common.CommonHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.db.RecordCreator;

public class MultiPuntoOptionCreator implements RecordCreator<MultipuntoOption> {

  /**
   * Shared across all records built by this class, so callers must not modify these Date objects.
   */
  private static final Date ZERO_DATE = new Date(0);
  private static final Date END_OF_TIME = CalendarTools.getEndOfTime();

  private final DateFormat STANDARD_DATE_FORMAT = CommonHelper.getStandardDateFormat();

  @Override
  public MultipuntoOption createRecord(ResultSet rs) throws SQLException {
    String codRaggruppamento = rs.getString("COD_RAGGRUPPAMENTO");
    // JDBC getDouble returns 0 for SQL NULL, so missing price or volume read as 0.
    double prezzo = rs.getDouble("PREZZO_FIX");
    double volume = rs.getDouble("VOLUME_FIX");
    Date dataValidita =
        BasicRecordCreatorHelper.getDate(rs, "DTVALIDI", STANDARD_DATE_FORMAT, ZERO_DATE);
    Date dataScadenza =
        BasicRecordCreatorHelper.getDate(rs, "DTSCADEN", STANDARD_DATE_FORMAT, END_OF_TIME);
    String indiceAcquisto = rs.getString("INDICE_ACQUISTO");
    String indiceVendita = rs.getString("INDICE_VENDITA");
    return new MultipuntoOption(codRaggruppamento, prezzo, volume, dataValidita, dataScadenza,
        indiceAcquisto, indiceVendita);
  }
}
