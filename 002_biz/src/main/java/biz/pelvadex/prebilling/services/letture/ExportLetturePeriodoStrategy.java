/*
 * Exports one month's period measures (Mno) for every pod and reseller into StatusTransaction
 * objects, then prints the collected writers. execute checks the prestazioni, then walks
 * status.getPnos() per azienda and hands each MnoPod to pivChecker, with this strategy as an
 * argument. pivCheckerWrite queues an ExportLetturaWork on a WorkersPool, and threadWrite holds
 * the per-pod logic. Per pod, that logic checks volture and suspensions, finds a reference
 * measure, and walks the merged measures in date order. Where a month-end falls before the next
 * real measure, it inserts a profiled month-end measure. Worker threads share status, talkManager
 * and threadException: flushLock serializes their updates and commits, and the exception handler
 * carries worker failures back to the submitting thread.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.MisuraException;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.TipoLetStd;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodInstance;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.ExtendedLT;
import biz.pelvadex.prebilling.model.misure.InvalidFasciaValue;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.MisureHelper;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.MnoPod;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnaleNotHandledException;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.DuplicatePivException;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.LetstdPrintMapWriter;
import biz.pelvadex.prebilling.services.common.PrestazioneNotFoundException;
import biz.pelvadex.prebilling.services.common.SwitchoutHelper;
import biz.pelvadex.prebilling.services.common.TipoPrestazione;
import biz.pelvadex.prebilling.services.common.statopod.PnoSwitchoutStatoPodHandler;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodCheckException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;
import biz.pelvadex.prebilling.services.letture.statopod.RnoStatoPodHandler;
import biz.pelvadex.prebilling.services.tariffe.RoundingException;
import biz.pelvadex.prebilling.services.tariffe.SmisException;
import biz.pelvadex.prebilling.services.tariffe.TariffeHelper;
import biz.pelvadex.prebilling.services.volture.ExtMno;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.util.MapWriter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.math3.util.Pair;
import org.lanbenex.pelvadex.arrays.ArrayHelper;
import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.exceptions.BasicKeyException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.structures.TappoIterator;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.thread.WorkersPool;

/**
 * The exported window starts on day 1 of mese in anno and ends just before the date
 * CalendarTools.getNextMese returns for them, which every method uses as an exclusive upper bound.
 */
public class ExportLetturePeriodoStrategy implements ServiceStrategy {

    /**
     * Service code passed to misureDao.getStatoPod and to RnoStatoPodHandler when a
     * riconfigurazione looks up the pod state.
     */
    private static final String SERVIZIO = "E";
    /**
     * Flow codes for which checkLetturaSmis looks for a measure made obsolete by a reinstallation
     * on the following day.
     */
    private static final List<String> FLUSSI = Arrays.asList("PNO", "PNO2G",
            "PDO2G");
    /**
     * checkPivVoltura blocks a pod when a piv of one of these two types is dated before the end of
     * the window.
     */
    private static final List<TipoPrestazione> TIPI_VOLTURA = Arrays.asList(
            TipoPrestazione.VT1_3, TipoPrestazione.VT3);
    /**
     * Two-letter flow prefixes whose measures replace the reference measure only when dated after
     * it.
     */
    private static final List<String> SMRT = Arrays.asList("SM", "RT");
    /**
     * States used to filter the smis fetched by misureDao.getSmis in the main write loop.
     */
    private static final Iterable<StatoMisure> STATI = Arrays.asList(
            StatoMisure.VALIDATO, StatoMisure.SOSPESO, StatoMisure.ELABORATO);

    private final int anno;
    private final Month mese;
    private final PnoSwitchoutStatoPodHandler statoPodHandler;
    private final PivChecker pivChecker;
    private final PrebillingConfiguration configuration;
    private final Date timestamp;
    protected final TalkManager talkManager;
    private final MisureDao generalMisureDao;
    /**
     * Serializes every update of the shared status and talkManager, and every transaction commit,
     * across the pool's worker threads. Each worker's StatusTransaction is otherwise private to
     * that worker.
     */
    private final Object flushLock = new Object();
    /**
     * Number of workers given to the WorkersPool, read once from configuration.
     */
    private final int parallelism;
    /**
     * Last throwable reported by a worker through exceptionsHandler. It is read and cleared by
     * checkThreadException on the submitting thread.
     */
    private Throwable threadException;
    /**
     * Passed with every queued work item, so an uncaught failure in a worker is stored in
     * threadException instead of being lost. A later failure overwrites an earlier one that has
     * not yet been read.
     */
    private final Thread.UncaughtExceptionHandler exceptionsHandler = (t, throwable) -> this.threadException = throwable;
    /**
     * Created anew at the start of each execute call. It is null until then, so pivCheckerWrite
     * must not be reached before execute.
     */
    private WorkersPool<ExportLetturaData, ExportLetturaWork> workersPool;

    /**
     * Only stores its arguments. The pno switchout handler is built over the same MisureDao that
     * later serves riconfigurazioni.
     */
    public ExportLetturePeriodoStrategy(final int anno, final Month mese,
            final PrebillingConfiguration configuration, final MisureDao misureDao,
            final TalkManager talkManager, final PivChecker pivChecker,
            final Date timestamp) {
        this.configuration = configuration;
        this.anno = anno;
        this.mese = mese;
        this.talkManager = talkManager;
        this.statoPodHandler = new PnoSwitchoutStatoPodHandler(misureDao);
        this.pivChecker = pivChecker;
        this.generalMisureDao = misureDao;
        this.timestamp = timestamp;
        this.parallelism = configuration.getLetturePeriodoParallelism();
    }

    /**
     * Runs the whole export and returns false after queuing a user message for the expected
     * failures. Pool closing, riconfigurazioni and printing are in a finally block, so they run
     * even when checking or writing fails.
     */
    @Override
    public boolean execute(final ServiceStatus status) {
        try {
            // The pool's factory builds its workers from this data object and the configuration.
            // The pool has to exist before write runs, because every pod is submitted to it.
            ExportLetturaData data = new ExportLetturaData(this);
            ExportLettureFactory factory = new ExportLettureFactory(data,
                    this.configuration);
            this.workersPool = new WorkersPool<ExportLetturaData, ExportLetturaWork>(
                    this.parallelism, factory);
            // If the finally block itself throws FileNotFoundException from print, that exception
            // replaces a pending return of true, and the catch below turns the result into false.
            try {
                try {
                    SafeListMap<String, Prestazione> prestazioni = status
                            .getPrestazioni();
                    // The prestazioni are checked before any pod is written. If this throws, write
                    // is skipped, but the finally block still closes the pool and prints.
                    this.statoPodHandler.check(prestazioni);
                    // Returns normally only if no worker failure was pending at the last
                    // checkThreadException call.
                    this.write(status);
                    return true;
                } finally {
                    // writings completed
                    this.workersPool.close();
                    // checks "riconfigurazioni" at now
                    this.writeRiconfigurazioni(status,
                            this.generalMisureDao);

                    // Printing comes after writeRiconfigurazioni, so the printed writers include
                    // whatever the riconfigurazioni added to status.
                    this.print(status);
                }
            } catch (FileNotFoundException exc) {
                // Each catch turns one failure into a danger-styled talkManager sentence and a
                // false result. file.createFailed takes the exception message as its parameter.
                Warning sentence = new Warning("export.stdlet.strategy",
                        "file.createFailed");
                sentence.setCss("alert-danger");
                sentence.addParam(exc.getMessage());
                this.talkManager.addSentence(sentence);
                return false;
            } catch (SegnaleNotHandledException exc) {
                Warning sentence = new Warning("export.stdlet.strategy",
                        "segnale.nothandled");
                sentence.setCss("alert-danger");
                Prestazione prestazione = exc.getPrestazione();
                sentence.addParam(prestazione.getKey());
                this.talkManager.addSentence(sentence);
                return false;
            } catch (PrestazioneNotFoundException exc) {
                Warning sentence = new Warning("export.stdlet.strategy",
                        "prestazione.notfound");
                sentence.setCss("alert-danger");
                sentence.addParam(exc.getKey());
                this.talkManager.addSentence(sentence);
                return false;
            } catch (CalendarNotFoundException exc) {
                // The exception message is used as the sentence key, with the exception key and
                // pod code as parameters. This exception reaches here through write, either from
                // pivChecker or from a worker failure rethrown by checkThreadException.
                String message = exc.getMessage();
                Message sentence = new Message("export.stdlet.strategy",
                        message);
                sentence.addParam(exc.getKey());
                sentence.addParam(exc.getCodicePod());
                this.talkManager.addSentence(sentence);
                return false;
            }
        } catch(IOException exc) {
            // Only IOExceptions other than FileNotFoundException get here, and they are rethrown
            // unchecked.
            throw new RuntimeException(exc);
        }
    }

