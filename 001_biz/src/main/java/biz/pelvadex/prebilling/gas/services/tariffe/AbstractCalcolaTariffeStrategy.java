/*
 * Base for the gas tariff strategies that work out each PDR's tariffs for a month.
 * calcolaTariffeMese walks a PDR's contracts in order. For each contract that qualifies, it builds
 * the grouped consumption through ConsumiGruppoService. It then hands the contract either to the
 * direct calculator or to the indirect path, calcolaTariffaIndiretto. Results, tariffs and
 * suspended measures all go into the GasServiceStatus passed in. The fields misureCalcolate,
 * pdrAggregationMap and letstdGasWriter are shared across every contract of a run. The constructor
 * does not assign pdrAggregationMap or letstdGasWriter, so they must be set before
 * calcolaTariffeMese runs.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.IncoherentEndDates;
import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.TariffeCommonHelper;
import biz.pelvadex.prebilling.common.dao.MultipuntoEntry;
import biz.pelvadex.prebilling.common.dao.MultipuntoOption;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.ContrattiHelper;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.common.model.TipoFlat;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.Igmg;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.OffertaGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.PrezzoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;
import biz.pelvadex.prebilling.gas.services.checkconsumi.ConsumiGruppoService;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;
import biz.pelvadex.prebilling.gas.services.common.IgmgResult;
import biz.pelvadex.prebilling.gas.services.common.MisuraGasResult;
import biz.pelvadex.prebilling.gas.services.common.WriteLetstdGasService;
import biz.pelvadex.prebilling.gas.services.tariffe.model.Consumo;
import biz.pelvadex.prebilling.gas.services.tariffe.model.DettaglioGiorno;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

/**
 * Subclasses supply getStati, which picks the measure states fed to ConsumiGruppoService.
 * Everything else, from contract selection to error recording, is shared here.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractCalcolaTariffeStrategy implements
        GasServiceStrategy {


    /**
     * Holds every StatoMisure value, in declaration order.
     */
    public static final List<StatoMisure> STATI = Arrays.asList(StatoMisure
            .values());
    /**
     * Lists the states VALIDATO and SOSPESO.
     */
    protected static final List<StatoMisure> STATI_DA_ELABORARE = Arrays
            .asList(StatoMisure.VALIDATO, StatoMisure.SOSPESO);

    /*
     * formatters
     */
    protected final DateFormat dateFormat = CommonHelper
            .getStandardDateFormat();
    /**
     * Comes from CommonHelper's month-year format.
     */
    protected final DateFormat dateFormatMonthYear = CommonHelper
            .getMeseAnnoDateFormat();
    /**
     * Comes from CommonHelper's double format.
     */
    protected final DecimalFormat doubleFormat = CommonHelper
            .getDoubleFormat();
    /************************************** costanti di errore */
    protected static final String MESSAGE = ErroreElaborazioneGas.MISSING_SBIL
            .getMessage();
    /**
     * Ordinal of MISSING_SBIL, paired with MESSAGE above. It depends on the enum's declaration
     * order, so reordering ErroreElaborazioneGas changes this value.
     */
    protected static final int ERROR = ErroreElaborazioneGas.MISSING_SBIL
            .ordinal();

    /**
     * Checked when exporting the last effective reading: only readings in state VALIDATO or
     * SOSPESO qualify.
     */
    private static final List<StatoMisure> DA_ELABORARE = Arrays.asList(
            StatoMisure.VALIDATO, StatoMisure.SOSPESO);

    /******************* attributi ****************************/
    protected final PrebillingGasConfiguration configuration;
    /**
     * Used to queue and render the error sentences that become status descriptions.
     */
    protected final TalkManager talkManager;
    /**
     * Built once from misureDao in the constructor. The indirect path asks it for each month's
     * price list.
     */
    protected final MappaPrezziGas mappaPrezziGas;
    protected final MisureGasDao misureDao;
    /**
     * Looked up for the last contract of a PDR in getDataUltimaLettura, and passed on to the
     * calculators.
     */
    protected final GiadaGasDao giadaDao;
    /**
     * When false, no estimated or final readings are written and no scivolo tariffs are applied
     * after a missing measure.
     */
    protected final boolean scivoloEnabled;
    /**
     * A PDR equal to this code is processed even when it would otherwise be skipped as treated or
     * already elaborated. It is compared with equals, so it must not be null.
     */
    protected final String onlyPdr;
    /**
     * Reference year and month given to the constructor. Only the multipunto option lookup uses
     * them.
     */
    protected final int annoRif;
    protected final Month meseRif;
    /**
     * Loaded once, in the constructor, for annoRif/meseRif. Every TariffaCalculator gets these
     * same options, even when calcolaTariffeMese runs for another month.
     */
    protected final ListMap<String, MultipuntoOption> multipuntoOptions;
    /**
     * Passed to every calculator. In the InconsistentOptionException handler it also decides
     * whether the error is rethrown after being recorded.
     */
    protected final boolean bloccoIndice;
    /**
     * Forwarded to ConsumiGruppoService unchanged.
     */
    protected final boolean forceSopraSoglia;
    /**
     * Not set in the constructor. A null writer reaches the direct calculator and handleLetStd
     * unchanged.
     */
    protected WriteLetstdGasService letstdGasWriter;
    /**
     * Shared with every ConsumiGruppoService built in this run. It maps a set of PDR codes to the
     * consumption group that was aggregated for them.
     */
    protected Map<Set<String>, ConsumiGruppo> pdrAggregationMap;
    /**
     * Keyed by PDR code, then by measure date. getMisuraPrecedente reads it to find a measure
     * computed for an earlier month.
     */
    protected Map<String, Map<Date, MisuraGas>> misureCalcolate;
    private final boolean esportaLetture;
    /**
     * Lets a multipunto, treated PDR with no previous measure still export its reading at the end
     * of calcolaTariffaIndiretto.
     */
    private final boolean forceLetture;
    /**
     * Number of digits for tariffs, taken from configuration and given to each TariffaCalculator.
     */
    private final int nCifre;

    
    
    /**
     * stati delle misure da elaborare
     */
    protected abstract List<StatoMisure> getStati();

    /**
     * Stores the run options and builds the price map from misureDao. It also loads the multipunto
     * options through the DAO, so constructing a strategy already queries it.
     */
    public AbstractCalcolaTariffeStrategy(int annoRif, Month meseRif,
            PrebillingGasConfiguration configuration, TalkManager talkManager,
            boolean forceSopraSoglia, boolean esportaLetture,
            boolean forceLetture, MisureGasDao misureDao, GiadaGasDao giadaDao,
            String onlyPdr, boolean scivoloEnabled, boolean bloccoIndice) {
        this.annoRif = annoRif;
        this.meseRif = meseRif;
        this.configuration = configuration;
        this.talkManager = talkManager;
        this.forceSopraSoglia = forceSopraSoglia;
        this.esportaLetture = esportaLetture;
        this.forceLetture = forceLetture;
        this.giadaDao = giadaDao;
        this.misureDao = misureDao;
        // A fresh price map for each strategy, so cached prices are not shared between strategy
        // instances.
        this.mappaPrezziGas = new MappaPrezziGas(misureDao);
        this.nCifre = configuration.getCifreTariffe();
        // Starts empty. It fills as consumption groups are computed during the run.
        this.misureCalcolate = new HashMap<String, Map<Date, MisuraGas>>();
        this.scivoloEnabled = scivoloEnabled;
        this.bloccoIndice = bloccoIndice;
        this.onlyPdr = onlyPdr;
        // Runs last, after misureDao has been assigned.
        this.multipuntoOptions = this.misureDao.getMultipuntoOptions(annoRif,
                meseRif);
    }

    /**
     * ottiene, se necessario, l'elenco dei codici PDR su cui applicare l'
     * esecuzione parziale del prebilling
     * 
     * @param anno
     * @param mese
     * @param pdr
     * @param misureDao
     * @return l'elenco dei codici PDR, null se pdr e' vuoto
     */
    public static Set<String> getPdrOnlySet(int anno, Month mese, String pdr,
            MisureGasDao misureDao) {
        // For a non-empty code, ConsumiGruppoService.getPdrMap is asked for the PDR map. The
        // result is that map's key set. The empty string gives null rather than an empty set, and
        // callers can test for that.
        Set<String> pdrSet;
        if (pdr.isEmpty()) {
            pdrSet = null;
        } else {
            Map<String, MultipuntoEntry> pdrMap = ConsumiGruppoService.getPdrMap(anno,
                    mese, pdr, misureDao);
            // keySet returns a view backed by pdrMap, not an independent copy.
            pdrSet = pdrMap.keySet();
        }
        return pdrSet;
    }

    /**
     * calcolo della tariffa per un contratto diretto
     * 
     * @param anno
     * @param mese
     * @param contratto
     * @param consumiGruppo
     * @param globalErrorHandler
     * @param tariffaCalculator
     * @param status
     * @param writer
     * @return
     * @throws InconsistentOptionException
     */
    private boolean calcolaTariffaDiretto(final int anno, final Month mese,
            final ContrattoGas contratto, final ConsumiGruppo consumiGruppo,
            GlobalErrorHandler globalErrorHandler,
            final TariffaCalculator tariffaCalculator, GasServiceStatus status,
            WriteLetstdGasService writer)
            throws InconsistentOptionException {
        // A new direct calculator for each call. It shares the price map, error handler, status
        // and talk manager with the rest of the run. The writer is null when this contract must
        // not export a reading.
        TariffaDirettoCalculator calculator = new TariffaDirettoCalculator(
                anno, mese, esportaLetture, true, bloccoIndice, mappaPrezziGas,
                globalErrorHandler, tariffaCalculator, dateFormat, status,
                talkManager, writer);
        // True means the calculator exported a reading. calcolaTariffeMese uses that to block
        // export for later contracts with the same start date.
        return calculator.calcolaTariffa(contratto, consumiGruppo);
    }

    /**
     * calcolo delle tariffe del mese.
     * N.B. si suppone che l'elenco dei contratti sia ordinato per data inizio
     * 
     * @param anno
     * @param mese
     * @param activePdr
     * @param contrattiPdr
     * @param dataUltimaLettura
     * @param contratti
     * @param offerte
     * @param status
     * @throws InconsistentOptionException
     */
    protected void calcolaTariffeMese(
            final int anno,
            final Month mese,
            Set<String> activePdr,
            List<ContrattoGas> contrattiPdr,
            Date dataUltimaLettura,
            ListMap<String, ContrattoGas> contratti,
            SafeMap<String, OffertaGas> offerte,
            final GasServiceStatus status)
            throws InconsistentOptionException {
        // First day of the month being processed. The contract start and treatment checks below
        // compare against it.
        final Date dataInizioMese = CalendarTools.getDate(anno, mese, 1);
        Date prevDate = null;
        boolean exportLettura = true;
        // Looked up once per call for all of the PDR's contracts. While the handler is active, the
        // indirect path skips calculation and reports the global error for each PDR instead.
        DataNotFoundException globalError = TariffeGasHelper.getGlobalError(
                anno, mese, contrattiPdr, status, misureDao);
        GlobalErrorHandler globalErrorHandler = new GlobalErrorHandler(
                globalError);
        // Relies on contrattiPdr being sorted by start date. The export flag below only compares
        // each contract with the one just before it.
        for (ContrattoGas contratto : contrattiPdr) {
            Applicazione applicazione = status.getApplicazione(contratto);
            // A contract is skipped when it has not started by the first of the month, when its
            // applicazione is spread, or when its treatment on that date is not REGIME.
            if (!TariffeGasHelper.checkStart(dataInizioMese, contratto)
                    || applicazione.isSpread()
                    || !TariffeCommonHelper.checkTrattamento(contratto,
                            dataInizioMese, applicazione,
                            TipoTrattamento.REGIME)) {
                continue;
            }
            Date dataInizioTariffa = ContrattiHelper.getInizioTariffa(contratto,
                    anno, mese);
            // A new start date re-enables export. A repeated date keeps the previous flag. For
            // example, with contracts A and B both starting on the 1st, if A exports, B gets no
            // export. A contract starting on the 15th may export again. On the first contract
            // prevDate is null, so equals returns false and the flag is true.
            exportLettura = !dataInizioTariffa.equals(prevDate) || exportLettura;
            prevDate = dataInizioTariffa;
            // Once a contract reports an export, the flag drops to false until a contract with a
            // different start date appears.
            exportLettura &= !calcolaTariffeMeseContratto(anno, mese, contratto,
                    dataUltimaLettura, exportLettura, activePdr, offerte,
                    contratti, globalErrorHandler, status);
        }
    }

    /**
     * Builds the consumption group for one contract and calculates its tariff. It does nothing
     * when the group is empty or has no consumption for the contract's own PDR. It returns whether
     * a reading was exported, so the caller can stop further exports for the same start date.
     */
    private boolean calcolaTariffeMeseContratto(final int anno,
            final Month mese, final ContrattoGas contratto,
            Date dataUltimaLettura, boolean exportLettura,
            Set<String> activePdr, SafeMap<String, OffertaGas> offerte,
            ListMap<String, ContrattoGas> contratti,
            final GlobalErrorHandler globalErrorHandler, GasServiceStatus status)
            throws InconsistentOptionException {
        boolean exported = false;
        List<StatoMisure> stati = this.getStati();
        // A new service for each contract, sharing pdrAggregationMap and misureCalcolate with
        // every other contract of the run. Groups and measures computed for earlier contracts are
        // therefore visible here.
        ConsumiGruppoService service = new ConsumiGruppoService(anno, mese,
                contratti, pdrAggregationMap, misureCalcolate, scivoloEnabled,
                forceSopraSoglia, stati, talkManager, dateFormat,
                configuration, giadaDao, misureDao, status);
        final ConsumiGruppo consumiGruppo = service.getConsumiGruppo(contratto);
        String codicePdr = contratto.getCodice();
        if (!consumiGruppo.isEmpty()) {
            ConsumiMesePdr consumiMesePdr = consumiGruppo.getConsumiPdr(codicePdr);
            if (consumiMesePdr != null) {
                Date dataInizioTariffa = ContrattiHelper.getInizioTariffa(
                        contratto, anno, mese);
                Set<String> pdrSet = consumiGruppo.getPdrSet();
                // Calculates when any PDR of the group is in activePdr, or when at least one of
                // them has no tariff elaborated yet for this start date. A group that is fully
                // elaborated and has no active member is skipped.
                if (isActive(activePdr, pdrSet)
                        || !isTariffaElaborata(pdrSet, dataInizioTariffa)) {
                    TariffaCalculator tariffaCalculator = new TariffaCalculator(
                            anno, mese, offerte, status, nCifre,
                            this.bloccoIndice, misureDao, giadaDao,
                            configuration, multipuntoOptions, talkManager);
                    if (contratto.isDiretto()) {
                        // With export disabled the direct calculator gets a null writer, so it has
                        // nothing to write readings to.
                        WriteLetstdGasService writer = exportLettura ? letstdGasWriter
                                : null;
                        exported = calcolaTariffaDiretto(anno, mese, contratto,
                                consumiGruppo, globalErrorHandler,
                                tariffaCalculator, status, writer);
                    } else {
                        // The month's prices are fetched from the shared price map for each
                        // indirect contract.
                        SafeListMap<String, PrezzoGas> prezziGas = mappaPrezziGas.getPrezziGasMese(
                                anno, mese);
                        MisuraGas misura = calcolaTariffaIndiretto(contratto,
                                globalErrorHandler, anno, mese,
                                dataUltimaLettura, consumiGruppo,
                                exportLettura, prezziGas, offerte, status);
                        // Indirect contracts count as exported when calcolaTariffaIndiretto
                        // returns a measure. That happens when handleLetStd returned one on any of
                        // its write paths.
                        exported = misura != null;
                    }
                }
            }
        }
        return exported;
    }

    /**
     * True as soon as one PDR of the group appears in activePdr. It stops at the first match and
     * returns false for an empty group.
     */
    private static boolean isActive(Set<String> activePdr, Set<String> pdrSet) {
        boolean active = false;
        for (String codicePdr : pdrSet) {
            if (activePdr.contains(codicePdr)) {
                active = true;
                break;
            }
        }
        return active;
    }

    /**
     * Combines the DAO answer for every PDR with AND, so one missing elaboration makes the result
     * false. There is no early exit: the DAO is queried for every code. An empty set yields true.
     */
    private boolean isTariffaElaborata(Set<String> pdrSet,
            Date dataInizioTariffa) {
        boolean elaborata = true;
        for (String codicePdr : pdrSet) {
            elaborata &= misureDao.isTariffaElaborata(codicePdr,
                    dataInizioTariffa);
        }
        return elaborata;
    }

    /**
     * calcolo della tariffa per un contratto indiretto
     * 
     * @param contratto
     * @param globalErrorHandler
     * @param anno
     * @param mese
     * @param dataUltimaLettura
     * @param consumiGruppo
     * @param exportLettura
     * @param prezziGas
     * @param offerte
     * @param status
     * @return la misura esportata, null se nessuna
     * @throws InconsistentOptionException
     */
    protected MisuraGas calcolaTariffaIndiretto(
            final ContrattoGas contratto,
            final GlobalErrorHandler globalErrorHandler, final int anno,
            final Month mese, Date dataUltimaLettura,
            final ConsumiGruppo consumiGruppo, boolean exportLettura,
            SafeListMap<String, PrezzoGas> prezziGas,
            SafeMap<String, OffertaGas> offerte, GasServiceStatus status)
            throws InconsistentOptionException {
        // The reseller code is used as the company in error messages and when adding tariffs to
        // the status.
        String azienda = contratto.getReseller();
        String codicePdr = contratto.getCodice();
        Date dataInizioTariffa = ContrattiHelper.getInizioTariffa(contratto,
                anno, mese);
        // Start and end dates come from ContrattiHelper for this contract and month. They bound
        // every consumption and reading lookup below.
        Date dataFineTariffa = ContrattiHelper.getFineTariffa(anno, mese,
                contratto);
        /*
         * Ottiene la misura calcolata per un cef di un mese precedente per
         * bilanciatura
         */
        MisuraGas misuraPrecedente = ConsumiGruppoService.getMisuraPrecedente(
                codicePdr, dataInizioTariffa, misureCalcolate);
        // Stays null unless a reading is written. A later handleLetStd call replaces an earlier
        // result, so the returned measure is the last one written.
        MisuraGas misura = null;
        ConsumiMesePdr consumiMesePdr = consumiGruppo.getConsumiPdr(codicePdr);
        try {
            /*
             * 1) se la misura precedente e' valorizzata oppure
             * 2) se il pdr non e' trattato oppure
             * 3) se e' un only
             * allora si puo' proseguire
             */
            if ((consumiMesePdr != null)
                    && ((misuraPrecedente != null)
                            || !consumiGruppo.isTrattate() || onlyPdr.equals(codicePdr))) {

                /*
                 * controllo che non ci siano errori globali
                 */
                if (!globalErrorHandler.isActive()) {
                    try {
                        // Consumption for the whole group over the tariff period feeds the daily
                        // details. consumi holds only this PDR's own consumption, and its sum is
                        // used as the PDR total.
                        List<Consumo> consumiComplessivi = consumiGruppo.getConsumiComplessivi(
                                codicePdr, dataInizioTariffa, dataFineTariffa);
                        List<DettaglioGiorno> dettagli = TariffeGasHelper.buildDettagli(consumiComplessivi);
                        List<? extends Consumo> consumi = consumiMesePdr.getConsumi(
                                dataInizioTariffa, dataFineTariffa);
                        double consumoTotalePdr = getTotale(consumi);
                        Applicazione applicazione = status.getApplicazione(contratto);
                        TipoFlat tipoFlat = applicazione.getTipoFlat();
                        boolean multipunto = consumiGruppo.isMultipunto(
                                codicePdr, dataInizioTariffa, dataFineTariffa);
                        TariffeContratto tariffeContratto;
                        /*
                         * caso scivolo / multipunto, esclude contratti
                         * multi-spread indicizzati
                         */
                        if (consumiMesePdr.isScivolo() && multipunto
                                && !tipoFlat.isFixingSwap()) {
                            /*
                             * caso emergenza: se si verifica scivolo per un
                             * pdr traguardo di multipunto su ente, non esegue
                             * il calcolo di un prezzo stima da reseller e
                             * applica più semplicemente un prezzo di default
                             */
                            double valore = contratto.getEmtaruni();
                            tariffeContratto = TariffeGasHelper.calcolaTariffaDefault(
                                    contratto, anno, mese, valore, status);
                        } else {
                            TariffaCalculator tariffaCalculator = new TariffaCalculator(
                                    anno, mese, offerte, status, nCifre,
                                    this.bloccoIndice, misureDao, giadaDao,
                                    configuration, multipuntoOptions,
                                    talkManager);
                            tariffeContratto = tariffaCalculator.calcolaTariffe(
                                    contratto, multipunto, dataFineTariffa,
                                    consumoTotalePdr, dettagli, prezziGas,
                                    consumiGruppo);
                        }

                        List<MisuraGas> misure = consumiMesePdr.getMisure();
                        // The date of the last real reading among the PDR's measures. It may be
                        // null when there is none.
                        Date dataUltimaLetturaReale = TariffeGasHelper.getDataUltimaLetturaReale(misure);
                        /*
                         * per un pdr non multipunto verifica che l'ultima
                         * lettura reale arrivi alla fine della tariffa
                         */
                        if (!multipunto
                                && ((dataUltimaLetturaReale == null) || dataUltimaLetturaReale.before(dataFineTariffa))) {
                            Date dataInizioMese = CalendarTools.getDate(anno,
                                    mese, 1);
                            /*
                             * Caso in cui scrive una lettura stimata per fine
                             * mese
                             */
                            if (scivoloEnabled && exportLettura) {
                                Consumo lastConsumo = consumi.get(consumi.size() - 1);
                                misura = TariffeGasHelper.handleLetStd(contratto,
                                        dataInizioMese, dataFineTariffa,
                                        consumiMesePdr, lastConsumo,
                                        TipoLettura.STIMA, "letG", status,
                                        letstdGasWriter, esportaLetture,
                                        dataUltimaLettura);
                            }
                            Date dataMancante = dataUltimaLetturaReale == null ? dataInizioMese
                                    : CalendarTools.nextDay(dataUltimaLetturaReale);
                            // Estimates are removed from the measure list before the exception is
                            // thrown. The catch block below then records the remaining measures as
                            // SOSPESO.
                            TariffeGasHelper.removeStimate(misure);
                            throw new MissingMisuraException(
                                    ErroreElaborazioneGas.MISSING_CONSUMI,
                                    azienda, codicePdr, dataMancante);
                        }
                        // Tariffs are added only for contracts whose tipoApplicazione is non-zero.
                        // Within those, a sliding non-multipunto PDR has its computed tariffs
                        // replaced by the scivolo tariff.
                        if (contratto.getTipoApplicazione() != 0) {
                            if (consumiMesePdr.isScivolo() && !multipunto) {
                                tariffeContratto = TariffeGasHelper.calcolaTariffaScivolo(
                                        contratto, anno, mese, offerte, status);
                            }
                            TariffeGasHelper.addTariffe(status, azienda,
                                    tariffeContratto);
                        }
                        /*
                         * esporta la lettura se ci sono consumi e (non
                         * multipunto o misura precedente o non trattata o
                         * forzata)
                         */
                        if (exportLettura && !consumi.isEmpty()
                                && ((!multipunto) || (misuraPrecedente != null)
                                        || !consumiMesePdr.isTrattate() || forceLetture)) {
                            Date dataInizioMese = CalendarTools.getDate(anno,
                                    mese, 1);
                            Consumo lastConsumo = consumi.get(consumi.size() - 1);
                            misura = TariffeGasHelper.handleLetStd(contratto,
                                    dataInizioMese, dataFineTariffa,
                                    consumiMesePdr, lastConsumo,
                                    TipoLettura.EFFETTIVA, null, status, 
                                    letstdGasWriter, esportaLetture,
                                    dataUltimaLettura);

                        }
                        // Success path: the Igmg results and every measure are recorded as
                        // ELABORATO with error OK, followed by the PDR's own per-measure results.
                        List<IgmgResult> igmgResults = consumiMesePdr.getIgmgResults();
                        status.addIgmgResults(igmgResults);
                        status.addMisureResult(misure, dataFineTariffa,
                                StatoMisure.ELABORATO,
                                ErroreElaborazioneGas.OK, "");
                        List<MisuraGasResult> results = consumiMesePdr.getResults();
                        status.addMisureResults(results);

                    } catch (MissingMisuraException exc) {

                        Date startDate = ContrattiHelper.getInizioTariffa(
                                contratto, anno, mese);
                        Applicazione applicazione = status.getApplicazione(contratto);
                        TipoFlat tipoFlat = applicazione.getTipoFlat();
                        if (scivoloEnabled) {
                            if (tipoFlat.isFixing() || contratto.isFixing()) {
                                TariffeContratto tariffa = TariffeGasHelper.calcolaTariffaScivoloFixing(
                                        contratto, anno, mese, status);
                                TariffeGasHelper.addTariffe(status, azienda, tariffa);
                            } else if (contratto.getTipoApplicazione() != 0) {
                                if (!misureDao.isTariffaElaborata(codicePdr,
                                        startDate) || onlyPdr.equals(codicePdr)) {
                                    TariffeContratto tariffa = TariffeGasHelper.calcolaTariffaScivolo(
                                            contratto, anno, mese, offerte,
                                            status);
                                    TariffeGasHelper.addTariffe(status, azienda, tariffa);
                                }
                            }
                        }
                        List<MisuraGas> misure = consumiMesePdr.getMisure();

                        PrebillingError errore = exc.getErrore();
                        // The description is rendered from the exception through the talk manager,
                        // then stored with the suspended measures.
                        String descrizione = TariffeGasHelper.handleException(
                                dateFormat, exc, talkManager);
                        status.addMisureResult(misure, dataFineTariffa,
                                StatoMisure.SOSPESO, errore, descrizione);

                        List<Igmg> igmgUtente = consumiMesePdr.getIgmg();
                        status.addIgmgResult(igmgUtente, StatoMisure.SOSPESO,
                                errore, descrizione);

                    }
                    /* scrive l'ultima lettura effettiva del pdr */
                    List<MisuraGas> misure = consumiMesePdr.getMisure();

                    if (exportLettura && (misure != null)) {
                        // Reversing makes the loop start at the list's last element. The second
                        // reverse, after the loop, restores the original order in place.
                        Collections.reverse(misure);
                        for (MisuraGas actual : misure) {
                            Date dataMisura = actual.getDataMisura();
                            Date dataFineMese = CalendarTools.getEndDate(anno,
                                    mese);
                            // Non-effective readings are skipped. The first effective one ends the
                            // loop through the break below, whether or not it was written.
                            if (!actual.getTipoLettura().isEffettiva()) {
                                continue;
                            }
                            StatoMisure statoMisura = actual.getStatoMisura();
                            // A reading is written only when it is dated before the last day of
                            // the month, is in state VALIDATO or SOSPESO, and scivolo is enabled.
                            // Its meter and corrector values are passed as they are, and its own
                            // date becomes the end date.
                            if (dataMisura.before(dataFineMese)
                                    && DA_ELABORARE.contains(statoMisura)
                                    && scivoloEnabled) {
                                Date dataInizioMese = CalendarTools.getDate(
                                        anno, mese, 1);
                                boolean convertitore = actual.hasConvertitore();
                                double segnanteMis = actual.getSegnanteMisuratore();
                                double segnanteConv = actual.getSegnanteConvertitore();
                                misura = TariffeGasHelper.handleLetStd(contratto,
                                        dataInizioMese, dataMisura,
                                        consumiMesePdr, convertitore,
                                        segnanteMis, segnanteConv,
                                        TipoLettura.EFFETTIVA, "0000", status,
                                        letstdGasWriter, esportaLetture,
                                        dataUltimaLettura);
                            }
                            break;
                        }
                        Collections.reverse(misure);
                    }
                } else {
                    // While a global error is active, no tariffs are calculated. The handler is
                    // simply told about this PDR.
                    globalErrorHandler.handleGlobalError(codicePdr);
                }
            }
            // errore in sequenza di misure
        } catch (InvalidSequenceException exc) {
            PrebillingError errore = exc.getErrore();
            String descrizione = TariffeGasHelper.handleException(dateFormat, exc,
                    talkManager);
            List<MisuraGas> misure = consumiMesePdr.getMisure();
            status.addMisureResult(misure, dataFineTariffa, StatoMisure.SOSPESO,
                    errore, descrizione);
            List<Igmg> igmg = consumiMesePdr.getIgmg();
            status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
            // errore in calcolo misure (prebilling)
        } catch (MisuraGasException exc) {
            PrebillingError errore = exc.getErrore();
            String descrizione = TariffeGasHelper.handleException(dateFormat, exc,
                    talkManager);
            List<MisuraGas> misure = consumiMesePdr.getMisure();
            status.addMisureResult(misure, dataFineTariffa, StatoMisure.SOSPESO,
                    errore, descrizione);
            List<Igmg> igmg = consumiMesePdr.getIgmg();
            status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
            // riquadratura del contratto non effettuata
        } catch (IncoherentEndDates exc) {
            // The period in the message is the exception's date, shown as month and year. The PDR
            // is shown as code/company.
            Date date = exc.getDate();
            String periodo = CommonHelper.getMeseAnnoDateFormat().format(date);
            ErroreElaborazioneGas errore = ErroreElaborazioneGas.INCOHERENT_ENDDATES;
            Message sentence = new Message("tariffe", errore.getMessage());
            sentence.addParam(codicePdr + "/" + azienda);
            sentence.addParam(periodo);
            talkManager.addSentence(sentence);
            String descrizione = talkManager.getMessage(sentence);

            List<MisuraGas> misure = consumiMesePdr.getMisure();
            status.addMisureResult(misure, dataFineTariffa, StatoMisure.SOSPESO,
                    errore, descrizione);
            List<Igmg> igmg = consumiMesePdr.getIgmg();
            status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
        } catch (DataNotFoundException exc) {
            // The error code is chosen from the exception by StrategyHelper.
            ErroreElaborazioneGas errore = StrategyHelper.getErrore(exc);
            String codice = codicePdr + " / " + azienda;
            String key = exc.getKey();
            // A key of "0" adds no prefix, so the text is just the formatted tariff start date.
            // Any other key, such as "7", becomes "7 / " followed by that date.
            String param = key.equals("0") ? "" : key + " / ";
            key = param + dateFormat.format(dataInizioTariffa);
            String message = exc.getMessage();
            String descrizione = TariffeGasHelper.handleException(codice, key,
                    message, talkManager);
            List<MisuraGas> misure = consumiMesePdr.getMisure();
            status.addMisureResult(misure, dataFineTariffa, StatoMisure.SOSPESO,
                    errore, descrizione);
            List<Igmg> igmg = consumiMesePdr.getIgmg();
            status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
            /*
             * opzione non trovate a cui sono associati Igmg di tipo
             * ConsumiPdr (casi flat/consumi)
             */
        } catch (InconsistentOptionException exc) {
            PrebillingError errore = exc.getErrore();
            // The description comes from the most recently queued talk-manager sentence, read
            // without flushing. The sentence list must hold at least one entry.
            List<Sentence> sentences = talkManager.getSentencesNoFlush();
            Sentence sentence = sentences.get(sentences.size() - 1);
            List<MisuraGas> misure = consumiMesePdr.getMisure();
            String descrizione = talkManager.getMessage(sentence);

            status.addMisureResult(misure, dataFineTariffa, StatoMisure.SOSPESO,
                    errore, descrizione);
            List<Igmg> igmg = consumiMesePdr.getIgmg();
            status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
            // Under bloccoIndice, the measures are suspended first and the exception is then
            // rethrown. It passes out through calcolaTariffeMese and ends the loop over the
            // remaining contracts.
            if (bloccoIndice) {
                throw exc;
            }
        }
        return misura;
    }

    /**
     * Returns dataLetPre of the PDR's last contract as found by giadaDao. It returns null when
     * there is no contract.
     */
    protected Date getDataUltimaLettura(String codicePdr) {
        ContrattoGas ultimoContratto = giadaDao.getUltimoContratto(codicePdr);
        return ultimoContratto == null ? null
                : ultimoContratto.getDataLetPre();
    }

    /**
     * somma dei valori dei consumi
     * 
     * @param consumi
     * @return
     */
    public static double getTotale(List<? extends Consumo> consumi) {
        // Plain running sum of each consumption's value. An empty list gives 0.0.
        double totale = 0.0D;
        for (Consumo consumo : consumi) {
            totale += consumo.getValore();
        }
        return totale;
    }

}
