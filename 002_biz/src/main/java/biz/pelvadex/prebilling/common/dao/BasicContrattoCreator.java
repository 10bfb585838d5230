/*
 * Maps one result row to a BasicContratto, trimming the two code columns and parsing four optional
 * date columns with the standard format. The code columns must not be null, since trim is called
 * on them directly.
 */
package biz.pelvadex.prebilling.common.dao;

import biz.pelvadex.prebilling.common.model.BasicContratto;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class BasicContrattoCreator implements RecordCreator<BasicContratto> {

  /**
   * Per-instance format, so each creator parses with its own DateFormat object.
   */
  private final DateFormat dateFormat = BasicRecordCreatorHelper.getDateFormat();

  @Override
  public BasicContratto createRecord(ResultSet rs) throws SQLException {
    String codice = rs.getString("cdprerif").trim();
    String resellerInput = rs.getString("cdazirif").trim();

    Date inizio = BasicRecordCreatorHelper.getDate(rs, "inizio", dateFormat);
    Date fine = BasicRecordCreatorHelper.getDate(rs, "fine", dateFormat);
    // getDate restituisce null se la stringa trovata è vuota
    Date dataValidita = BasicRecordCreatorHelper.getDate(rs, "dtvalidi", dateFormat);
    Date dataSospensione = BasicRecordCreatorHelper.getDate(rs, "dtsospen", dateFormat);
    BasicContratto c =
        new BasicContratto(codice, resellerInput, inizio, fine, dataValidita, dataSospensione);
    return c;
  }

}