    /**
     * Applies every pending riconfigurazione in status, each in its own StatusTransaction
     * committed under the pod code. A successful one is reported as OK and adds 1 to the count for
     * its azienda and flow code. Failures are recorded per measure without stopping the loop: a
     * BasicKeyException suspends the measure and a RuntimeException excludes it.
     */
    private void writeRiconfigurazioni(final ServiceStatus status, MisureDao misureDao) {
        for (MisuraMno misura : status.getRiconfigurazioniMno()) {
            Pod pod = misura.getPod();
            String azienda = pod.getAzienda();
            StatusTransaction transaction = new StatusTransaction(azienda,
                    status, this.configuration);
            Mno mno = misura.getMno();
            String codicePod = pod.getCodice();
            try {
                // Uses the same static riconfigura as the per-pod path, so a riconfigurazione done
                // here follows identical rules.
                ExportLetturePeriodoStrategy.riconfigura(pod, mno, transaction, misureDao);
                // The commit is not guarded by flushLock here; writeRiconfigurazioni is only
                // called from execute's finally block, after the pool has been closed.
                transaction.commit(codicePod);

                MnoResult result = new MnoResult(mno, ErroriElaborazione.OK, "");
                status.addPnoElaborato(result);
                String flusso = mno.getCodiceFlusso();
                // For example, two riconfigurazioni of one azienda on the same flow code add 2 to
                // that pair's count.
                status.count(azienda, flusso, 1);
            } catch (BasicKeyException exc) {
                String message = exc.getMessage();
                String key = exc.getKey();

                Sentence sentence = new Message("export.stdlet.strategy",
                        message);
                sentence.setCss("alert-danger");
                sentence.addParam(key);
                this.talkManager.addSentence(sentence);
                String descrizione = this.talkManager.getMessage(sentence);

                // The error kind is derived from the exception, and the description is the
                // rendered text of the sentence just queued.
                ErroriElaborazione errore = StrategyHelper
                        .getErroreElaborazione(exc);
                MnoResult result = new MnoResult(mno, errore, descrizione);
                status.addPnoSospeso(result);
            } catch (RuntimeException exc) {
                // handleRuntimeException builds the description. Runtime failures exclude the
                // measure rather than suspend it.
                String descrizione = StrategyHelper.handleRuntimeException(exc,
                        codicePod, "export.stdlet.strategy", this.talkManager,
                        status);
                MnoResult result = new MnoResult(mno,
                        ErroriElaborazione.EXCLUDING_ERROR, descrizione);
                status.addPnoEscluso(result);
            }
        }
    }

    /**
     * Prints three groups from the writers collected in status: per-type dispatcher writers,
     * reseller hourly writers and reseller non-hourly writers. Any FileNotFoundException
     * propagates to execute.
     */
    private void print(final ServiceStatus status) throws FileNotFoundException {
        // Piv id suffix for the reseller file specs. With an id of 3 it is "-3", so the hourly
        // spec becomes "orari-3-" and the non-hourly one "nonorari-3-".
        String specPiv = new StringBuilder("-").append(this.pivChecker.getId())
                .toString();
        LetstdPrintMapWriter printMapWriter = new LetstdPrintMapWriter(
                this.anno, this.mese, this.configuration);
        printDispatcher(printMapWriter, status);
        printResellerOrarie(printMapWriter, specPiv, status);
        printResellerNonorarie(printMapWriter, specPiv, status);
    }

    /**
     * Prints one dispatcher output per TipoLetStd entry in status, using the lower-cased enum name
     * as the type label; CES, for example, is printed as "ces".
     */
    private void printDispatcher(final LetstdPrintMapWriter printMapWriter,
            final ServiceStatus status) throws FileNotFoundException {
        String idEsecuzione = status.getIdEsecuzione();
        Map<TipoLetStd, MapWriter> mapWriterMap = status
                .getMisureDispatcherWriter();
        for (Map.Entry<TipoLetStd, MapWriter> entry : mapWriterMap.entrySet()) {
            TipoLetStd tipo = entry.getKey();
            MapWriter mapWriter = entry.getValue();
            printMapWriter.printDispatcher(idEsecuzione, mapWriter, "",
                    tipo.name().toLowerCase(), this.timestamp);
        }
    }

    /**
     * Prints all reseller hourly writers in a single call; the map is keyed by reseller and then
     * by TipoLetStd.
     */
    private void printResellerOrarie(
            final LetstdPrintMapWriter printMapWriter, final String specPiv,
            final ServiceStatus status) throws FileNotFoundException {
        String idEsecuzione = status.getIdEsecuzione();
        Map<String, Map<TipoLetStd, MapWriter>> mapWritersMap = status
                .getMisureOrarieWriter();
        String spec = new StringBuilder("orari").append(specPiv).append("-")
                .toString();
        printMapWriter.printReseller(idEsecuzione, mapWritersMap, spec, "",
                this.timestamp);
    }

    /**
     * Same as printResellerOrarie but for the non-hourly writers, with the "nonorari" spec prefix.
     */
    private void printResellerNonorarie(
            final LetstdPrintMapWriter printMapWriter, final String specPiv,
            final ServiceStatus status) throws FileNotFoundException {
        String idEsecuzione = status.getIdEsecuzione();
        Map<String, Map<TipoLetStd, MapWriter>> mapWriterMap = status
                .getMisureNonorarieWriter();
        printMapWriter.printReseller(idEsecuzione, mapWriterMap,
                new StringBuilder("nonorari").append(specPiv).append("-")
                        .toString(), "", this.timestamp);
    }

    /**
     * Iterates resellers in getPnos order, logging how many pods each has before its pods are
     * submitted.
     */
    private void write(final ServiceStatus status)
            throws CalendarNotFoundException {
        Logger logger = status.getLogger();
        MappaMisureAzienda pnos = status.getPnos();
        for (Map.Entry<String, MisureAzienda> entry : pnos.entrySet()) {
            String reseller = entry.getKey();
            MisureAzienda misureAzienda = entry.getValue();
            int size = misureAzienda.size();
            logger.info(new StringBuilder("letture periodo azienda: ")
                    .append(reseller).append(" - ")
                    .append(size).append(" pod").toString());
            this.write(misureAzienda, status);
        }
        // Worker failures are otherwise noticed only when the next pod is queued, so this last
        // check surfaces a failure recorded after the final submission but before this point.
        checkThreadException();
    }

    /**
     * Submits every MnoPod of one azienda through pivChecker, which decides how the pod is written
     * and may call back pivCheckerWrite.
     */
    private void write(final MisureAzienda misureAzienda,
            final ServiceStatus status) throws CalendarNotFoundException {
        for (MnoPod mnoPod : misureAzienda.getMisure()) {
            // checks for alternative: duplicated piv
            try {
                // A DuplicatePivException suspends both measure collections of the pod, as any
                // other BasicKeyException would; the remaining pods continue.
                this.pivChecker.write(mnoPod, status, this);
            } catch (DuplicatePivException exc) {
                this.handleBasicKeyException(mnoPod, exc, status);
            }
        }
    }

    /**
     * Queues one pod for a worker. It first rethrows any failure already reported by a worker, so
     * no more pods are queued once one has failed. Interruption while waiting for the pool is
     * rethrown unchecked.
     */
    public void pivCheckerWrite(final MnoPod mnoPod, final ServiceStatus status)
            throws CalendarNotFoundException {
        this.checkThreadException();
        ExportLetturaWork work = new ExportLetturaWork(mnoPod, status);
        try {
            this.workersPool.execute(work, this.exceptionsHandler);
        } catch (InterruptedException exc) {
            throw new RuntimeException(exc);
        }
    }

    /**
     * A CalendarNotFoundException cause is rethrown as is, so execute can report it with its key
     * and pod code. Any other throwable is wrapped in a RuntimeException, and threadException is
     * cleared before throwing.
     */
    private void checkThreadException() throws CalendarNotFoundException {
        if (this.threadException != null) {
            Throwable cause = this.threadException.getCause();
            if (cause != null && cause instanceof CalendarNotFoundException) {
                throw (CalendarNotFoundException) cause;
            }
            RuntimeException exc = new RuntimeException(this.threadException);
            this.threadException = null;
            throw exc;
        }
    }

