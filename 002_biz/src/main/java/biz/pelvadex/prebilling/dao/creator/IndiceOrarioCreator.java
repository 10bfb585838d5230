/*
 * Turns one row of quarter-hour price data into an IndiceQuartorario holding market, zone, date, a
 * zero-based quarter index and a price. Once market, zone and date are read, it records the class
 * name and a market/zone message in PrebillingContext, and only then reads the index and price
 * columns.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.dao.DefaultRRS;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;
import biz.pelvadex.prebilling.model.indici.IndiceQuartorario;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class IndiceOrarioCreator implements RecordCreator<IndiceQuartorario> {

    private final DateFormat dateFormat;

    public IndiceOrarioCreator() {
        dateFormat = BasicRecordCreatorHelper.getDateFormat();
    }

    @Override
    public IndiceQuartorario createRecord(ResultSet rs) throws SQLException {
        RestrictedResultSet restrictedRS = new DefaultRRS(rs);
        int mercato = rs.getInt("mercato_id");
        int zona = rs.getInt("zona_id");
        Date data = RecordCreatorHelper.getDate(restrictedRS, "data", dateFormat);
        String className = getClass().getSimpleName();
        // Example: mercato_id 1 and zona_id 3 give the message "indice: 1/3".
        String msg = new StringBuilder("indice: ").append(mercato).append("/").append(zona).toString();
        PrebillingContext.setContext(className, msg);
        // The column counts quarters from 1 and the model from 0, so a stored 1 becomes index 0
        // and a stored 4 becomes 3.
        int indQuarto = rs.getInt("ind_quarto") - 1;
        double prezzo = rs.getDouble("prezzo");
        IndiceQuartorario indice = new IndiceQuartorario(mercato, zona, data, indQuarto, prezzo);
        return indice;
    }

}
