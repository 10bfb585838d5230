/*
 * Builds a MisuraGas from one result-set row. The columns that vary by kind of measure (date,
 * reading type, totals, collection and rectification values) are read through the injected
 * tipoMisura, and the rest directly by name. If any step raises InvalidDataValue, no record is
 * built: a message carrying the error code, the name and the PDR is added to the TalkManager and
 * null is returned.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.gas.dao.misure.model.InvalidDataValue;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class MisuraPeriodicaCreator implements RecordCreator<MisuraGas> {

    /**
     * Chooses the columns for the type-dependent fields; the same instance serves every row.
     */
    private final TipoMisuraGas tipoMisura;
    /**
     * Receives one message for each row rejected with InvalidDataValue.
     */
    private final TalkManager talkManager;

    public MisuraPeriodicaCreator(final TipoMisuraGas tipoMisura, final TalkManager talkManager) {
        super();
        this.tipoMisura = tipoMisura;
        this.talkManager = talkManager;
    }

    @Override
    public MisuraGas createRecord(final ResultSet rs) throws SQLException {
        // ID and PDR are read before the try so the PDR is still available to the message built in
        // the catch block.
        String id = rs.getString("ID");
        String codicePdr = rs.getString("PDR");
        MisuraGas misura;
        try {
            // The reading type is resolved first, so an invalid code ends the row before any other
            // column is read.
            TipoLettura tipoLettura = tipoMisura.getTipoLettura(rs);
            Date dataMisura = tipoMisura.getDataMisura(rs);
            String matrMis = rs.getString("LET_MATR_MIS");
            String matrConv = rs.getString("LET_MATR_CONV");
            double coeffCorr = rs.getDouble("PDR_COEFF_CORR");
            // flusso_gmp is trimmed without a null check; a NULL throws NullPointerException,
            // which the catch below does not intercept.
            String flusso = rs.getString("flusso_gmp").trim();
            double segnanteMisuratore = tipoMisura.getSegnante(rs);
            double segnanteConvertitore = tipoMisura.getSegnanteConv(rs);
            String pdrMatrMis = rs.getString("pdr_matr_mis");
            String pdrMatrConv = rs.getString("pdr_matr_conv");
            String raccolta = tipoMisura.getRaccolta(rs);
            String esitoRaccolta = tipoMisura.getEsitoRaccolta(rs);
            String classeGruppoMis = tipoMisura.getClasseGruppoMis(rs);
            String azienda = rs.getString("cdaziend");
            // dl_data_racc and both dl_let_tot columns are read directly as well, apart from
            // whatever tipoMisura returns for the date and totals.
            Date dataRacc = rs.getDate("dl_data_racc");
            double letTotPrel = rs.getDouble("dl_let_tot_prel");
            double letTotConv = rs.getDouble("dl_let_tot_conv");
            double idFileIngresso = rs.getDouble("id_gas_file_ingresso");
            // getInt yields 0 for NULL, so a missing state reaches StatoMisure.valueOf as 0, and a
            // missing error code stays 0.
            StatoMisure statoMisura = StatoMisure.valueOf(rs.getInt("stato"));
            int codiceErrore = rs.getInt("cod_errore");
            String descrizioneErrore = rs.getString("DESC_ERRORE");
            int codiceErroreReseller = rs.getInt("cod_errore_tariffe_reseller");
            String descrizioneErroreReseller = rs.getString("desc_errore_tariffe_reseller");
            String pivaDistributore = rs.getString("PIVA_DISTRIBUTORE");
            String pivaUtente = rs.getString("piva_utente");
            int anno = rs.getInt("anno");
            int mese = rs.getInt("mese");
            int progressivo = rs.getInt("progressivo");
            String ts = rs.getString("ts");
            String flussoGfi = rs.getString("flusso_gfi");
            // flusso_gfi is trimmed only when present, unlike flusso_gmp above.
            if (flussoGfi != null){
                flussoGfi = flussoGfi.trim();
            }
            StatoMisure statoTariffa = StatoMisure.valueOf(rs.getInt("STATO_TARIFFE_RESELLER"));
            String tipoRettifica = tipoMisura.getTipoRettifica(rs);
            String motRettLett = tipoMisura.getMotRettLett(rs);
            DateFormat timestampFormat = CommonHelper.getTimestampFormat();
            Date dataPubblicazione = BasicRecordCreatorHelper.getDate(rs,
                    "timestamp", timestampFormat, null);
            // Arguments follow the MisuraGas constructor order: flusso sits between id and
            // codicePdr, and dataPubblicazione and ts come last.
            misura = new MisuraGas(id,flusso,codicePdr, dataMisura, tipoLettura, matrMis, matrConv, segnanteMisuratore,
                    segnanteConvertitore, coeffCorr, pdrMatrMis,pdrMatrConv, 
                    dataRacc, raccolta, esitoRaccolta,classeGruppoMis,
                    letTotPrel,letTotConv, azienda,
                    statoMisura,statoTariffa, codiceErrore,descrizioneErrore,
                    codiceErroreReseller,descrizioneErroreReseller,idFileIngresso, 
                    pivaDistributore, pivaUtente, anno,mese, progressivo, flussoGfi, tipoRettifica, 
                    motRettLett, dataPubblicazione, ts);
        } catch (InvalidDataValue exc) {
            String message = exc.getMessage();
            // The message uses key misura.periodica and the exception text, with three parameters
            // in order: error code, name, PDR.
            Sentence sentence = new Message("misura.periodica", message);
            sentence.addParam(exc.getCodice());
            sentence.addParam(exc.getNome());
            sentence.addParam(codicePdr);
            talkManager.addSentence(sentence);
            // Null tells the caller this row produced no record, so the caller must handle null
            // results.
            misura = null;
        }
        return misura;
    }

}