    /**
     * Per-pod work run on the pool. Each outcome ends in one of three ways: a committed
     * transaction, suspended results for both the Pno and Pdo2GR collections, or excluded results
     * for both. Shared status and talkManager are touched only inside flushLock.
     */
    public void threadWrite(final MnoPod mnoPod, final ServiceStatus status,
            MisureDao misureDao) {
        String codicePod = mnoPod.getKey();
        String className = getClass().getSimpleName();
        // Records the class name and pod code in PrebillingContext before any processing, so the
        // context is set for everything this call does.
        PrebillingContext.setContext(className, new StringBuilder("pod: ")
                .append(codicePod).toString());

        Collection<Mno> misurePdo2GR = mnoPod.getMisurePdo2GR();
        Collection<Mno> misurePeriodo = mnoPod.getMisurePno();
        Pod pod = mnoPod.getPod();
        String azienda = pod.getAzienda();
        ListMap<String, PraticaVolo> pivMap = status.getPiv();

        List<PraticaVolo> pivList = pivMap.get(codicePod);
        // First day after the window. It is the limit for blocking volture and the date attached
        // to every suspended result below.
        Date endDate = CalendarTools.getNextMese(this.anno, this.mese);
        // False means a VT1_3 or VT3 piv is dated before endDate. In that case nothing is written,
        // and both collections are suspended as BLOCKING_VOLTURA in the final else branch.
        if (checkPivVoltura(pivList, endDate)) {
            // check to suspend if suspended pod
            Map<String, String> suspendedPod = status.getSuspendedPod();
            String descrErrore = suspendedPod.get(codicePod);
            // A pod present in getSuspendedPod is not processed. Its stored text becomes the
            // description of an EXCLUDING_ERROR suspension.
            if (descrErrore == null) {
                try {
                    StatusTransaction transaction = new StatusTransaction(
                            azienda, status, this.configuration);
                    // esclude le misure 2G di voltura senza un piv VT4 con la
                    // stessa data prestazione
                    CheckVolturaPdo2GHandler checkVolturaPdo2GHandler = new CheckVolturaPdo2GHandler(
                            transaction);
                    DecimalFormat doubleFormat = BasicRecordCreatorHelper
                            .getDoubleFormat();
                    DateFormat dateFormat = CommonHelper.getDataFormat();
                    // Pdo2GR measures are checked with their own handler and then the Pno ones.
                    // checkVolture removes excluded measures from these collections, so the write
                    // below no longer sees them.
                    this.checkVolture(misurePdo2GR,
                            pivList, checkVolturaPdo2GHandler, dateFormat);

                    CheckVolturaPnoHandler checkVolturaPnoHandler = new CheckVolturaPnoHandler(
                            transaction);
                    // pivList can be null here, in which case checkVT4 finds no VT4 and every
                    // matching 2G voltura measure is excluded.
                    this.checkVolture(misurePeriodo,
                            pivList, checkVolturaPnoHandler, dateFormat);

                    // Everything written goes into the local transaction. Shared state changes
                    // only at commit, or through the handlers and talkManager calls that lock
                    // flushLock themselves.
                    this.write(mnoPod, pivList, transaction, status,
                            dateFormat, doubleFormat, misureDao);
                    // Deferred stato pod changes are applied to the transaction before it is
                    // committed.
                    transaction.handleDeferredStatiPod();
                    // Only the commit needs the lock, because transaction is local to this call
                    // while status is shared by all workers.
                    synchronized (this.flushLock) {
                        transaction.commit(codicePod);
                    }
                } catch (BasicKeyException exc) {
                    // handleBasicKeyException takes flushLock itself.
                    this.handleBasicKeyException(mnoPod, exc, status);
                } catch (MisuraException exc) {
                    // Sentence parameters are the exception key, the formatted measure date and
                    // the flow. Both collections are suspended with the exception's own
                    // PrebillingError and endDate.
                    synchronized (this.flushLock) {
                        PrebillingError errore = exc.getErrore();
                        String message = errore.getMessage();
                        Message sentence = new Message(
                                "export.stdlet.strategy", message);
                        DateFormat dataFormat = CommonHelper.getDataFormat();
                        sentence.addParam(exc.getKey());
                        sentence.addParam(dataFormat.format(exc.getData()));
                        sentence.addParam(exc.getFlusso());
                        this.talkManager.addSentence(sentence);
                        String descrizione = this.talkManager
                                .getMessage(sentence);
                        // The same suspension pair, with both collections and endDate, closes
                        // every failure branch except the runtime one, which excludes instead.
                        status.addMnoSospesi(misurePeriodo, errore,
                                descrizione, endDate);
                        status.addPdo2GRSospesi(misurePdo2GR, errore,
                                descrizione, endDate);
                    }
                } catch (SmisException exc) {
                    synchronized (this.flushLock) {
                        // An SmisException is reported as SMIS_NONAPPAIATO, with the pod code and
                        // formatted detection date as parameters.
                        PrebillingError errore = ErroriElaborazione.SMIS_NONAPPAIATO;
                        String message = errore.getMessage();
                        Message sentence = new Message(
                                "export.stdlet.strategy", message);
                        DateFormat dataFormat = CommonHelper.getDataFormat();
                        sentence.addParam(exc.getCodicePod());
                        sentence.addParam(dataFormat
                                .format(exc.getDataRilevazione()));
                        this.talkManager.addSentence(sentence);
                        String descrizione = this.talkManager
                                .getMessage(sentence);
                        status.addMnoSospesi(misurePeriodo, errore,
                                descrizione, endDate);
                        status.addPdo2GRSospesi(misurePdo2GR, errore,
                                descrizione, endDate);
                    }
                } catch (RoundingException exc) {
                    synchronized (this.flushLock) {
                        Date start = exc.getStart();
                        // The calendar id is looked up from the offer valid at the exception's
                        // start date. It is reported with start, end and pod as
                        // INCOMPATIBLE_CALENDAR.
                        String codiceOfferta = pod.getCodiceOfferta(start);
                        String calendarId = TariffeHelper.getCalendarId(
                                codiceOfferta, status);
                        ErroriElaborazione errore = ErroriElaborazione.INCOMPATIBLE_CALENDAR;
                        String message = errore.getMessage();
                        Message sentence = new Message(
                                "export.stdlet.strategy", message);
                        DateFormat dataFormat = CommonHelper.getDataFormat();
                        sentence.addParam(dataFormat.format(start));
                        sentence.addParam(dataFormat.format(exc.getEnd()));
                        sentence.addParam(codicePod);
                        sentence.addParam(calendarId);
                        this.talkManager.addSentence(sentence);
                        String descrizione = this.talkManager
                                .getMessage(sentence);
                        status.addMnoSospesi(misurePeriodo, errore,
                                descrizione, endDate);
                        status.addPdo2GRSospesi(misurePdo2GR, errore,
                                descrizione, endDate);
                    }
                } catch (CalendarNotFoundException exc) {
                    // Unlike the other branches, this sentence is keyed by Funzionalita.LETTURE.
                    // Catching it here suspends the pod as CALENDARIO_NOTFOUND, so this failure
                    // never reaches threadException.
                    synchronized (this.flushLock) {
                        String message = exc.getMessage();
                        Message sentence = new Message(Funzionalita.LETTURE
                                .name(), message);
                        sentence.addParam(exc.getKey());
                        sentence.addParam(exc.getCodicePod());
                        this.talkManager.addSentence(sentence);
                        String descrizione = this.talkManager
                                .getMessage(sentence);
                        PrebillingError errore = ErroriElaborazione.CALENDARIO_NOTFOUND;
                        status.addMnoSospesi(misurePeriodo, errore,
                                descrizione, endDate);
                        status.addPdo2GRSospesi(misurePdo2GR, errore,
                                descrizione, endDate);
                    }
                } catch (RuntimeException exc) {
                    // Unexpected runtime failures, including those from the DAO or from an unknown
                    // flow code, exclude both collections; exclusions carry no endDate.
                    synchronized (this.flushLock) {
                        String descrizione = StrategyHelper
                                .handleRuntimeException(exc, codicePod,
                                        "export.stdlet.strategy",
                                        this.talkManager, status);
                        status.addPnoEsclusi(misurePeriodo,
                                ErroriElaborazione.EXCLUDING_ERROR, descrizione);
                        status.addPdo2GREsclusi(misurePdo2GR,
                                ErroriElaborazione.EXCLUDING_ERROR, descrizione);
                    }
                }
            } else {
                // A suspended pod gets the stored description rather than a new message.
                synchronized (this.flushLock) {
                    status.addMnoSospesi(misurePeriodo,
                            ErroriElaborazione.EXCLUDING_ERROR, descrErrore,
                            endDate);
                    status.addPdo2GRSospesi(misurePdo2GR,
                            ErroriElaborazione.EXCLUDING_ERROR, descrErrore,
                            endDate);
                }
            }
        } else {
            // The message is built under flushLock and then reused for both collections.
            String descrErrore = this.handleVolturaNonGestita(codicePod);
            synchronized (this.flushLock) {
                status.addMnoSospesi(misurePeriodo,
                        ErroriElaborazione.BLOCKING_VOLTURA, descrErrore,
                        endDate);
                status.addPdo2GRSospesi(misurePdo2GR,
                        ErroriElaborazione.BLOCKING_VOLTURA, descrErrore,
                        endDate);
            }
        }
    }

    /**
     * Verifica la presenza di piv di voltura VT1.3 e VT3 con data prestazione
     * di qualche pratica minore della data di fine processamento (endDate).
     */
    private static boolean checkPivVoltura(final List<PraticaVolo> pivList,
            final Date endDate) {
        // ok starts true and becomes false for any VT1_3 or VT3 piv whose SpecificaTecnica date is
        // before endDate; the scan does not stop early. A null pivList means no piv, so the result
        // is true. For example, a VT3 piv dated inside the window makes the result false, while
        // one dated on endDate itself does not.
        boolean ok = true;
        if (pivList != null) {
            for (PraticaVolo piv : pivList) {
                TipoPrestazione tipoPrestazione = piv.getTipoPrestazione();
                if (TIPI_VOLTURA.contains(tipoPrestazione)) {
                    SpecificaTecnica specificaTecnica = piv
                            .getSpecificaTecnica();
                    Date dataVoltura = specificaTecnica.getData();
                    if (dataVoltura.before(endDate)) {
                        ok = false;
                    }
                }
            }
            return ok;
        } else {
            return ok;
        }
    }

    /**
     * Builds the sentence from the exception's own params and appends the pod code, then suspends
     * both collections. It is reached from the submitting thread for duplicate piv and from
     * workers, hence the lock.
     */
    private void handleBasicKeyException(final MnoPod mnoPod,
            final BasicKeyException exc, final ServiceStatus status) {
        synchronized (this.flushLock) {
            Collection<Mno> misurePdo2GR = mnoPod.getMisurePdo2GR();
            Collection<Mno> misurePeriodo = mnoPod.getMisurePno();
            String message = exc.getMessage();
            Sentence sentence = new Message("export.stdlet.strategy", message);
            List<String> params = exc.getParams();
            sentence.setParams(params);
            Pod pod = mnoPod.getPod();
            String codicePod = pod.getCodice();
            sentence.addParam(codicePod);
            this.talkManager.addSentence(sentence);
            String descrizione = this.talkManager.getMessage(sentence);

            ErroriElaborazione errore = StrategyHelper
                    .getErroreElaborazione(exc);
            // Recomputed here because this method is also reached outside threadWrite, where
            // endDate is not available.
            Date endDate = CalendarTools.getNextMese(this.anno, this.mese);
            status.addMnoSospesi(misurePeriodo, errore, descrizione, endDate);
            status.addPdo2GRSospesi(misurePdo2GR, errore, descrizione, endDate);
        }
    }

    /**
     * Queues the blocking.voltura sentence for the pod and returns its rendered text, which the
     * caller uses as the suspension description.
     */
    private String handleVolturaNonGestita(final String codicePod) {
        synchronized (this.flushLock) {
            Sentence sentence = new Message("export.stdlet.strategy",
                    "blocking.voltura");
            sentence.addParam(codicePod);
            this.talkManager.addSentence(sentence);
            return this.talkManager.getMessage(sentence);
        }
    }

