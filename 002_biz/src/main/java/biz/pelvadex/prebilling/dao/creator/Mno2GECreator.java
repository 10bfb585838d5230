/*
 * Builds an Mno2GE from a row holding one day of energy values. It fills a per-slot array sized
 * from the length of that day and a six-element per-band array. The tipoDettaglio and orario
 * values given to the constructor choose which band columns are read.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.dao.DefaultRRS;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;
import biz.pelvadex.prebilling.model.misure.Mno2GE;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.db.RecordCreator;

public class Mno2GECreator implements RecordCreator<Mno2GE> {

    /**
     * Only reactive types C and I, and only when orario is false, get band columns with the type
     * appended.
     */
    private static final List<String> CAP_IND = Arrays.asList("C", "I");
    private final DateFormat dateFormat;
    private final String tipoDettaglio;
    private final boolean orario;

    public Mno2GECreator(String tipoDettaglio, boolean orario) {
        this.tipoDettaglio = tipoDettaglio;
        this.orario = orario;
        this.dateFormat = BasicRecordCreatorHelper.getDateFormat();
    }

    @Override
    public Mno2GE createRecord(ResultSet rs) throws SQLException {
        RestrictedResultSet restrictedRS = new DefaultRRS(rs);
        String codicePod = rs.getString("pod_id");
        Date data = RecordCreatorHelper.getDate(restrictedRS, "data", dateFormat);
        // Four slots per hour: a 24-hour day reads E_1..E_96, and a day reported as 23 hours reads
        // E_1..E_92.
        int size = CalendarTools.getHoursOfDay(data) * 4;
        Double[] energiaOraria = new Double[size];
        for (int index = 1; index <= size; index++) {
            String name = new StringBuilder("E_").append(index).toString();
            // Checking getString first keeps SQL NULL as null instead of the 0.0 that getDouble
            // alone would return.
            energiaOraria[index - 1] = rs.getString(name) == null ? null : rs.getDouble(name);
        }
        Double[] energiaFascia = new Double[6];
        String tipoRea = rs.getString("tipo_rea");
        // Example: tipoDettaglio "A", tipo_rea "C" and orario false give spec "AC" and columns
        // EAC_F1..EAC_F6; with orario true or any other tipo_rea the columns are EA_F1..EA_F6.
        String spec = (CAP_IND.contains(tipoRea) && !orario) ? tipoDettaglio + tipoRea : tipoDettaglio;

        for (int index = 1; index <= 6; index++) {
            String name = new StringBuilder("E").append(spec).append("_F").append(index).toString();
            // Band values use the same null check as the slot values.
            energiaFascia[index - 1] = rs.getString(name) == null ? null : rs.getDouble(name);
        }
        Mno2GE mno = new Mno2GE(codicePod, data, tipoRea, energiaOraria, energiaFascia);
        return mno;
    }

}
