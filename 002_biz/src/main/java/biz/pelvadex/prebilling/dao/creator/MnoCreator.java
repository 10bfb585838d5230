/*
 * Reads one measurement row into an Mno2GR. The record carries dates, a per-band Misura, POD
 * descriptive data, counterpart identifiers, a processing state and two tariff states. The infer
 * flag from the constructor goes to RecordCreatorHelper.getDataPrestazione and also decides
 * whether forfait records get KA, KR and KP forced to 1. Columns are read either straight from the
 * ResultSet or through a DefaultRRS wrapper, and the ERC/ERI and tariff-state columns are read
 * inside try blocks so the row still builds without them. The static name arrays go to
 * MisureHelper.createDatiPod together with the row.
 */
package biz.pelvadex.prebilling.dao.creator;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.dao.DefaultRRS;
import biz.pelvadex.prebilling.dao.RestrictedResultSet;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisureHelper;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GR;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.db.RecordCreator;

public class MnoCreator implements RecordCreator<Mno> {

    /**
     * Holds the three Cifre* names that also appear in CAMPI_DATI_PDP; it is passed to
     * createDatiPod along with both arrays.
     */
    private static final Set<String> CIFRE = new HashSet<String>();
    private final boolean infer;
    /**
     * This array and CAMPI_SQL_DATI_PDP list 18 items each in matching order, a name and its SQL
     * column (Ka with KA, CifreAtt with CIFRE_ATTIVA); edit both together so the positions keep
     * matching.
     */
    private static final String[] CAMPI_DATI_PDP;
    private static final String[] CAMPI_SQL_DATI_PDP;
    private final DateFormat dateFormat;

    public MnoCreator(boolean infer) {
        this.infer = infer;
        dateFormat = BasicRecordCreatorHelper.getDateFormat();
    }

    static {
        CIFRE.add("CifreAtt");
        CIFRE.add("CifreRea");
        CIFRE.add("CifrePot");
        CAMPI_DATI_PDP = new String[] { "Trattamento", "Tensione", "PotContrImp", "PotDisp", "Ka", "Kr", "Kp",
                "MatrAtt", "MatrRea", "MatrPot", "DataInstMisAtt", "DataInstMisRea", "DataInstMisPot", "CifreAtt",
                "CifreRea", "CifrePot", "GruppoMis", "Forfait" };
        CAMPI_SQL_DATI_PDP = new String[] { "TRATTAMENTO_POD", "TENSIONE", "POTENZA_CONTR_IMPEGNATA",
                "POTENZA_DISPONIBILE", "KA", "KR", "KP", "MATRICOLA_ATTIVA", "MATRICOLA_REATTIVA", "MATRICOLA_POTENZA",
                "DATA_INST_MIS_ATTIVA", "DATA_INST_MIS_REATTIVA", "DATA_INST_MIS_POTENZA", "CIFRE_ATTIVA",
                "CIFRE_REATTIVA", "CIFRE_POTENZA", "GRUPPO_MISURA", "FORFAIT" };
    }