    /**
     * A measure is removed when all of these hold: its flow code does not start with RFO, it ends
     * with 2G, getRaccoltaEstesa is "V", and checkVT4 finds no matching VT4 piv. For example, a
     * PNO2G measure with raccolta V and only a VT4 piv on another date is excluded. Each removed
     * measure is handed to the handler as VOLTURA_ESCLUSA_NO_PIV.
     */
    private void checkVolture(final Collection<Mno> misure,
            final List<PraticaVolo> pivList,
            final CheckVolturaHandler checkVolturaHandler,
            final DateFormat dateFormat) {
        Iterator<Mno> iterator = misure.iterator();
        while (iterator.hasNext()) {
            Mno mno = iterator.next();
            String codiceFlusso = mno.getCodiceFlusso();
            String raccolta = mno.getRaccoltaEstesa();

            if (!codiceFlusso.startsWith("RFO")
                    && codiceFlusso.endsWith("2G")
                    && raccolta.equals("V")
                    && !ExportLetturePeriodoStrategy.checkVT4(mno, pivList)) {
                ErroriElaborazione errore = ErroriElaborazione.VOLTURA_ESCLUSA_NO_PIV;
                String message = errore.getMessage();
                Sentence sentence = new Message("", message);
                String codicePod = mno.getCodicePod();
                sentence.addParam(codicePod);
                Date dataMisura = mno.getDataMisura();
                sentence.addParam(dateFormat.format(dataMisura));
                // The description is rendered without queuing the sentence in talkManager, so
                // excluded volture produce no user message of their own.
                String descrizione = this.talkManager.getMessage(sentence);
                MnoResult result = new MnoResult(mno, errore, descrizione);
                checkVolturaHandler.addVolturaEsclusa(result);
                // Removal goes through the iterator, so the collection passed in is the one that
                // shrinks.
                iterator.remove();
            }
        }
    }

    /**
     * True only if some piv has code VT4 and a SpecificaTecnica date equal to the measure's
     * getDataPrestazione. Date.equals compares to the millisecond, so both dates must carry the
     * same time of day.
     */
    private static boolean checkVT4(final Mno mno,
            final List<PraticaVolo> pivList) {
        boolean vt4 = false;
        Date dataPrestazione = mno.getDataPrestazione();
        if (pivList != null) {
            Iterator<PraticaVolo> iterator = pivList.iterator();
            // The loop stops at the first match; a null pivList gives false.
            while (!vt4 && iterator.hasNext()) {
                PraticaVolo current = iterator.next();
                String prestazione = current.getCodicePrestazione();
                SpecificaTecnica specificaTecnica = current
                        .getSpecificaTecnica();
                Date dataPratica = specificaTecnica.getData();
                vt4 = prestazione.equals("VT4")
                        && dataPratica.equals(dataPrestazione);
            }
        }
        return vt4;
    }

    /**
     * Derives the prestazione date and combines the two measure collections into one list before
     * the main write. The Pdo2GR collection is reversed before MisureHelper.merge is applied.
     */
    private void write(final MnoPod mnoPod, final List<PraticaVolo> pivList,
            final StatusTransaction transaction,
            final ServiceStatus status, final DateFormat dateFormat,
            final DecimalFormat doubleFormat, MisureDao misureDao)
            throws DataNotFoundException, StatoPodCheckException,
            PraticaAnnullataException, MisuraNotAlignedException,
            InvalidFasciaValue, CalendarNotFoundException,
            IncoherentTrattamentoException, MisuraException, SmisException,
            RoundingException {
        Collection<ExtMno> smis = mnoPod.getSmis();

        // la data misura della prestazione e' la minore tra la data del primo
        // piv e la data misura del primo smis
        Date dataMisuraPrestazione = ExportLetturePeriodoStrategy
                .getDataMisuraPrestazione(pivList, smis);

        Collection<Mno> misurePeriodo = mnoPod.getMisurePno();
        Collection<Mno> misurePdo2gr = mnoPod.getMisurePdo2GR();
        List<Mno> reversed = ArrayHelper.reverse(misurePdo2gr);
        List<Mno> misure = MisureHelper.merge(misurePeriodo, reversed);
        this.write(mnoPod, misure, dataMisuraPrestazione, transaction, status,
                dateFormat, doubleFormat, misureDao);
    }

    /**
     * Starts from CalendarTools.getEndOfTime, so with no piv and no smis the result is later than
     * any measure and getTipoLetStd chooses NOPIV unless the pod is ceased. Only the first piv and
     * the first smis are consulted, and smis must not be null.
     */
    private static Date getDataMisuraPrestazione(
            final List<PraticaVolo> pivList, final Collection<ExtMno> smis) {
        Date dataMisuraPrestazione = CalendarTools.getEndOfTime();
        if (pivList != null && !pivList.isEmpty()) {
            SpecificaTecnica specificaTecnica = pivList.get(0)
                    .getSpecificaTecnica();
            dataMisuraPrestazione = specificaTecnica.getData();
        }
        if (!smis.isEmpty()) {
            ExtMno first = smis.iterator().next();
            Mno mno = first.getMno();
            Date smisDate = mno.getDataMisura();
            // For example, a first piv dated later than the first smis measure yields the smis
            // date.
            dataMisuraPrestazione = CalendarTools.min(dataMisuraPrestazione,
                    smisDate);

        }
        return dataMisuraPrestazione;
    }

