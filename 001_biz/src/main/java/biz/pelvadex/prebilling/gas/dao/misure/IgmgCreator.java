/*
 * Maps one result-set row to an Igmg record. It reads PRE_ and POST_ column pairs for meter and
 * converter serials, readings and correction coefficients, two StatoMisure states, a Motivazione
 * and several text fields. The publication date is obtained from the timestamp column through
 * BasicRecordCreatorHelper.getDate, using the format from CommonHelper.getTimestampFormat and null
 * as the last argument.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.gas.dao.misure.model.Igmg;
import biz.pelvadex.prebilling.gas.dao.misure.model.Motivazione;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class IgmgCreator implements RecordCreator<Igmg> {
    public IgmgCreator() {
    }

    @Override
    public Igmg createRecord(final ResultSet rs) throws SQLException {
        // id and PDR are trimmed without a null check, so a NULL in either throws
        // NullPointerException.
        String id = rs.getString("id").trim();
        String codicePdr = rs.getString("PDR").trim();
        Date dataMisura = rs.getDate("DATA_MISURA");
        // The format is fetched again for every row this creator maps.
        DateFormat timestampFormat = CommonHelper.getTimestampFormat();
        Date dataPubblicazione = BasicRecordCreatorHelper.getDate(rs,
                "timestamp", timestampFormat, null);

        String preMatMis = rs.getString("PRE_MATR_MIS");
        String preMatConv = rs.getString("PRE_MATR_CONV");
        double preLetMis = rs.getDouble("PRE_LET_MISURATORE");
        double preLetConv = rs.getDouble("PRE_LET_CORRETTORE");
        String postMatMis = rs.getString("POST_MATR_MIS");
        String postMatConv = rs.getString("POST_MATR_CON");
        double postLetMis = rs.getDouble("POST_LET_MISURATORE");
        double postLetConv = rs.getDouble("POST_LET_CORRETTORE");
        double postCoeff = rs.getDouble("POST_COEFF_CORR");
        // preCoeff is read last here but passed before the POST_ values; the constructor's
        // argument order, not the read order, is what must match.
        double preCoeff = rs.getDouble("PRE_COEFF_CORR");
        StatoMisure statoMisura = StatoMisure.valueOf(rs.getInt("STATO"));
        StatoMisure statoTariffa = StatoMisure.valueOf(rs.getInt("STATO_TARIFFE_RESELLER"));
        String flusso = rs.getString("flusso_gmi");
        // MOT_RET_LETT is read as an int, so NULL becomes 0 before Motivazione.valueOf maps it.
        Motivazione motivazione = Motivazione.valueOf(rs.getInt("MOT_RET_LETT"));
        String reseller = rs.getString("cdaziend");
        String pivaDistributore = rs.getString("PIVA_DISTRIBUTORE");
        String pivaUtente = rs.getString("piva_utente");
        String flussoGfi = rs.getString("flusso_gfi");
        // flusso_gfi is trimmed only when present; a NULL stays null, unlike id and PDR.
        if (flussoGfi != null){
            flussoGfi = flussoGfi.trim();
        }
        String ts = rs.getString("TS");
        // reseller (from cdaziend) goes third, ahead of dataMisura, although it is read later.
        return new Igmg(id, codicePdr, reseller,dataMisura, preMatMis, preMatConv,
                preLetMis, preLetConv, preCoeff, postMatMis, postMatConv,
                postLetMis, postLetConv, postCoeff, statoMisura,statoTariffa, flusso,
                motivazione, pivaDistributore, pivaUtente, flussoGfi, dataPubblicazione,ts);
    }

}