    @Override
    public Mno createRecord(ResultSet rs) throws SQLException {
        RestrictedResultSet restrictedRS = new DefaultRRS(rs);
        String flusso = restrictedRS.getString("cod_flusso");
        String id = rs.getString("id");
        // Keeps the first 14 characters of the trimmed POD; a shorter value makes substring throw
        // StringIndexOutOfBoundsException.
        String codice = rs.getString("pod_id").trim().substring(0, 14);
        Date dataInst = RecordCreatorHelper.getDate(restrictedRS, "DATA_INST_MIS_ATTIVA", dateFormat);
        Date dataMisura = RecordCreatorHelper.getDate(restrictedRS, "data_misura", dateFormat);
        Date dataVoltura = RecordCreatorHelper.getDate(restrictedRS, "data_voltura", dateFormat);
        // Computed before the morosita override below, so it is derived from the original
        // data_misura.
        Date dataPrestazione = RecordCreatorHelper.getDataPrestazione(restrictedRS, dataMisura, infer, dateFormat);

        // For flows listed in StrategyHelper.MOROSITA, compared in upper case, the measurement
        // date becomes the service date.
        if (StrategyHelper.MOROSITA.contains(flusso.toUpperCase())) {
            dataMisura = dataPrestazione;
        }
        // A missing voltura date falls back to the service date.
        dataVoltura = (dataVoltura == null) ? dataPrestazione : dataVoltura;

        String tipoRettifica = RecordCreatorHelper.getString(restrictedRS, "TIPO_RETTIFICA");
        Date dataRilevazione = RecordCreatorHelper.getDate(restrictedRS, "DATA_RILEVAZIONE", dateFormat);
        // RNO2G rows are never marked as estimated; every other flow reads tipo_dato as a boolean.
        boolean stimata = flusso.equals("RNO2G") ? false : RecordCreatorHelper.getBoolean(restrictedRS, "tipo_dato");
        String className = getClass().getSimpleName();
        String msg = new StringBuilder("pod: ").append(codice).toString();
        PrebillingContext.setContext(className, msg);
        // Trattamento.F is the default passed to getEnum, and the band count of the chosen value
        // sizes the Misura.
        Trattamento trattamento = RecordCreatorHelper.getEnum(rs, Trattamento.class, "trattamento_pod", Trattamento.F);
        int fasce = trattamento.getFasce();
        Misura misura = new Misura(dataMisura, stimata, fasce, flusso);
        // Tracks the band with the highest net power, starting from F1. A band replaces it only
        // when strictly greater, so ties keep the earlier band: POT 3.0, 5.0 and 5.0 for F1, F2
        // and F3 select F2.
        FasciaOraria fasciaMaxPotenza = FasciaOraria.F1;

        for (FasciaOraria fascia : FasciaOraria.values()) {
            misura.setAttiva(fascia, rs.getDouble("EA_" + fascia.name()), 0.0);
            misura.setReattiva(fascia, rs.getDouble("ER_" + fascia.name()), 0.0d);
            try {
                double energiaRC = rs.getDouble("ERC_" + fascia.name());
                misura.setReattivaCapacitiva(fascia, energiaRC, 0.0d);
            } catch (SQLException e) {
                // colonna ERC non disponibile, il valore non viene impostato
            }
            try {
                double energiaRI = rs.getDouble("ERI_" + fascia.name());
                misura.setReattivaInduttiva(fascia, energiaRI, 0.0d);
            } catch (SQLException e) {
                // colonna ERI non disponibile, il valore non viene impostato
            }
            double potenza = rs.getDouble("POT_" + fascia.name());
            misura.setPotenza(fascia, potenza, 0.0);
            if (misura.getPotenza(fasciaMaxPotenza).getNetto() < potenza) {
                fasciaMaxPotenza = fascia;
            }
        }
        double potMax = rs.getDouble("POTENZA_MAX");
        // POTENZA_MAX replaces the peak band only when larger: with F2 at 5.0, a POTENZA_MAX of
        // 6.0 sets F2 to 6.0, and 4.0 changes nothing.
        if (potMax > misura.getPotenza(fasciaMaxPotenza).getNetto()) {
            misura.setPotenza(fasciaMaxPotenza, potMax, 0.0);
        }

        // valueOf throws IllegalArgumentException for a cod_flusso with no TipoFlusso constant;
        // the is2G result is passed to createDatiPod.
        TipoFlusso tipoFlusso = TipoFlusso.valueOf(flusso);
        boolean dueG = tipoFlusso.is2G();
        Map<String, Map<String, String>> datiPod = MisureHelper.createDatiPod(rs, dueG, trattamento, CIFRE,
                CAMPI_DATI_PDP, CAMPI_SQL_DATI_PDP);
        String pIvaUtente = rs.getString("PIVA_DISPATCHER").trim();
        String pIvaDistributore = rs.getString("PIVA_DISTRIBUTORE").trim();
        String codContrDisp = rs.getString("CONTRATTO_DISPACCIAMENTO");
        // Only the dispatch contract is null-checked before trim; the constructor call below also
        // turns a null contract or activation practice code into an empty string.
        codContrDisp = codContrDisp == null ? null : codContrDisp.trim();
        String codPratAtt = rs.getString("COD_PRATICA_ATTIVAZIONE");
        String cdaziend = rs.getString("CDAZIEND");
        String motivazione = restrictedRS.getString("MOTIVAZIONE");
        String tipoMisuratore = restrictedRS.getString("TIPO_MISURATORE");
        String nomeFile = restrictedRS.getString("NOME_FILE");
        Date dataMessaRegime = RecordCreatorHelper.getDate(restrictedRS, "DATA_MESSA_REGIME", dateFormat);
        String delibera = rs.getString("DELIBERA");
        StatoMisure stato = StatoMisure.valueOf(rs.getInt("stato"));
        StatoMisure statoTariffeDisp;
        StatoMisure statoTariffeRese;
        // Any exception while reading or mapping the four tariff-state columns, including a
        // missing column, leaves both tariff states null.
        try {
            int codDisp = rs.getInt("stato_tariffe");
            int errDisp = rs.getInt("cod_errore_tariffe");
            statoTariffeDisp = buildStatoTariffe(codDisp, errDisp);
            int codRese = rs.getInt("stato_tariffe_reseller");
            int errRese = rs.getInt("cod_errore_tariffe_reseller");
            statoTariffeRese = buildStatoTariffe(codRese, errRese);
        } catch (Exception exc) {
            statoTariffeDisp = null;
            statoTariffeRese = null;
        }
        String idTipoFlusso = rs.getString("tipo_dettaglio_misura_id");
        String regime = rs.getString("regime");
        // Only the exact string SI sets forfait; null, lower case or padded values give false.
        boolean forfait = "SI".equals(rs.getString("forfait"));
        Date dataInizioPeriodo = RecordCreatorHelper.getDate(restrictedRS, "data_inizio_periodo", dateFormat);
        String causaOstativa = rs.getString("causa_ostativa");

        Date dataImport = BasicRecordCreatorHelper.getDate(rs, "DATA_IMPORT_FILE", dateFormat);
        Mno mno = new Mno2GR(id, flusso, codice, misura, pIvaUtente, pIvaDistributore,
                codContrDisp == null ? "" : codContrDisp, codPratAtt == null ? "" : codPratAtt, cdaziend, dataInst,
                dataVoltura, datiPod, motivazione, tipoMisuratore, dataMessaRegime, dataRilevazione, dataPrestazione,
                tipoRettifica, nomeFile, delibera, idTipoFlusso, stato, statoTariffeDisp, statoTariffeRese, regime,
                forfait, dataInizioPeriodo, true, false, causaOstativa, dataImport);
        // With infer on, a forfait record gets KA, KR and KP set to "1" after construction,
        // whatever the row held.
        if (forfait && infer) {
            mno.setKa("1");
            mno.setKr("1");
            mno.setKp("1");
        }
        return mno;
    }

    /**
     * An error code equal to the POD_NOTACTIVE code wins over the state code and yields NOTACTIVE;
     * otherwise the state code is mapped through StatoMisure.valueOf.
     */
    private static StatoMisure buildStatoTariffe(int cod, int err) {
        return (err == ErroriElaborazione.POD_NOTACTIVE.getCodice()) ? StatoMisure.NOTACTIVE : StatoMisure.valueOf(cod);
    }

}