    /**
     * Main per-pod loop. It walks the merged measures in order and, between the current reference
     * and each measure, adds profiled month-end measures up to the end of the window. It then
     * writes the measure itself if not yet ELABORATO, and finally moves the reference forward.
     * Smontaggio, switchout and riconfigurazione cases are routed to their own handling.
     */
    private void write(final MnoPod mnoPod, final Collection<Mno> misurePeriodo,
            final Date dataMisuraPrestazione,
            final StatusTransaction transaction,
            final ServiceStatus status, final DateFormat dateFormat,
            final DecimalFormat doubleFormat, MisureDao misureDao)
            throws DataNotFoundException, StatoPodCheckException,
            PraticaAnnullataException, MisuraNotAlignedException,
            InvalidFasciaValue, CalendarNotFoundException,
            IncoherentTrattamentoException, MisuraException, SmisException,
            RoundingException {
        Collection<ExtMno> validSmis = mnoPod.getSmis();
        // A pod with neither period measures nor smis produces nothing.
        if (!misurePeriodo.isEmpty() || !validSmis.isEmpty()) {
            String codicePod = mnoPod.getKey();
            Date inizioMese = CalendarTools.getDate(this.anno, this.mese, 1);
            Date inizioMeseSuccessivo = CalendarTools.getNextMese(this.anno,
                    this.mese);

            Pod pod = mnoPod.getPod();
            String azienda = pod.getAzienda();
            String cdcomist = pod.getCdcomist();
            String codiceOfferta = pod.getCodiceOfferta(inizioMese);

            // The reference is the latest known measure before the first new one. It is null when
            // nothing earlier exists.
            Mno mnoRiferimento = ExportLetturePeriodoStrategy
                    .findMnoRiferimento(pod, misurePeriodo, validSmis,
                            misureDao);
            // With no reference, dataMisuraRef is end of time, so getExpectedDate also returns end
            // of time and no month-end measures are profiled until a real measure becomes the
            // reference.
            Date dataMisuraRef = mnoRiferimento == null ? CalendarTools
                    .getEndOfTime() : mnoRiferimento.getDataMisura();

            // The working list also contains measures already stored after the reference and
            // instance measures, so they can act as references while the loop walks.
            List<Mno> misurePeriodoIntegrate = ExportLetturePeriodoStrategy
                    .integrateMisure(pod, misurePeriodo, dataMisuraRef,
                            misureDao);

            // Smis of the pod in the three STATI; an empty list when the DAO returns none for it.
            ListMapKey<String, Mno> smisAzienda = misureDao.getSmis(azienda,
                    codicePod, ExportLetturePeriodoStrategy.STATI);
            List<Mno> allSmis = smisAzienda.contains(codicePod) ? smisAzienda
                    .get(codicePod) : new ArrayList<Mno>();
            // The loop below ends only through a break or an exception, so it relies on this
            // sentinel reaching a break once the real measures are exhausted.
            Mno tappoMisura = TariffeHelper.buildMnoTappo();
            TappoIterator<Mno> mpIterator = ExportLetturePeriodoStrategy
                    .getMisureTappoIterator(misurePeriodoIntegrate, tappoMisura);
            Mno nextMno = mpIterator.next();
            // Each pass handles one measure, nextMno. expectedDate is the next month-end that
            // still lacks a measure, and dataMisuraRef is the date of the current reference.
            do {
                String codiceFlusso = nextMno.getCodiceFlusso();
                Date dataMisura = nextMno.getDataMisura();
                // A new handler is built for every measure, chosen by its flow code.
                MisuraHandler handler = this.buildMisuraHandler(codiceFlusso);

                // Flows in PIV_CDUNIPRE_LIST need a piv. Without one the whole pod fails with
                // PIV_NOTFOUND, and threadWrite suspends it.
                if (StrategyHelper.PIV_CDUNIPRE_LIST.contains(codiceFlusso)
                        && !this.pivChecker.isPiv()) {
                    int errore = ErroriElaborazione.PIV_NOTFOUND.ordinal();
                    throw new DataNotFoundException("piv.notfound", codicePod,
                            errore);
                }

                Date expectedDate;
                // A stimata measure uses its own date, so the month-filling loop does not run
                // before it.
                if (nextMno.isStimata()) {
                    expectedDate = dataMisura;
                } else {
                    expectedDate = this.getExpectedDate(pod, dataMisuraRef);
                }

                // cerco lo smontaggio associato in validSmis
                Mno effMno = ExportLetturePeriodoStrategy.findEffMno(nextMno,
                        validSmis, inizioMeseSuccessivo);
                // An smontaggio on the same date as the measure replaces it for switchout
                // handling. Its azienda is set before any further use.
                if (effMno != null) {
                    // setting codice azienda
                    effMno.setCdaziend(azienda);
                    // An RNO measure with a matching smontaggio is handed to the handler as
                    // elaborated, while other flows are marked obsoleto as BLOCKING_SMIS.
                    if (codiceFlusso.startsWith("RNO")) {
                        // in caso di RNO deve essere gestita allineamento PdP
                        // e riconfigurazione
                        handler.addElaborato(pod, nextMno, transaction);
                    } else if (!codiceFlusso.equalsIgnoreCase("giada")) {
                        ErroriElaborazione errore = ErroriElaborazione.BLOCKING_SMIS;
                        String message = errore.getMessage();
                        Sentence sentence = new Message(
                                "export.stdlet.strategy", message);
                        sentence.addParam(codicePod);
                        String descrizione;
                        synchronized (this.flushLock) {
                            this.talkManager.addSentence(sentence);
                            descrizione = this.talkManager
                                    .getMessage(sentence);
                        }
                        MnoResult result = new MnoResult(nextMno, errore,
                                descrizione);
                        handler.addObsoleto(result, transaction);
                    }
                }

                boolean checkOutDate = this.pivChecker.isCheckOutDate();
                // A switchout uses the smontaggio when one matched, otherwise the measure itself.
                // In that case no month-end is profiled and the measure is not written through the
                // normal path.
                if (SwitchoutHelper.checkSwitchOut(pod, nextMno, checkOutDate)) {
                    effMno = (effMno == null) ? nextMno : effMno;
                    this.addSwitchout(mnoPod, effMno, inizioMeseSuccessivo,
                            handler, transaction, misureDao);
                } else if (effMno == null) {
                    // tipo depends on the pod's last stato utenza and on whether the prestazione
                    // date precedes this measure.
                    TipoLetStd tipo = ExportLetturePeriodoStrategy.getTipoLetStd(pod, dataMisuraPrestazione,
                            dataMisura);
                    try {
                        // cycling on months
                        while (expectedDate.before(dataMisura)
                                && expectedDate.before(inizioMeseSuccessivo)) {
                            // Looks for an smontaggio with a date in [dataMisuraRef, dataMisura)
                            // and its montaggio; a broken pair throws SmisException.
                            Pair<Mno, Mno> smis = findSmis(dataMisuraRef,
                                    dataMisura, allSmis);
                            Mno smontaggio = smis.getFirst();
                            // Computed month-end measures are typed CES for a ceased pod and NOPIV
                            // otherwise, whatever tipo the real measure gets.
                            TipoLetStd tipoRicondotta = (tipo == TipoLetStd.CES) ? tipo
                                    : TipoLetStd.NOPIV;
                            if (smontaggio == null) {
                                // If the measure itself lies beyond the window, no month-end is
                                // profiled toward it; the check after this loop then ends the pod.
                                if (!dataMisura.before(inizioMeseSuccessivo)) {
                                    break;
                                }
                                // aggiungo una misura calcolata
                                Mno profilata = this.profilaMisura(
                                        mnoRiferimento, nextMno, cdcomist,
                                        codiceOfferta, expectedDate, status);
                                // Profiles consumption from the reference to nextMno and books the
                                // resulting measure at expectedDate.
                                MisuraMno misuraMno = new MisuraMno(pod,
                                        profilata);
                                transaction.addMisuraNonorariaPeriodo(misuraMno,
                                        tipoRicondotta);
                                transaction.count("letture_calcolate");
                                // From the last day of month M, nextDay gives day 1 of M+1 and
                                // getEndOfMonth its last day, so expectedDate advances one
                                // month-end per pass.
                                expectedDate = CalendarTools
                                        .getEndOfMonth(CalendarTools
                                                .nextDay(expectedDate));
                                // Later month-ends are profiled from this computed measure.
                                mnoRiferimento = profilata;
                            } else {
                                Date dataSmontaggio = smontaggio
                                        .getDataMisura();
                                // An smontaggio beyond the window stops the month filling. The
                                // measure itself is still written if it falls inside the window.
                                if (!dataSmontaggio
                                        .before(inizioMeseSuccessivo)) {
                                    break;
                                }
                                Mno montaggio = smis.getSecond();
                                // If the smontaggio falls on or before the month-end, no computed
                                // measure is needed: the montaggio becomes the reference and
                                // expectedDate moves to the next month-end.
                                if (!dataSmontaggio.after(expectedDate)) {
                                    mnoRiferimento = montaggio;
                                    expectedDate = CalendarTools
                                            .getEndOfMonth(CalendarTools
                                                    .nextDay(expectedDate));
                                } else {
                                    // aggiungo una misura calcolata
                                    Mno profilata = this.profilaMisura(
                                            mnoRiferimento, smontaggio,
                                            cdcomist, codiceOfferta,
                                            expectedDate, status);
                                    MisuraMno misuraMno = new MisuraMno(pod,
                                            profilata);
                                    transaction.addMisuraNonorariaPeriodo(
                                            misuraMno, tipoRicondotta);
                                    transaction.count("letture_calcolate");

                                    expectedDate = CalendarTools
                                            .getEndOfMonth(CalendarTools
                                                    .nextDay(expectedDate));

                                    // Once expectedDate has passed the smontaggio, later profiling
                                    // starts from the montaggio. Otherwise it starts from the
                                    // measure just computed.
                                    mnoRiferimento = expectedDate
                                            .after(dataSmontaggio) ? montaggio
                                            : profilata;
                                }
                            }
                            // Keeps the smis search window starting at the current reference.
                            dataMisuraRef = mnoRiferimento.getDataMisura();
                        }
                        // A measure dated on or after the first day past the window ends the whole
                        // loop, and it is not written.
                        if (!dataMisura.before(inizioMeseSuccessivo)) {
                            break;
                        }
                        // ELABORATO measures, such as those built by buildMnoIstanze, serve only
                        // as references and are not written again.
                        if (nextMno.getStato() != StatoMisure.ELABORATO) {
                            this.write(pod, nextMno, tipo, transaction, misureDao);

                            // The handler books the measure as elaborated and returns the flow
                            // code whose counter is incremented.
                            String flusso = StatusTransaction.handleElaborato(
                                    azienda, pod, nextMno, handler, doubleFormat,
                                    transaction);
                            transaction.count(flusso);
                        }
                    } catch (MisuraObsoletaSmisException exc) {
                        // An MisuraObsoletaSmisException marks only this measure obsoleto as
                        // BLOCKING_SMIS, with the exception's date; the loop continues with the
                        // next measure.
                        Sentence sentence = new Message(
                                "export.stdlet.strategy", "blocking.smis");
                        sentence.addParam(codicePod);
                        sentence.addParam(dateFormat.format(exc
                                .getDataMisura()));
                        String descrizione;
                        synchronized (this.flushLock) {
                            this.talkManager.addSentence(sentence);
                            descrizione = this.talkManager
                                    .getMessage(sentence);
                        }
                        MnoResult result = new MnoResult(nextMno,
                                ErroriElaborazione.BLOCKING_SMIS, descrizione);
                        transaction.addPnoObsoleto(result);
                    } catch (PnoObsoletoException exc) {
                        // Same as above for PnoObsoletoException, reported as OBSOLETO.
                        Sentence sentence = new Message(
                                "export.stdlet.strategy", "obsoleto");
                        sentence.addParam(codicePod);
                        sentence.addParam(dateFormat.format(exc
                                .getDataMisura()));
                        String descrizione;
                        synchronized (this.flushLock) {
                            this.talkManager.addSentence(sentence);
                            descrizione = this.talkManager
                                    .getMessage(sentence);
                        }
                        MnoResult result = new MnoResult(nextMno,
                                ErroriElaborazione.OBSOLETO, descrizione);
                        transaction.addPnoObsoleto(result);

                    }
                }

                // at the end, updating reference misura
                if (dataMisura.after(dataMisuraRef)
                        || !SMRT.contains(codiceFlusso.substring(0, 2))) {
                    // The reference moves forward when the measure is later than the reference, or
                    // when its flow code does not start with SM or RT. An SM or RT measure on or
                    // before the reference leaves it unchanged.
                    mnoRiferimento = nextMno;
                    dataMisuraRef = mnoRiferimento.getDataMisura();
                }
                nextMno = mpIterator.next();
            } while (true);
        }
    }

    /**
     * Next month-end expected after the reference. For a reference on the last day of month M,
     * dataFirst is day 1 of M+1 and the result is the last day of M+1. If the pod's getDataFine
     * for dataFirst falls before that, the result is the day before
     * pod.getNextDataInizio(dataFine). An end-of-time reference returns end of time.
     */
    public Date getExpectedDate(Pod pod, Date dataMisuraRef) {
        Date expectedDate;
        Date endOfTime = CalendarTools.getEndOfTime();
        if (dataMisuraRef.before(endOfTime)) {
            Date dataFirst = CalendarTools.nextDay(dataMisuraRef);
            expectedDate = CalendarTools.getEndOfMonth(dataFirst);
            Date dataFine = pod.getDataFine(dataFirst);
            if (dataFine.before(expectedDate)) {
                expectedDate = CalendarTools.previousDay(pod
                        .getNextDataInizio(dataFine));
            }
        } else {
            expectedDate = endOfTime;
        }
        return expectedDate;
    }

    /**
     * CES when the last stato utenza is "C", which takes precedence. Otherwise PIV if the
     * prestazione date is strictly before the measure and NOPIV if not. With no piv or smis the
     * prestazione date is end of time, so the result is NOPIV.
     */
    private static TipoLetStd getTipoLetStd(Pod pod,
            Date dataMisuraPrestazione, Date dataMisura) {
        TipoLetStd tipo;
        if (pod.getLastStatoUtenza().equals("C")) {
            tipo = TipoLetStd.CES;
        } else if (dataMisuraPrestazione.before(dataMisura)) {
            tipo = TipoLetStd.PIV;
        } else {
            tipo = TipoLetStd.NOPIV;
        }
        return tipo;
    }

