/*
 * Maps one row of a contract query to a ContrattoGas. It reads each column by name and converts
 * dates and decimals with the shared formats from BasicRecordCreatorHelper. The constructor reads
 * the configured default meter digit count once, and that count replaces a zero nucifcor. Each row
 * first records its pdr code in PrebillingContext, so the context names the pdr being mapped while
 * the other columns are read. JdbcGiadaGasDao builds a new instance for each query.
 */
package biz.pelvadex.prebilling.gas.dao.giada;

import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.common.model.IdContratto;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;

public class ContrattoGasCreator implements RecordCreator<ContrattoGas> {

    private final DateFormat dateFormat;
    private final DecimalFormat doubleFormat;
    /**
     * Fallback for the corrector digit count, taken from configuration when the creator is built.
     */
    private final int numCifreDefault;

    public ContrattoGasCreator(PrebillingGasConfiguration configuration) {
        this.dateFormat = BasicRecordCreatorHelper.getDateFormat();
        this.doubleFormat = BasicRecordCreatorHelper.getDoubleFormat();
        this.numCifreDefault = configuration.getNumCifreMisDefault();
    }

    /**
     * <PRE>
     * CDAZIEND
     * CDZONA
     * CDUTENTE
     * CDPRERIF
     * CDAZIRIF
     * DTVALIDI
     * NNFASCIA
     * CCTARIFF
     * CDINDENE
     * CDINDNEG
     * DTSOSPEN
     * DTSCADEN
     * DTREVOCA
     * INIZIO
     * FINE
     * CDUTERIF
     * CDPROPRE
     * CODICE_OFFERTA
     * AQCONSUM
     * EMTARUNI
     * EMSPREAD
     * EMSPRENEG
     * NUCIFCOR
     * MATRICOLA
     * NULETPRE_CONT
     * NULETPRE_CORR
     * INCOECOR
     * DTLETPRE
     * DIRETTO
     * flfixing
     * U85_INPCS
     * QTCONFLA
     * </PRE>
     */
    @Override
    public ContrattoGas createRecord(ResultSet rs) throws SQLException {
        // Because trim() is called directly, a SQL NULL in cdprerif, cdazirif, cduterif, cdpropre,
        // matricola, diretto or cdremi throws NullPointerException and no record is built.
        String codicePod = rs.getString("cdprerif").trim();
        // Sets the context before any other column is parsed, so it already names this pdr if a
        // later read fails.
        PrebillingContext.setContext(this.getClass().getSimpleName(),
                "pod: " + codicePod);
        String azienda = rs.getString("cdazirif").trim();

        Date dataValidita = BasicRecordCreatorHelper.getDate(rs, "dtvalidi", dateFormat);
        int nnFascia = rs.getInt("nnfascia");

        // Passes "0" as the default for both cdindene and cdindneg.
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
        String codiceOfferta = rs.getString("codice_offerta");
        double aqconsum = BasicRecordCreatorHelper.getDouble(rs, "aqconsum",
                doubleFormat);
        double emtaruni = BasicRecordCreatorHelper.getDouble(rs, "emtaruni", doubleFormat);
        double emspread = BasicRecordCreatorHelper.getDouble(rs, "emspread", doubleFormat);
        double emspreneg = BasicRecordCreatorHelper.getDouble(rs, "emspreneg",
                doubleFormat);

        int numCifreMis = rs.getInt("nucifre");
        int numCifreCor = rs.getInt("nucifcor");
        // A zero nucifcor, which getInt also returns for SQL NULL, falls back to the configured
        // default; with the standard setting, 0 becomes 6.
        if (numCifreCor == 0) {
            numCifreCor = this.numCifreDefault;
        }

        String matricola = rs.getString("matricola").trim();
        double segnanteLett = BasicRecordCreatorHelper.getDouble(rs, "nuletpre_cont",
                doubleFormat);
        double segnanteCorr = BasicRecordCreatorHelper.getDouble(rs, "nuletpre_corr",
                doubleFormat);
        double coeffCorr = BasicRecordCreatorHelper.getDouble(rs, "incoecor",
                doubleFormat);
        Date dataLetPre = BasicRecordCreatorHelper.getDate(rs, "dtletpre", dateFormat);
        // Only the exact value "D" after trimming marks a direct contract; "d" or "I" gives false.
        boolean diretto = rs.getString("diretto").trim().equals("D");

        String codiceRemi = rs.getString("cdremi").trim();
        double inpcsAcquisto = BasicRecordCreatorHelper.getDouble(rs, "u85_inpcs",
                doubleFormat);
        double qtconfla = BasicRecordCreatorHelper.getDouble(rs, "qtconfla", doubleFormat);
        Date dtmisora = BasicRecordCreatorHelper.getDate(rs, "dtmisora", dateFormat);

        boolean fixing = BasicRecordCreatorHelper.getBoolean(rs, "flfixing");
        // cdapppen is read through the local getInt, so a missing column or any read error gives 0
        // and the row is still built.
        int tipoAppPenale = getInt(rs, "cdapppen");

        double qtconsum = BasicRecordCreatorHelper.getDouble(rs, "qtconsum", doubleFormat);
        double qtindene = BasicRecordCreatorHelper.getDouble(rs, "qtindene", doubleFormat);
        Date dtindice = BasicRecordCreatorHelper.getDate(rs, "dtindice", dateFormat);

        // The argument order must match the ContrattoGas constructor exactly. Several neighbouring
        // parameters share a type, such as the runs of Dates and doubles, so a swap would still
        // compile.
        return new ContrattoGas(codicePod, azienda, dataValidita, nnFascia, idContratto,
                tipoApplicazione, cdindene, dataSospensione, dataRevoca, dataInizio,
                dataFine, dataScadenza, cdUteRif, cdProPre, codiceOfferta, aqconsum,
                numCifreMis, numCifreCor, matricola, segnanteLett, segnanteCorr,
                dataLetPre, coeffCorr, diretto, codiceRemi, inpcsAcquisto, qtconfla,
                dtmisora, emtaruni, emspread, emspreneg, cdindneg, fixing, tipoAppPenale,
                qtconsum, qtindene, dtindice);
    }

    /**
     * Reads an int column and turns any exception, including an unknown column name, into 0.
     */
    private final static int getInt(ResultSet rs, String name) {
        int value;
        try {
            value = rs.getInt(name);
        } catch (Exception exc) {
            value = 0;
        }
        return value;
    }

    private static IdContratto createId(ResultSet rs)
            throws SQLException {
        // Builds the contract identity from company, zone and user codes; under JDBC getInt, a SQL
        // NULL in any of them becomes 0.
        int codAzienda = rs.getInt("cdaziend");
        int codZona = rs.getInt("cdzona");
        int codUtente = rs.getInt("cdutente");
        return new IdContratto(codAzienda, codZona, codUtente);
    }

}
