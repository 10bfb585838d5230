/*
 * Builds a StatoElaborazione from a status row: a date parsed from the text in "data", the status
 * enum from "tipostato" and the log id from "id_log".
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.common.dao.StatoElaborazione;
import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class StatoCreator implements RecordCreator<StatoElaborazione> {

    /**
     * Each creator holds its own date format, taken once from StrategyHelper when the creator is
     * constructed, and uses it to parse the "data" text.
     */
    private final DateFormat longDateFormat = StrategyHelper.getLongDateFormat();

    @Override
    public StatoElaborazione createRecord(final ResultSet rs) throws SQLException {
        final Date data = BasicRecordCreatorHelper.getDate(rs, "data",
                longDateFormat);
        final TipoStato stato = BasicRecordCreatorHelper.getEnum(rs, TipoStato.class,
                "tipostato");
        final String idElaborazione = rs.getString("id_log");
        return new StatoElaborazione(stato, data, idElaborazione);
    }

}