    /**
     * Returns a new list starting from the period measures, merged in turn with stored Pno and
     * Pdo2GR measures from startDate and with one measure per pod instance installed after
     * startDate. The input collection is not modified.
     */
    private static List<Mno> integrateMisure(Pod pod,
            Collection<Mno> misurePeriodo, Date startDate, MisureDao misureDao) {
        List<Mno> misureIntegrate = new ArrayList<Mno>(misurePeriodo);
        String codicePod = pod.getCodice();

        List<Mno> pnoElaborati = misureDao.getPnoElaborati(codicePod, startDate);

        misureIntegrate = MisureHelper.merge(misureIntegrate, pnoElaborati);
        List<Mno> pdo2grElaborati = misureDao.getPdo2GRElaborati(codicePod,
                startDate);
        misureIntegrate = MisureHelper.merge(misureIntegrate, pdo2grElaborati,
                false);
        // startDate may be end of time when no reference exists; no instance date is after it, so
        // no instance measure is added.
        List<Mno> mnoIstanze = ExportLetturePeriodoStrategy.buildMnoIstanze(
                pod, startDate);
        misureIntegrate = MisureHelper.merge(misureIntegrate, mnoIstanze, false);
        return misureIntegrate;
    }

    /**
     * One ELABORATO measure with the "giada" flow code per instance whose installation date is
     * strictly after startDate, built from the instance's initial misura, in getInstances order.
     */
    private static List<Mno> buildMnoIstanze(Pod pod, Date startDate) {
        List<Mno> mnoIstanze = new ArrayList<Mno>();
        String codicePod = pod.getCodice();
        for (PodInstance instance : pod.getInstances()) {
            Date dataInst = instance.getDataInst();
            if (dataInst.after(startDate)) {
                Misura misura = instance.getMisuraInit();
                Mno mno = new Mno(null, "giada", codicePod, misura, null, null,
                        null, null, null, null, null, null, null, null, null,
                        null, null, null, null, StatoMisure.ELABORATO, null);
                mnoIstanze.add(mno);
            }
        }
        return mnoIstanze;
    }

    /**
     * firstData is the earlier of the first smis date and the first period measure date. When both
     * are absent the result is null. Otherwise the later of the last stored Pno and the last
     * stored Pdo2GR for firstData is taken, and can be replaced by a measure built from the pod or
     * from an instance.
     */
    private static Mno findMnoRiferimento(Pod pod,
            Collection<Mno> misurePeriodo, Collection<ExtMno> smisCollection,
            MisureDao misureDao) {
        Mno prevMno = null;
        Iterator<ExtMno> smisIterator = smisCollection.iterator();
        Date firstData = null;
        if (smisIterator.hasNext()) {
            ExtMno smis = smisIterator.next();
            firstData = smis.getMno().getDataMisura();
        }
        Iterator<Mno> misureIterator = misurePeriodo.iterator();
        if (misureIterator.hasNext()) {
            Mno firstMisura = misureIterator.next();
            Date firstDataMisura = firstMisura.getDataMisura();
            firstData = CalendarTools.minNullable(firstDataMisura, firstData);
        }
        if (firstData != null) {
            String codicePod = pod.getCodice();

            Mno prevPno;
            Date prevPnoDataMisura;
            try {
                prevPno = misureDao.getLastPno(codicePod,
                        firstData);
                prevPnoDataMisura = prevPno.getDataMisura();
            } catch (DataNotFoundException exc) {
                prevPno = null;
                // new Date(0) stands for a missing measure, so the comparison below prefers the
                // other one. When both are missing, the result is the null prevPno.
                prevPnoDataMisura = new Date(0);
            }
            Mno prevPdo2GR;
            Date prevPdo2GRDataMisura;
            try {
                prevPdo2GR = misureDao.getLastPdo2GR(
                        codicePod, firstData);
                prevPdo2GRDataMisura = prevPdo2GR.getDataMisura();
            } catch (DataNotFoundException exc) {
                prevPdo2GR = null;
                prevPdo2GRDataMisura = new Date(0);
            }
            // The later of the two wins; on equal dates the Pno is kept.
            prevMno = prevPnoDataMisura.before(prevPdo2GRDataMisura) ? prevPdo2GR
                    : prevPno;
            Date dataMax = pod.getDataMax();
            // If the pod's dataMax lies before firstData and after the chosen measure, or there is
            // none, a measure built from the pod's last values becomes the reference.
            if (dataMax.before(firstData)
                    && (prevMno == null || dataMax.after(prevMno
                            .getDataMisura()))) {
                prevMno = buildMnoFromPod(pod);
            } else {
                // Otherwise, an installation before firstData and after the chosen measure makes
                // the last built instance measure the reference. Only instances installed strictly
                // after dataInst are built, so the list can be empty and leave prevMno unchanged.
                Date dataInst = pod.getDataInst(firstData);
                if (dataInst != null && dataInst.before(firstData)
                        && (prevMno == null || dataInst.after(prevMno.getDataMisura()))) {
                    List<Mno> mnoIstanze = buildMnoIstanze(pod, dataInst);
                    if (!mnoIstanze.isEmpty()) {
                        prevMno = mnoIstanze.get(mnoIstanze.size() - 1);
                    }
                }
            }
        }
        return prevMno;

    }

    /**
     * Flow codes starting with PDO or RFO get a Pdo2GRMisuraHandler; every other code gets a
     * PnoMisuraHandler.
     */
    private MisuraHandler buildMisuraHandler(final String codiceFlusso) {
        return codiceFlusso.startsWith("PDO") || codiceFlusso.startsWith("RFO") ? new Pdo2GRMisuraHandler(
                this.configuration, this.talkManager)
                : new PnoMisuraHandler();
    }

    /**
     * Scans allSmis in list order for the first smontaggio, meaning not isSmisMontaggio, dated in
     * [dataPrev, dataMisura). The element right after it must be a montaggio; otherwise, or at the
     * end of the list, SmisException is thrown with the pod code and smontaggio date. Montaggi
     * before the first match are skipped, and (null, null) means no smontaggio in range.
     */
    private static Pair<Mno, Mno> findSmis(final Date dataPrev,
            final Date dataMisura, final List<Mno> allSmis)
            throws SmisException {
        Mno smontaggio = null;
        Mno montaggio = null;
        Iterator<Mno> iterator = allSmis.iterator();
        while (smontaggio == null && iterator.hasNext()) {
            Mno smis = iterator.next();
            Date dataSmis = smis.getDataMisura();
            boolean isMontaggio = smis.isSmisMontaggio();
            if (!isMontaggio && !dataSmis.before(dataPrev)
                    && dataSmis.before(dataMisura)) {
                String codicePod = smis.getCodicePod();
                smontaggio = smis;
                if (iterator.hasNext()) {
                    montaggio = iterator.next();
                    if (!montaggio.isSmisMontaggio()) {
                        throw new SmisException(codicePod, dataSmis);
                    }
                } else {
                    throw new SmisException(codicePod, dataSmis);
                }
            }
        }
        return new Pair<Mno, Mno>(smontaggio, montaggio);
    }

    /**
     * Wraps the measures with tappoMisura so the main loop can keep calling next after the real
     * measures run out.
     */
    private static TappoIterator<Mno> getMisureTappoIterator(
            final Collection<Mno> misurePeriodo, final Mno tappoMisura) {
        Iterator<Mno> iterator = misurePeriodo.iterator();
        return new TappoIterator<Mno>(iterator, tappoMisura);
    }

    /**
     * Builds a reference dated at the pod's dataMax, with active values from getLastAttiva indexed
     * by fascia ordinal. That array needs an entry for every FasciaOraria.
     */
    private static Mno buildMnoFromPod(final Pod pod) {
        String codicePod = pod.getCodice();
        Date dataMax = pod.getDataMax();
        Misura misura = new Misura(dataMax, false, 3, "giada");
        for (FasciaOraria fascia : FasciaOraria.values()) {
            double value = pod.getLastAttiva()[fascia.ordinal()];
            misura.setAttiva(fascia, value, 0);
        }
        return new Mno(null, "giada", codicePod, misura, null, null, null,
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, false, null,
                false, false, null, null);
    }

