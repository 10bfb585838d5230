/*
 * Builds a parameterised UPDATE for a multi-update handler. getQuery gives SQL with five
 * placeholders, and prepare binds them in order from an Mno measure and the stored default
 * company. Year and month come from the measure date through PelvadexCalendar. The stored company
 * is trimmed before the comparison, so a value padded with spaces still matches the default.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.misure.Mno;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;

/**
 * Reassigns the company of the PDO2G/RFO2G hourly measures of a POD and month
 * that still carry the default company.
 */
@Deprecated
class PdoFittiziaMUH implements TableMultiUpdateHandler<Mno> {

    private final String defaultAzienda;

    public PdoFittiziaMUH(String defaultAzienda) {
        super();
        this.defaultAzienda = defaultAzienda;
    }

    @Override
    public String getQuery() {
        return "UPDATE misure_pod_orari SET cdaziend=? "
                + "WHERE  cod_flusso in ('PDO2G','RFO2G') AND "
                + " pod_id=? AND "
                + " anno=? AND "
                + " mese=? AND "
                + " trim(cdaziend)=?";
    }

    @Override
    public boolean prepare(PreparedStatement statement, Mno model,
            StatoMisure stato, String requestId) throws SQLException {
        // stato and requestId are not used, and the method returns true for every model.
        Date dataMisura = model.getDataMisura();
        PelvadexCalendar c = new PelvadexCalendar(dataMisura);
        int anno = c.getAnno();
        Month mese = c.getMese();
        statement.setString(1, model.getCdaziend());
        statement.setString(2, model.getCodicePod());
        statement.setInt(3, anno);
        statement.setInt(4, mese.getIndex());
        statement.setString(5, defaultAzienda);
        return true;
    }

}
