/*
 * Exports the VNO readings that resellers sent without a CRM, then looks for misaligned readings
 * among them. execute first checks the prestazioni through statoPodHandler. It then writes the D65
 * volture file with the inherited findToExport and exportVnos, collects misaligned readings by
 * comparing each voltura with its Pod from the PodMap, and writes those readings to one GestFile16
 * file per azienda. The writers for those files are kept in fileMap for the whole run and closed
 * at the end. handleMisura overrides the base-class hook and applies stato pod handling to a
 * single voltura when asked.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.misure.ExtendedMno;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraD65;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.misure.MisuraNonorariaPod;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Misure;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnaleNotHandledException;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.GestFile16Helper;
import biz.pelvadex.prebilling.services.common.PrestazioneNotFoundException;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;
import biz.pelvadex.prebilling.services.riallineamento.RiallMno;
import biz.pelvadex.prebilling.services.volture.model.Voltura;
import biz.pelvadex.prebilling.util.DefaultMapWriter;
import biz.pelvadex.prebilling.util.MapWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

public class ExportVnoNoCrmStrategy extends AbstractExportVoltureNoCrmStrategy
        implements ServiceStrategy {

    /**
     * Kept so that the reseller temporary import folder for the misalignment files can be resolved
     * for this funzionalita.
     */
    private final Funzionalita funzionalita;
    /**
     * Built once from the MisureDao. It is used to check the prestazioni at the start of execute
     * and to handle each voltura's stato in handleMisura.
     */
    private final VnoStatoPodHandler statoPodHandler;
    /**
     * Holds one open writer per azienda code for the misalignment files. execute replaces it at
     * the start of each run, so a header is printed only once per azienda per run.
     */
    private Map<String, PrintWriter> fileMap;

    public ExportVnoNoCrmStrategy(Funzionalita funzionalita, MisureDao misureDao,
            PrebillingConfiguration configuration, TalkManager talkManager) {
        super(funzionalita, configuration, talkManager);
        this.funzionalita = funzionalita;

        this.statoPodHandler = new VnoStatoPodHandler(misureDao);
    }

    @Override
    public boolean execute(ServiceStatus status) {
        boolean ok;
        try {
            String idEsecuzione = status.getIdEsecuzione();
            SafeListMap<String, Prestazione> prestazioni = status.getPrestazioni();
            // The check runs before anything is exported. A SegnaleNotHandledException or
            // PrestazioneNotFoundException raised here skips every export below and makes execute
            // return false.
            this.statoPodHandler.check(prestazioni);

            // prendo tutti i vnos ricevuti dai reseller e li esporto
            this.fileMap = new HashMap<>();
            Map<String, Misure<Voltura>> vnos = status.getVnoNoCrm();
            List<ExtendedMno> listToExportDisallineati = new ArrayList<>();

            // The D65 volture export runs first, with the "Voltura-D65-" prefix, and its result
            // seeds ok.
            Map<String, List<MisuraNonorariaPod>> misureVoltura = findToExport(vnos, status);
            ok = exportVnos(misureVoltura, "Voltura-D65-", "export.vno.strategy", status);
            PodMap podMap = status.getPodMap();
            // &= always evaluates its right side, so the misalignment search and export still run
            // after a failed D65 export. ok stays true only if all three steps return true; for
            // example, exportVnos false with the others true makes execute return false.
            ok &= findToExportDisallineamenti(vnos, podMap, listToExportDisallineati);
            ok &= exportDisallineamenti(listToExportDisallineati, idEsecuzione);
            // Closing the PrintWriters is what flushes the buffered misalignment records to their
            // files.
            closeWriters();
        } catch (SegnaleNotHandledException exc) {
            // The warning is styled alert-danger and takes the key of the prestazione carried by
            // the exception as its parameter.
            Warning sentence = new Warning("export.volture.no.crm", "segnale.nothandled");
            sentence.setCss("alert-danger");
            Prestazione prestazione = exc.getPrestazione();
            sentence.addParam(prestazione.getKey());
            talkManager.addSentence(sentence);
            ok = false;
        } catch (PrestazioneNotFoundException exc) {
            // The parameter is the key carried by the exception itself, because no Prestazione
            // object is available here.
            Warning sentence = new Warning("export.volture.no.crm",
                    "prestazione.notfound");
            sentence.setCss("alert-danger");
            sentence.addParam(exc.getKey());
            talkManager.addSentence(sentence);
            ok = false;
        }
        return ok;
    }

    private void closeWriters() {
        // Closes every per-azienda writer opened by exportDisallineamenti. The map itself is left
        // as it is.
        for (PrintWriter writer : fileMap.values()) {
            writer.close();
        }
    }

    /**
     * Walks every voltura of every azienda. For each one subject to the check, it lets
     * StrategyHelper.checkDisallineatoNoCrm append the misaligned reading to
     * listToExportDisallineati, which is the caller's output list. A DataNotFoundException for one
     * pod becomes a warning, and the loop moves on to the next voltura. ok starts as true and is
     * not changed in this method.
     */
    private boolean findToExportDisallineamenti(Map<String, Misure<Voltura>> voltureNOCrm,
            PodMap podMap, List<ExtendedMno> listToExportDisallineati) {
        boolean ok = true;
        for (Map.Entry<String, Misure<Voltura>> entry : voltureNOCrm.entrySet()) {
            String aziendaId = entry.getKey();
            // The context is set per azienda and then overwritten per pod, so it always names the
            // item currently being processed.
            PrebillingContext.setContext(getClass().getSimpleName(),
                    "select disallineati azienda: " + aziendaId);
            Misure<Voltura> misure = entry.getValue();
            for (List<Voltura> list : misure) {
                for (Voltura voltura : list) {
                    MisuraD65 vno = voltura.getMisuraPod();
                    String codicePod = vno.getCodicePod();
                    PrebillingContext.setContext(getClass().getSimpleName(), "pod: " + codicePod);

                    Date dataMisura = vno.getDataMisura();
                    Date dataVoltura = vno.getDataVoltura();

                    String pivaDistributoreVolture =
                            configuration.getPivaDistributoreVoltureSpeciale();
                    String getpIvaDistributore = vno.getPivaDistributore();
                    // Example: a reading from the special distributor whose dataMisura equals its
                    // dataVoltura is still checked. A reading from any other distributor is
                    // checked whatever its dates. The dates are compared with Date.equals, which
                    // needs exact millisecond equality.
                    if (!pivaDistributoreVolture.equals(getpIvaDistributore)
                            || dataMisura.equals(dataVoltura)) {
                        /*
                         * se il distributore è quello delle volture speciali e la data voltura è
                         * diversa dalla data misura non controllo se è un disallineamento
                         */

                        try {
                            // The pod comes from the status PodMap, looked up by the reading's pod
                            // code.
                            Pod pod = podMap.get(codicePod);
                            Set<String> tarDisDom = configuration.getTarDisDom();
                            boolean checkReattiva = StrategyHelper.checkReattiva(pod, tarDisDom);

                            // RiallMno receives the negation of the checkReattiva result, which is
                            // computed from the pod and the tarDisDom set in the configuration.
                            RiallMno vnoRial = new RiallMno(vno, !checkReattiva);
                            StrategyHelper.checkDisallineatoNoCrm(pod, vnoRial,
                                    listToExportDisallineati);

                        } catch (DataNotFoundException e) {
                            // The exception message becomes the warning text key, and the
                            // exception key becomes its parameter.
                            String message = e.getMessage();
                            String key = e.getKey();
                            Warning sentence = new Warning("export.volture.no.crm", message);
                            sentence.setCss("alert-danger");
                            sentence.addParam(key);

                            talkManager.addSentence(sentence);
                        }
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Writes each collected misaligned reading to a GestFile16 file for its pod's azienda, placed
     * in the reseller temporary import folder. The first record for an azienda opens the file and
     * prints the header. Later records reuse the writer stored in fileMap. Returns false if any
     * file could not be created.
     */
    private boolean exportDisallineamenti(List<ExtendedMno> listToExportDisallineati,
            String idEsecuzione) {
        boolean ok = true;
        if (!listToExportDisallineati.isEmpty()) {
            for (ExtendedMno toExport : listToExportDisallineati) {
                Pod pod = toExport.getPod();
                MisuraNonoraria vno = toExport.getVno();
                String azienda = pod.getAzienda();
                PrebillingContext.setContext(getClass().getSimpleName(),
                        "export disallineati azienda: " + azienda);
                // The folder is resolved for every record but is used only when a new file has to
                // be opened.
                File folder = ConfigurationHelper.getResellerTmpImportFolder(configuration,
                        idEsecuzione, azienda, funzionalita);
                PrintWriter writer = fileMap.get(azienda);
                if (writer == null) {
                    Date date = new Date();
                    String dateStr = timestampFormat.format(date);
                    // Example: azienda "A1" gives riallineamento-volture-nocrm-A1-<timestamp>.txt,
                    // where the timestamp comes from the inherited timestampFormat at the moment
                    // the file is created.
                    String fileName = "riallineamento-volture-nocrm-" + azienda + "-" + dateStr
                            + ".txt";
                    File file = new File(folder, fileName);
                    try {
                        writer = new PrintWriter(file);
                        int lunghezzaMatricola = configuration.getLunghezzaMatricola();
                        // The header is printed with an empty string and the configured matricola
                        // length, before any record.
                        GestFile16Helper.printGestFile16Header(writer, "", lunghezzaMatricola);
                        // The writer is stored only after the header is printed, so later records
                        // for the same azienda are appended below it.
                        fileMap.put(azienda, writer);
                        exportDisallineato(pod, writer, vno, "5", "1", configuration);
                    } catch (FileNotFoundException e) {
                        Warning sentence = new Warning("export.vno.strategy", "file.createFailed");
                        sentence.setCss("alert-danger");
                        sentence.addParam(file.getAbsolutePath());
                        talkManager.addSentence(sentence);

                        ok = false;
                    }
                } else {
                    exportDisallineato(pod, writer, vno, "5", "1", configuration);
                }
            }
        }
        return ok;
    }

    /**
     * Turns one reading into a GestFile16 record. The active, reactive and power matricole form
     * matrAnte and are passed together with the reading's Misura. The fields are gathered in a
     * fresh DefaultMapWriter and then flushed to the shared writer. tipoRec and cdEsecuz are
     * passed through unchanged.
     */
    private static void exportDisallineato(Pod pod, PrintWriter writer, MisuraNonoraria mno,
            String tipoRec, String cdEsecuz, PrebillingConfiguration configuration) {
        String[] matrAnte = {mno.getMatricolaAtt(), mno.getMatricolaRea(), mno.getMatricolaPot()};
        Misura misAnte = mno.getMisura();
        MapWriter mapWriter = new DefaultMapWriter();
        GestFile16Helper.write(pod, false, matrAnte, misAnte, mno, tipoRec, cdEsecuz, mapWriter,
                configuration);
        mapWriter.flush(writer);
    }

    @Override
    protected void handleMisura(Voltura voltura, boolean handleStato, StatusTransaction transaction)
            throws DataNotFoundException, StatoPodInvalidoException, StatoPodObsoletoException,
            PraticaAnnullataException {
        // When handleStato is false, nothing is done for this voltura.
        if (handleStato) {
            MisuraPod vno = voltura.getMisuraPod();
            String codicePod = vno.getCodicePod();
            // The pratica is looked up by pod code, with a null second argument, inside the
            // transaction. Its prestazione code and codPratAtt, together with the voltura and
            // measurement dates, drive the stato pod handling. Any of the declared exceptions
            // propagates to the caller.
            PraticaVolo pratica = StrategyHelper.getPiv(codicePod, null, transaction);
            String prestazione = pratica.getCodicePrestazione();
            String cpGestore = pratica.getCodPratAtt();
            Date dataVoltura = vno.getDataVoltura();
            Date dataMisura = vno.getDataMisura();
            this.statoPodHandler.handleStato(vno, prestazione, cpGestore, dataVoltura, dataMisura,
                    transaction);
        }
    }
}