    /**
     * Computes a measure at dataCalcolata between mnoPrecedente and mno. Active and reactive
     * values are the previous reading plus the consumption profiled up to dataCalcolata, and
     * potenza is copied from mno. The returned measure has flow code "int" and keeps mno's
     * distributor, dati pod and Pdo2GR flag.
     */
    private Mno profilaMisura(Mno mnoPrecedente, Mno mno, String cdcomist,
            String codiceOfferta, Date dataCalcolata, ServiceStatus status)
            throws DataNotFoundException, CalendarNotFoundException,
            IncoherentTrattamentoException, MisuraException,
            RoundingException {
        Date dataMisuraIniziale = mnoPrecedente.getDataMisura();
        Date dataMisuraFinale = mno.getDataMisura();

        String pivaDistributore = mno.getPivaDistributore();

        // The profile depends on mno's distributor, on the period between the two measure dates
        // and on cdcomist.
        double[] profilo = TariffeHelper.getProfilo(pivaDistributore,
                dataMisuraIniziale, dataMisuraFinale, cdcomist, status);

        String codicePod = mno.getCodicePod();
        // fasce gives, per hour slot of the period, the fascia used by the offer valid in the
        // window.
        FasciaOraria[] fasce = TariffeHelper.getFasce(codicePod,
                codiceOfferta, dataMisuraIniziale, dataMisuraFinale, status);

        int numCifre;
        try {
            // Any parse failure of getCifreAtt, whether a null or non-numeric value, falls back to
            // the configured default number of digits.
            numCifre = Integer.parseInt(mno.getCifreAtt());
        } catch (Exception exc) {
            numCifre = this.configuration.getDefaultCifreContatore();
        }

        double[] prevAttiva = mnoPrecedente.getAttiva();
        double[] finAttiva = mno.getAttiva();

        // Throws if the two measures disagree on being monorario, so the same split is used for
        // both quantities.
        boolean monorario = ExportLetturePeriodoStrategy.checkMonorario(mnoPrecedente,
                mno);
        String codiceFlusso = mno.getCodiceFlusso();
        double[] attiva = ExportLetturePeriodoStrategy.profila(codicePod, dataCalcolata,
                dataMisuraIniziale, dataMisuraFinale, profilo, fasce,
                prevAttiva, finAttiva, codiceFlusso, numCifre, monorario);

        double[] prevReattiva = mnoPrecedente.getReattiva();
        double[] finReattiva = mno.getReattiva();
        double[] reattiva = ExportLetturePeriodoStrategy.profila(codicePod, dataCalcolata,
                dataMisuraIniziale, dataMisuraFinale, profilo, fasce,
                prevReattiva, finReattiva, codiceFlusso, numCifre, monorario);
        double[] potenza = mno.getPotenza();
        Misura misura = new Misura(dataCalcolata, false, 3, "int");
        for (FasciaOraria fascia : FasciaOraria.values()) {
            int ordinal = fascia.ordinal();
            // Stored values stay cumulative: for example, a previous F1 active reading of 1000
            // plus 120 of profiled consumption gives 1120.
            misura.setAttiva(fascia, prevAttiva[ordinal] + attiva[ordinal], 0);
            misura.setReattiva(fascia, prevReattiva[ordinal]
                    + reattiva[ordinal], 0);
            misura.setPotenza(fascia, potenza[ordinal], 0);
        }
        Map<String, Map<String, String>> datiPod = mno.getDatiPod();
        boolean pdo2gr = mno.isPdo2GR();
        return new Mno(null, "int", codicePod, misura, null, pivaDistributore,
                null, null, null, null, null, datiPod, null, null, null, null,
                null, null, null, null, null, null, null, null, null, false,
                null, false, pdo2gr, null, null);
    }

    /**
     * Returns whether mno's trattamento is monorario. When the previous measure has a trattamento
     * and it differs on that flag, it throws IncoherentTrattamentoException with the pod and both
     * dates. A previous measure without one skips the comparison.
     */
    private static boolean checkMonorario(Mno mnoPrecedente, Mno mno)
            throws IncoherentTrattamentoException {
        boolean mono = mno.getTrattamento().isMono();
        Trattamento trattamentoPrecedente = mnoPrecedente
                .getTrattamento(null);
        if (trattamentoPrecedente != null) {
            boolean monoPrec = trattamentoPrecedente.isMono();

            if (mono != monoPrec) {
                String codicePod = mno.getCodicePod();
                Date dataMisuraPrec = mnoPrecedente.getDataMisura();
                Date dataMisura = mno.getDataMisura();
                throw new IncoherentTrattamentoException(codicePod,
                        dataMisuraPrec, dataMisura);
            }
        }
        return mono;
    }

    /**
     * Returns per-fascia consumption from dataMisuraIniziale to data. It takes the consumption
     * between the two readings, with numCifre passed for the counter size, spreads it through
     * profilo, and sums the resulting values by fascia.
     */
    private static double[] profila(String codicePod, Date data,
            Date dataMisuraIniziale, Date dataMisuraFinale, double[] profilo,
            FasciaOraria[] fasce, double[] misuraIniziale,
            double[] misuraFinale, String flusso, int numCifre, boolean monorario) throws MisuraException, RoundingException {
        double[] consumoFasce = TariffeHelper.getConsumoFasce(misuraIniziale,
                misuraFinale, numCifre, codicePod, dataMisuraFinale,
                flusso, false);
        // The period start is passed twice, as the reading start and as the start of the requested
        // span, which ends at data.
        List<Double> consumi = TariffeHelper.calcolaConsumi(consumoFasce,
                dataMisuraIniziale, dataMisuraFinale, dataMisuraIniziale, data,
                profilo, fasce,monorario);
        double[] calcolata = new double[FasciaOraria.values().length];
        int index = 0;
        for (Double consumo : consumi) {
            // Four consecutive values share one entry of fasce: index 9 gives ora 2, so it adds to
            // fasce[2]. A monorario measure puts everything into F1.
            int ora = index / 4;
            FasciaOraria fascia = monorario ? FasciaOraria.F1 : fasce[ora];
            calcolata[fascia.ordinal()] += consumo;
            index++;
        }
        return calcolata;
    }

    /**
     * Handles a switchout measure dated before dataMax, which the caller passes as the first day
     * past the window; later ones are ignored. The measure actually used is the VNO found for it,
     * if any.
     */
    private void addSwitchout(final MnoPod mnoPod, final Mno mno,
            final Date dataMax, final MisuraHandler handler,
            final StatusTransaction transaction, MisureDao misureDao)
            throws DataNotFoundException {
        Misura misura = mno.getMisura();
        Date dataMisura = misura.getDate();
        if (dataMisura.before(dataMax)) {
            // il pno in switchout inizia prima del giorno di riferimento del
            // mese per cui si cerca il virtuale associato (vno) e si invia
            // rettifica switchout dispatcher

            Mno effMno = this.findEffVno(mno, handler, transaction,
                    misureDao);

            String codiceFlusso = effMno.getCodiceFlusso();
            // valueOf throws IllegalArgumentException for a flow code that is not a TipoFlusso
            // constant, and threadWrite then excludes the pod.
            TipoFlusso tipoFlusso = TipoFlusso.valueOf(codiceFlusso);
            Pod pod = mnoPod.getPod();
            MisuraPod misuraPod = new MisuraMno(pod, effMno);
            // When the flow type accepts a rettifica, the measure is booked as a dispatcher
            // switchout rettifica, as elaborated and as a lettura. Otherwise it is kept on mnoPod
            // as a switchout.
            if (tipoFlusso.checkRettificaSwitchout(misuraPod, misureDao)) {
                transaction.addRettificaSwitchOutDispatcher(misuraPod);

                MnoResult result = new MnoResult(effMno, ErroriElaborazione.OK,
                        "");
                transaction.addPnoElaborato(result);
                transaction.addLettura(misuraPod);
            } else {
                mnoPod.addSwitchout(effMno);
            }
        }
    }

    /**
     * Looks up the VNO for the pod and prestazione date. When a different record is found, the
     * original is marked obsoleto as BLOCKING_VNO, but the found VNO is still returned and used by
     * the caller.
     */
    private Mno findEffVno(Mno mno, MisuraHandler handler,
            StatusTransaction transaction, MisureDao misureDao) {
        Mno effMno;
        try {
            String codicePod = mno.getCodicePod();
            Date dataPrestazione = mno.getDataPrestazione();
            effMno = misureDao.getVno(codicePod, dataPrestazione);
            if (effMno.getId() != mno.getId()) {
                // condizione di errore, esiste una rettifica su VNO
                Sentence sentence = new Message("export.stdlet.strategy",
                        "vno.blocking");
                sentence.addParam(codicePod);
                String descrizione;
                synchronized (this.flushLock) {
                    this.talkManager.addSentence(sentence);
                    descrizione = this.talkManager.getMessage(sentence);
                }
                ErroriElaborazione errore = ErroriElaborazione.BLOCKING_VNO;
                MnoResult result = new MnoResult(mno, errore, descrizione);
                handler.addObsoleto(result, transaction);
            }
        } catch (DataNotFoundException exc) {
            // Without a VNO the measure itself is used.
            effMno = mno;
        }
        return effMno;
    }

    /**
     * Returns the smontaggio (raccolta "S", case-insensitive) whose date equals the measure's,
     * considered only for measures dated before endDate. All smis are scanned, so the last match
     * wins; null when none matches.
     */
    private static Mno findEffMno(Mno mno, Collection<ExtMno> smisPod,
            Date endDate) {
        Mno value = null;
        Date dataMisura = mno.getDataMisura();
        if (dataMisura.before(endDate)) {
            for (ExtMno smis : smisPod) {
                Mno mnoSmis = smis.getMno();
                String raccolta = mnoSmis.getRaccolta();
                if ("S".equalsIgnoreCase(raccolta)) {
                    Date dataSmontaggio = mnoSmis.getDataMisura();
                    if (dataMisura.equals(dataSmontaggio)) {
                        value = mnoSmis;
                        String codiceFlusso = mno.getCodiceFlusso();
                        // For an RNO measure the matched smontaggio takes over the measure's
                        // values, so it is modified in place.
                        if (codiceFlusso.startsWith("RNO")) {
                            // in caso di RNO lo smontaggio prende i valori
                            // della misura
                            value.setValues(mno);
                        }
                    }
                }
            }
            return value;
        } else {
            return value;
        }
    }

