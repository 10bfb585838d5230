/*
 * Exports the internal volture flows ("voltureiv") from ServiceStatus, azienda by azienda. Each
 * flow becomes a D65 Snf record and, when the reseller handles stato, goes through the stato pod
 * checks in its own StatusTransaction; failing flows are recorded as suspended or obsolete. When
 * both the configuration and the reseller have a CRM, the surviving records are grouped by pod,
 * receive the distributor VAT number and are sent through the CRM service one pod at a time.
 * Otherwise they go into a single CSV file per azienda. Flows that are exported are added to the
 * status as processed.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.AbstractD65CsvService;
import biz.pelvadex.prebilling.services.common.AbstractExportNoCrmService;
import biz.pelvadex.prebilling.services.common.D65CrmService;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodCheckException;
import biz.pelvadex.prebilling.services.switched.D65SnfCsvService;
import biz.pelvadex.prebilling.services.switched.StatoPodInitHandler;
import biz.pelvadex.prebilling.services.switched.VoltureIVStatoPodHandler;
import biz.pelvadex.prebilling.services.volture.model.FlussoInterno;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.exceptions.BasicKeyException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.ClassBuilder;
import org.lanbenex.pelvadex.structures.StructuresHelper;
import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class ExportVoltureIVStrategy extends AbstractExportNoCrmService implements ServiceStrategy {

    /**
     * Message key used for every sentence raised by this strategy.
     */
    private static final String VOLTURE_IV = "voltureiv";

    /**
     * Paired with VOLTURA_EXTRACTOR, so that one SnfVolturaIV list yields both the records to
     * export and the flows to mark as processed or suspended.
     */
    private static KeyExtractor<Snf, SnfVolturaIV> SNF_EXTRACTOR = new KeyExtractor<Snf, SnfVolturaIV>() {

        @Override
        public Snf getKey(SnfVolturaIV item) {
            return item.getSnf();
        }
    };

    private static KeyExtractor<FlussoInterno, SnfVolturaIV> VOLTURA_EXTRACTOR =
            new KeyExtractor<FlussoInterno, SnfVolturaIV>() {

                @Override
                public FlussoInterno getKey(SnfVolturaIV item) {
                    return item.getVoltura();
                }

            };

    protected final PrebillingDao prebillingDao;
    private final TalkManager talkManager;
    private final AbstractD65CsvService d65CsvService;
    private final D65CrmService d65CrmService;
    private final VoltureIVStatoPodHandler statoPodHandler;

    public ExportVoltureIVStrategy(MisureDao misureDao, PrebillingDao prebillingDao,
            PrebillingConfiguration configuration, TalkManager talkManager) {
        super(configuration);
        this.talkManager = talkManager;
        this.prebillingDao = prebillingDao;
        // CSV export used for resellers without a CRM. The CRM service on the next line is built
        // for Funzionalita.VOLTURE.
        d65CsvService = new D65SnfCsvService("SE1", configuration, talkManager);
        d65CrmService = new D65CrmService(Funzionalita.VOLTURE, configuration, talkManager);
        // The stato pod handler is built with VoltureIVStatoPodIH as its init handler.
        StatoPodInitHandler initHandler = new VoltureIVStatoPodIH();
        this.statoPodHandler = new VoltureIVStatoPodHandler(misureDao, initHandler);
    }

    @Override
    public boolean execute(ServiceStatus status) {
        boolean ok;
        try {
            ok = true;
            Map<String, List<FlussoInterno>> voltureIV = status.getVoltureIV();
            // &= keeps the loop going after a failed export. A DataNotFoundException that escapes
            // exportVolture leaves the loop, so the remaining aziende are not exported and execute
            // returns false.
            for (Map.Entry<String, List<FlussoInterno>> volturaEntry : voltureIV.entrySet()) {
                ok &= exportVolture(volturaEntry, status);
            }
        } catch (DataNotFoundException exc) {
            String message = exc.getMessage();
            String key = exc.getKey();
            Sentence sentence = new Message(VOLTURE_IV, message);
            sentence.addParam(key);
            talkManager.addSentence(sentence);
            ok = false;
        }
        return ok;
    }

    private boolean exportVolture(Map.Entry<String, List<FlussoInterno>> volturaEntry,
            ServiceStatus status) throws DataNotFoundException {
        boolean ok = true;
        String azienda = volturaEntry.getKey();
        List<FlussoInterno> volture = volturaEntry.getValue();
        SafeMap<String, Reseller> resellers = status.getResellers();
        Reseller reseller = resellers.get(azienda);
        // The records are built and stato-checked before the CRM branch is chosen, so suspended
        // and obsolete flows are recorded in both branches.
        List<SnfVolturaIV> d65 = buildD65(reseller, volture, status);
        if (hasCrm(reseller)) {
            Map<String, List<SnfVolturaIV>> map = new LinkedHashMap<>();
            ClassBuilder<List<SnfVolturaIV>> builder = new SnfListBuilder();
            // The records are grouped into a LinkedHashMap, keeping first-seen order. The keys are
            // handled as pod codes below.
            StructuresHelper.buildCollectionsMap(map, d65, builder);
            for (Map.Entry<String, List<SnfVolturaIV>> snfEntry : map.entrySet()) {
                String codicePod = snfEntry.getKey();
                List<SnfVolturaIV> snfVoltureList = snfEntry.getValue();
                List<Snf> snfList = StructuresHelper.buildList(snfVoltureList, SNF_EXTRACTOR);
                List<FlussoInterno> voltureList =
                        StructuresHelper.buildList(snfVoltureList, VOLTURA_EXTRACTOR);
                try {
                    // If the VAT number lookup throws, the CRM export for this pod is skipped and
                    // all of its flows are suspended, with an error derived from the exception and
                    // the rendered message. The other pods still run.
                    updatePiva(snfList, codicePod);
                    ok &= d65CrmService.export(snfList, "Vol_IV_pod", codicePod, "VT1", true,
                            status);
                    // The flows are marked processed once the export call returns, whatever
                    // boolean it returned.
                    status.addFlussiInterniElaborati(voltureList);
                } catch (DataNotFoundException exc) {
                    String message = exc.getMessage();
                    String key = exc.getKey();
                    Sentence sentence = new Message(VOLTURE_IV, message);
                    sentence.addParam(key);
                    talkManager.addSentence(sentence);

                    ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
                    String descrizione = talkManager.getMessage(sentence);
                    status.addFlussiInterniSospesi(voltureList, errore, descrizione);
                }
            }
        } else {
            // Example: azienda "A1" gives
            // Volture-IV-d65-dati-funzionali-nonorari-A1-<timestamp>.csv in the VOLTURE reseller
            // temporary import folder.
            String timestamp = timestampFormat.format(new Date());
            String fileName = "Volture-IV-d65-dati-funzionali-nonorari-" + azienda + "-" + timestamp
                    + ".csv";
            String idEsecuzione = status.getIdEsecuzione();
            File folder = ConfigurationHelper.getResellerTmpImportFolder(configuration, idEsecuzione,
                    azienda, Funzionalita.VOLTURE);
            File file = new File(folder, fileName);
            // When no flow survived buildD65, there is no export and no flow is marked processed.
            if (!d65.isEmpty()) {
                List<Snf> snfList = StructuresHelper.buildList(d65, SNF_EXTRACTOR);
                List<FlussoInterno> voltureList =
                        StructuresHelper.buildList(d65, VOLTURA_EXTRACTOR);
                // Here the flows are marked processed before the CSV export runs.
                status.addFlussiInterniElaborati(voltureList);
                ok &= d65CsvService.export(azienda, snfList, file, status);
            }
        }
        return ok;
    }

    /**
     * Looks up the distributor VAT number once for the pod, with a null date, and sets it on every
     * Snf. If the lookup throws, none of them is changed.
     */
    private void updatePiva(List<Snf> snfs, String codicePod) throws DataNotFoundException {
        String pivaDistributore = findPivaDistributore(codicePod, null);
        for (Snf snf : snfs) {
            snf.setPivaDistributore(pivaDistributore);
        }
    }

    private List<SnfVolturaIV> buildD65(Reseller reseller, List<FlussoInterno> volture,
            ServiceStatus status) {
        List<SnfVolturaIV> d65 = new ArrayList<>();
        for (FlussoInterno voltura : volture) {
            String azienda = voltura.getCodiceReseller();
            // Each flow gets its own transaction, keyed by the flow's own reseller code rather
            // than the map key of the caller.
            StatusTransaction transaction = new StatusTransaction(azienda, status, configuration);
            String codicePod = voltura.getCodicePod();
            Snf snf = buildD65(voltura);
            try {
                // When the reseller does not handle stato, the Snf is added without any check.
                if (reseller.isHandleStato()) {
                    statoPodHandler.handleStato(snf, transaction);
                }
                d65.add(new SnfVolturaIV(snf, voltura));
            } catch (DataNotFoundException | StatoPodCheckException exc) {
                String descrizione = handleKeyException(exc);
                ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
                statoPodHandler.addSospeso(transaction, snf, errore, descrizione);
            } catch (PraticaAnnullataException exc) {
                String descrizione = handleKeyException(exc);
                ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
                statoPodHandler.addObsoleto(transaction, snf, errore, descrizione);
            }
            // The commit runs on success and on both failure paths, so suspended and obsolete
            // records are committed for the pod as well.
            transaction.commit(codicePod);
        }
        return d65;
    }

    private String findPivaDistributore(String codicePod, Date data) throws DataNotFoundException {
        return prebillingDao.getPivaDistributore(codicePod, data);
    }

    /**
     * Adds the exception as a VOLTURE_IV message, with its key as the parameter, and returns the
     * rendered text for use as the error description.
     */
    private String handleKeyException(BasicKeyException exc) {
        String message = exc.getMessage();
        String key = exc.getKey();
        Message sentence = new Message(VOLTURE_IV, message);
        sentence.addParam(key);
        talkManager.addSentence(sentence);
        return talkManager.getMessage(sentence);
    }

    private static Snf buildD65(FlussoInterno flussoInterno) {
        String azienda = flussoInterno.getCodiceReseller();
        String codicePod = flussoInterno.getCodicePod();
        Date dataVoltura = flussoInterno.getSpecificaTecnica().getData();
        String codPratAtt = flussoInterno.getCodPratAtt();
        Map<String, Map<String, String>> datiPod = new HashMap<>();
        // A LinkedHashMap keeps these keys in insertion order. The values are the same fixed
        // literals for every flow.
        Map<String, String> datiPdp = new LinkedHashMap<>();
        datiPdp.put("Trattamento", "F");
        datiPdp.put("Ka", "1");
        datiPdp.put("Kr", "1");
        datiPdp.put("Kp", "1");
        datiPdp.put("CifreAtt", "");
        datiPdp.put("CifreRea", "");
        datiPdp.put("CifrePot", "");
        datiPdp.put("GruppoMis", "SI");
        datiPdp.put("Forfait", "NO");
        datiPod.put("DatiPdp", datiPdp);

        // getId() must yield at least one element; only the first is used, and the iterator throws
        // on an empty collection.
        String id = flussoInterno.getId().iterator().next();

        // Only the id, the "D65" type, the pod code, the date from the specifica tecnica,
        // codPratAtt, the azienda, datiPod and "FLUSSI_INTERNI" are filled in; the other arguments
        // are null.
        return new Snf(id,
                "D65",
                codicePod,
                null,
                null,
                null,
                dataVoltura,
                codPratAtt,
                azienda,
                null,
                datiPod,
                null,
                "FLUSSI_INTERNI");
    }

    /**
     * Returns true only when the configuration and the reseller both report a CRM.
     */
    private boolean hasCrm(Reseller reseller) {
        if (configuration.hasCrm() && reseller.isCrm()) {
            return true;
        }
        return false;
    }
}
