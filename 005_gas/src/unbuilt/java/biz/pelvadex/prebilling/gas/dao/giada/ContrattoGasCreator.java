/*
 * Turns one row of the contract options query into a ContrattoGas. Each column is read by name,
 * mostly through BasicRecordCreatorHelper for dates, doubles and optional strings, and the key
 * string columns are trimmed of padding. The cdprerif code is read first and published to
 * PrebillingContext before any other column. The three numeric key columns are combined into an
 * IdContratto by createId.
 */
package biz.pelvadex.prebilling.gas.dao.giada;

import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.common.model.IdContratto;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class ContrattoGasCreator implements RecordCreator<ContrattoGas> {

    /**
     * These are per-instance formats: DateFormat and DecimalFormat are not thread-safe, so one
     * creator should serve one thread at a time.
     */
    private final DateFormat dateFormat = BasicRecordCreatorHelper.getDateFormat();
    private final DecimalFormat doubleFormat = BasicRecordCreatorHelper.getDoubleFormat();

    @Override
    public ContrattoGas createRecord(ResultSet rs) throws SQLException {
        String codicePod = rs.getString("cdprerif").trim();
        String message = "pod: " + codicePod;
        // Set before the other columns are read, so the context already names this row's cdprerif
        // code while the rest of the row is parsed.
        PrebillingContext.setContext(getClass().getSimpleName(), message);
        String azienda = rs.getString("cdazirif").trim();
        Date dataValidita = BasicRecordCreatorHelper.getDate(rs, "dtvalidi", dateFormat);
        int numFasce = rs.getInt("nnfascia");
        // cdindene and cdindneg fall back to "0" through getOptionalString, in the same string
        // form as a stored code.
        String cdindene = BasicRecordCreatorHelper.getOptionalString(rs, "cdindene", "0");
        String cdindneg = BasicRecordCreatorHelper.getOptionalString(rs, "cdindneg", "0");
        int tipoApplicazione = rs.getInt("cctariff");
        Date dataSospensione = BasicRecordCreatorHelper.getDate(rs, "dtsospen", dateFormat);
        Date dataScadenza = BasicRecordCreatorHelper.getDate(rs, "dtscaden", dateFormat);
        Date dataRevoca = BasicRecordCreatorHelper.getDate(rs, "dtrevoca", dateFormat);
        Date dataInizio = BasicRecordCreatorHelper.getDate(rs, "inizio", dateFormat);
        Date dataFine = BasicRecordCreatorHelper.getDate(rs, "fine", dateFormat);
        IdContratto idContratto = createId(rs);
        String cdUteRif = rs.getString("cduterif").trim();
        String cdProPre = rs.getString("cdpropre").trim();
        // Unlike the neighbouring string columns, codice_offerta is taken as read, without trim,
        // so padding and SQL NULL pass through.
        String codiceOfferta = rs.getString("codice_offerta");
        double aqconsum = BasicRecordCreatorHelper.getDouble(rs, "aqconsum", doubleFormat);
        double emtaruni = BasicRecordCreatorHelper.getDouble(rs, "emtaruni", doubleFormat);
        double emspread = BasicRecordCreatorHelper.getDouble(rs, "emspread", doubleFormat);
        double emspreneg = BasicRecordCreatorHelper.getDouble(rs, "emspreneg", doubleFormat);
        int numCifre = rs.getInt("nucifre");
        String matricola = rs.getString("matricola").trim();
        double segnanteLett = BasicRecordCreatorHelper.getDouble(rs, "nuletpre_cont", doubleFormat);
        double segnanteCorr = BasicRecordCreatorHelper.getDouble(rs, "nuletpre_corr", doubleFormat);
        double coeffCorr = BasicRecordCreatorHelper.getDouble(rs, "incoecor", doubleFormat);
        Date dataLetPre = BasicRecordCreatorHelper.getDate(rs, "dtletpre", dateFormat);
        // Only the exact trimmed value D sets diretto; any other value, including an empty string,
        // gives false.
        boolean diretto = rs.getString("diretto").trim().equals("D");
        String codiceRemi = rs.getString("cdremi").trim();
        double inpcsAcquisto = BasicRecordCreatorHelper.getDouble(rs, "u85_inpcs", doubleFormat);
        double qtconfla = BasicRecordCreatorHelper.getDouble(rs, "qtconfla", doubleFormat);
        Date dtmisora = BasicRecordCreatorHelper.getDate(rs, "dtmisora", dateFormat);
        boolean fixing = BasicRecordCreatorHelper.getBoolean(rs, "flfixing");
        // Read through the local getInt, so a query without cdapppen still yields a ContrattoGas,
        // with tipoAppPenale 0.
        int tipoAppPenale = getInt(rs, "cdapppen");
        double qtconsum = BasicRecordCreatorHelper.getDouble(rs, "qtconsum", doubleFormat);
        double qtindene = BasicRecordCreatorHelper.getDouble(rs, "qtindene", doubleFormat);
        Date dtindice = BasicRecordCreatorHelper.getDate(rs, "dtindice", dateFormat);
        // The constructor takes its arguments by position, in an order different from the reads
        // above: cdindene comes right after tipoApplicazione, and cdindneg sits near the end. A
        // new field must therefore be placed to match the ContrattoGas constructor, not this read
        // order.
        return new ContrattoGas(codicePod, azienda, dataValidita, numFasce, idContratto, tipoApplicazione, cdindene,
                dataSospensione, dataRevoca, dataInizio, dataFine, dataScadenza, cdUteRif, cdProPre, codiceOfferta,
                aqconsum, numCifre, matricola, segnanteLett, segnanteCorr, dataLetPre, coeffCorr, diretto, codiceRemi,
                inpcsAcquisto, qtconfla, dtmisora, emtaruni, emspread, emspreneg, cdindneg, fixing, tipoAppPenale,
                qtconsum, qtindene, dtindice);
    }

    /**
     * Any exception, such as a missing column, yields 0. Because JDBC getInt also returns 0 for
     * SQL NULL, a missing column, a NULL and a stored 0 all look the same to callers.
     */
    private static int getInt(ResultSet rs, String name) {
        int value;
        try {
            value = rs.getInt(name);
        } catch (Exception exc) {
            value = 0; // colonna non trovata
        }
        return value;
    }

    /**
     * Builds the contract key from cdaziend, cdzona and cdutente, in that order; a NULL in any of
     * them reads as 0.
     */
    private static IdContratto createId(ResultSet rs) throws SQLException {
        int codAzienda = rs.getInt("cdaziend");
        int codZona = rs.getInt("cdzona");
        int codUtente = rs.getInt("cdutente");
        IdContratto idContratto = new IdContratto(codAzienda, codZona, codUtente);
        return idContratto;
    }

}