    /**
     * Books one real measure in the transaction, as one of: a riconfigurazione, a rettifica, a
     * period measure or a misaligned measure. Obsolescence checks run first and throw to skip it.
     */
    private void write(final Pod pod, final Mno mno, TipoLetStd tipo,
            final StatusTransaction transaction, MisureDao misureDao)
            throws MisuraNotAlignedException, DataNotFoundException,
            StatoPodInvalidoException, StatoPodObsoletoException,
            PraticaAnnullataException, MisuraObsoletaSmisException,
            PnoObsoletoException {
        // handling "riconfigurazioni"
        if (ExportLetturePeriodoStrategy.checkRiconfigurazioneRno(pod, mno)) {
            riconfigura(pod, mno, transaction, misureDao);
        } else {
            // Marks the measure when the next day is an installation date but not a start of
            // utenza.
            boolean smis = ExportLetturePeriodoStrategy.isRettificaSmis(pod, mno);
            MisuraMno misuraMno = new MisuraMno(pod, mno, smis);
            // Aligned measures are checked for obsolescence and then for K coherence; a K mismatch
            // throws MisuraNotAlignedException, and threadWrite suspends the pod.
            if (StrategyHelper.checkAllineamento(pod, mno)) {
                ExportLetturePeriodoStrategy.checkLetturaSmis(pod, mno);
                checkMissingSmis(pod,mno,misureDao);

                if (StrategyHelper.checkK(pod, mno)) {
                    Date dataMisura = mno.getDataMisura();
                    Date expectedStart = CalendarTools.nextDay(dataMisura);
                    Date dataInizioUtenza = pod.getDataInizio(expectedStart);
                    boolean rettificaVoltura = pod
                            .isRettificaVoltura(expectedStart);
                    // A measure ending the day before a new utenza that is flagged as a rettifica
                    // voltura is booked as a rettifica Mno instead of a period measure.
                    if (expectedStart.equals(dataInizioUtenza)
                            && rettificaVoltura) {
                        transaction.addRettificaMno(misuraMno);
                    } else {
                        transaction.addMisuraNonorariaPeriodo(misuraMno, tipo);
                    }
                } else {
                    String codicePod = pod.getCodice();
                    throw new MisuraNotAlignedException(codicePod);
                }
            } else {
                Misura misura = mno.getMisura();
                // A misaligned stimata measure is still booked as a period measure, with a
                // notaligned.pod warning; a real one goes to the misaligned list.
                if (misura.isStimata()) {
                    Warning sentence = new Warning("export.stdlet.strategy",
                            "notaligned.pod");
                    String codicePod = pod.getCodice();
                    sentence.addParam(codicePod);
                    synchronized (this.flushLock) {
                        this.talkManager.addSentence(sentence);
                    }
                    transaction
                    .addMisuraNonorariaPeriodo(misuraMno, tipo);
                } else {
                    transaction.addMisuraDisallineata(misuraMno);
                }
            }
        }
    }

    /**
     * Applies only to PNO, PNO2G and PDO2G. The measure is obsolete when there was no reset on its
     * date, the pod's dataMax equals its date, and the pod has an installation on the next day.
     */
    private static void checkLetturaSmis(Pod pod, Mno mno) throws MisuraObsoletaSmisException {
        String flusso = mno.getCodiceFlusso();
        if (FLUSSI.contains(flusso)) {
            Date dataMisura = mno.getDataMisura();
            boolean flazzcon = pod.isAzzeramento(dataMisura);
            Date dataMax = pod.getDataMax();
            Date dataNext = CalendarTools.nextDay(dataMisura);
            Date dataInst = pod.getDataInst(dataNext);
            if (!flazzcon && dataMax.equals(dataMisura) && dataInst.equals(dataNext)) {
                String codicePod = pod.getCodice();
                throw new MisuraObsoletaSmisException(codicePod,dataMisura);
            }
        }
    }

    /**
     * For a measure on the day before a meter installation that does not coincide with a new
     * utenza start, the result is true; when both fall on the same day it is false.
     */
    private static boolean isRettificaSmis(Pod pod, Mno mno) {
        Date dataMisura = mno.getDataMisura();
        Date dataNext = CalendarTools.nextDay(dataMisura);
        Date dataInst = pod.getDataInst(dataNext);
        Date dataInizio = pod.getDataInizio(dataNext);
        if (!dataNext.equals(dataInizio) && dataNext.equals(dataInst)) {
            return true;
        }
        return false;
    }

    /**
     * Throws PnoObsoletoException when all of these hold: there was no reset on the measure date,
     * the pod counts as nuovo on it, dataMax is the previous day, an installation happens on that
     * date, and the DAO holds no flows for that pod and date.
     */
    private static void checkMissingSmis(Pod pod, Mno mno, MisureDao misureDao) throws PnoObsoletoException{
        Date dataMisura = mno.getDataMisura();
        boolean flazzcon = pod.isAzzeramento(dataMisura);
        boolean podNuovo = pod.isPodNuovo(dataMisura);
        Date dataMax = pod.getDataMax();
        Date dataPrev = CalendarTools.previousDay(dataMisura);
        Date dataInst = pod.getDataInst(dataMisura);
        String codicePod = mno.getCodicePod();
        if (!flazzcon && podNuovo && dataMax.equals(dataPrev) && dataInst.equals(dataMisura) &&
                !misureDao.existFlussi(codicePod, dataMisura)) {
            throw new PnoObsoletoException(codicePod,dataMisura);
        }

    }

    /**
     * If the reseller handles stato, the StatoPod from the day after the measure supplies the
     * prestazione code, and RnoStatoPodHandler updates the state through the transaction.
     * Otherwise the prestazione code is empty. In both cases an ExtendedLT pairing the measure
     * with a MisuraGiada built from the pod is booked as a misura tecnica.
     */
    private static void riconfigura(final Pod pod, final Mno mno,
            final StatusTransaction transaction, MisureDao misureDao)
            throws DataNotFoundException, StatoPodInvalidoException,
            StatoPodObsoletoException, PraticaAnnullataException {

        String codicePrestazione;
        String azienda = pod.getAzienda();
        SafeMap<String, Reseller> resellers = transaction.getResellers();
        Reseller reseller = resellers.get(azienda);
        if (reseller.isHandleStato()) {
            String codicePod = pod.getCodice();
            Date dataMisura = mno.getDataMisura();
            Date dataAttivazione = CalendarTools.nextDay(dataMisura);
            // A missing StatoPod throws DataNotFoundException from the DAO, which the caller
            // records as a BasicKeyException failure.
            StatoPod refStatoPod = misureDao.getStatoPod(
                    ExportLetturePeriodoStrategy.SERVIZIO, codicePod, dataAttivazione);
            codicePrestazione = refStatoPod.getCdunipre();
            String codicePratica = refStatoPod.getCpGestore();
            RnoStatoPodHandler rnoStatoPodHandler = new RnoStatoPodHandler(
                    ExportLetturePeriodoStrategy.SERVIZIO, misureDao, refStatoPod);
            MisuraPod misuraPod = new MisuraMno(pod, mno);
            rnoStatoPodHandler.handleStato(misuraPod, codicePrestazione,
                    codicePratica, transaction);
        } else {
            codicePrestazione = "";
        }

        MisuraNonoraria mnoPrev = new MisuraGiada(pod, mno);
        String codiceFlusso = mno.getCodiceFlusso();
        ExtendedLT misura = new ExtendedLT(mno, mnoPrev, pod, pod, false,
                codicePrestazione, codiceFlusso, "G");
        // viene utilizzata per allineare al PdC/PdP ed effettuare la
        // riconfigurazione così viene diffusa anche la misura lato dispatcher
        transaction.addMisuraTecnica(misura);
    }

    /**
     * True only for RNO or RFO flows dated the day before an installation on a pod that is nuovo
     * on that date, and only when the active, reactive or power K differs from the pod's. A
     * missing installation date for the next day throws POD_NOTFOUND.
     */
    private static boolean checkRiconfigurazioneRno(Pod pod, Mno mno)
            throws DataNotFoundException {
        boolean riconfigurazione = false;
        String codiceFlusso = mno.getCodiceFlusso();
        if (codiceFlusso.startsWith("RNO") || codiceFlusso.startsWith("RFO")) {
            Date dataMisura = mno.getDataMisura();
            Date dataNext = CalendarTools.nextDay(dataMisura);
            Date dataInstallazione = pod.getDataInst(dataNext);
            if (dataInstallazione == null) {
                String codicePod = pod.getCodice();
                int errore = ErroriElaborazione.POD_NOTFOUND.ordinal();
                throw new DataNotFoundException("pod.notfound", codicePod,
                        errore);
            }
            // il flusso di tipo "RNO" in arrivo è datato dataUltimaModifica +1
            if (dataNext.equals(dataInstallazione)) {
                // The three K checks are combined with short-circuit or, so later ones are skipped
                // once one differs.
                riconfigurazione = pod.isPodNuovo(dataMisura)
                        && (ExportLetturePeriodoStrategy.checkAttiva(pod, mno, dataMisura)
                                || ExportLetturePeriodoStrategy.checkReattiva(pod, mno,
                                        dataMisura) || ExportLetturePeriodoStrategy.checkPotenza(
                                pod, mno, dataMisura));
            }
        }
        return riconfigurazione;
    }

    /**
     * True only when the pod measures power on that date and its Kp differs from the measure's;
     * the measure's Kp must not be null.
     */
    public static boolean checkPotenza(Pod pod, Mno mno, Date dataMisura) {
        boolean riconfigura = false;
        if (pod.isMisuraPotenza(dataMisura)) {
            riconfigura = pod.getKp(dataMisura) != mno.getKp().doubleValue();
        }
        return riconfigura;

    }

    /**
     * As checkPotenza, for reactive energy and Kr.
     */
    public static boolean checkReattiva(Pod pod, Mno mno, Date dataMisura) {
        boolean riconfigura = false;
        if (pod.isMisuraReattiva(dataMisura)) {
            riconfigura = pod.getKr(dataMisura) != mno.getKr().doubleValue();
        }
        return riconfigura;
    }

    /**
     * As checkPotenza, for active energy and Ka.
     */
    public static boolean checkAttiva(Pod pod, Mno mno, Date dataMisura) {
        boolean riconfigura = false;
        if (pod.isMisuraAttiva(dataMisura)) {
            riconfigura = pod.getKa(dataMisura) != mno.getKa().doubleValue();
        }
        return riconfigura;
    }

}
