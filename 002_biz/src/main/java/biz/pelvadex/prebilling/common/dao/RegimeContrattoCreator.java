/*
 * Builds a RegimeContratto from the current row of a JDBC ResultSet. The two code columns are
 * trimmed, and three date columns are read through BasicRecordCreatorHelper. Each creator instance
 * gets one DateFormat when it is built and reuses it for every row.
 */
package biz.pelvadex.prebilling.common.dao;

import biz.pelvadex.prebilling.common.model.RegimeContratto;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class RegimeContrattoCreator implements RecordCreator<RegimeContratto> {
    
    private final DateFormat dateFormat;

    public RegimeContrattoCreator() {
        this.dateFormat = BasicRecordCreatorHelper.getDateFormat();
    }
    

    @Override
    public RegimeContratto createRecord(ResultSet rs) throws SQLException {
        String codice = rs.getString("cdprerif").trim();
        String azienda = rs.getString("cdazirif").trim();
        Date dataInizio = BasicRecordCreatorHelper.getDate(rs, "inizio", dateFormat);
        Date dataSospensione = BasicRecordCreatorHelper.getDate(rs, "dtsospen", dateFormat);
        // The data_att column becomes the first-regime date of the record.
        Date dataFirstRegime = BasicRecordCreatorHelper.getDate(rs, "data_att", dateFormat);
        return new RegimeContratto(codice, azienda, dataInizio, dataSospensione, dataFirstRegime);
    }

}
