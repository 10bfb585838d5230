/*
 * Computes the monthly gas consumption of each PDR in an aggregation group and records a
 * processing state for the readings it touches. getConsumiGruppo is the entry point: it reuses a
 * group already cached in pdrAggregationMap, or loads the group's PDRs, their contracts and
 * readings and builds a ConsumiGruppo from them. Direct contracts take their consumptions straight
 * from the DAO. Indirect contracts merge base and correction readings, pick a reference reading,
 * then turn each pair of consecutive dial readings into daily consumptions spread over withdrawal
 * profiles. Outcomes such as obsolete, excluded or suspended readings go into the shared
 * GasServiceStatus as a side effect, and user messages pass through the TalkManager.
 */
package biz.pelvadex.prebilling.gas.services.checkconsumi;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.dao.MultipuntoEntry;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.ContrattiHelper;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.common.model.TipoFlat;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.AbstractMisuraGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.ConsumoDiretto;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.Igmg;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.Motivazione;
import biz.pelvadex.prebilling.gas.dao.misure.model.NoConverterException;
import biz.pelvadex.prebilling.gas.dao.misure.model.ProfiloPrelievo;
import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;
import biz.pelvadex.prebilling.gas.services.common.IgmgResult;
import biz.pelvadex.prebilling.gas.services.common.MisuraGasResult;
import biz.pelvadex.prebilling.gas.services.tariffe.CoeffCorrChangedException;
import biz.pelvadex.prebilling.gas.services.tariffe.ConsumiGruppo;
import biz.pelvadex.prebilling.gas.services.tariffe.ConsumiMesePdr;
import biz.pelvadex.prebilling.gas.services.tariffe.ConvertitoreCheckingHandler;
import biz.pelvadex.prebilling.gas.services.tariffe.CounterChangedException;
import biz.pelvadex.prebilling.gas.services.tariffe.GiroContatoreSpurioException;
import biz.pelvadex.prebilling.gas.services.tariffe.MissingIngressoException;
import biz.pelvadex.prebilling.gas.services.tariffe.MissingMisuraException;
import biz.pelvadex.prebilling.gas.services.tariffe.MisuraGasException;
import biz.pelvadex.prebilling.gas.services.tariffe.TariffeGasHelper;
import biz.pelvadex.prebilling.gas.services.tariffe.model.Consumo;
import biz.pelvadex.prebilling.gas.services.tariffe.model.ConvertitoreHandler;
import biz.pelvadex.prebilling.gas.services.tariffe.model.MisuratoreHandler;
import biz.pelvadex.prebilling.gas.services.tariffe.model.TipoLettoreHandler;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.math3.util.Pair;
import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.MultipleRowException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.TappoIterator;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.tools.MathUtils;
import org.javatuples.Quartet;
import org.javatuples.Triplet;

public class ConsumiGruppoService {

    /**
     * Shared static handler instances that getConsumoComplessivo uses to read, and on realignment
     * overwrite, the meter or converter dial of a reading; handleMisura picks
     * CHECKING_CONV_HANDLER when the previous reading has a converter.
     */
    public static final TipoLettoreHandler MIS_HANDLER   = new MisuratoreHandler();
    public static final TipoLettoreHandler CONV_HANDLER  = new ConvertitoreHandler();
    public static final TipoLettoreHandler CHECKING_CONV_HANDLER  = new ConvertitoreCheckingHandler();

    /**
     * Year and month being processed; every date window below, such as the tariff start, the month
     * end and the first day of the next month, is derived from them.
     */
    private final int  anno;
    private final Month mese;
    private final ListMap<String, ContrattoGas> contratti;
    /**
     * Cache shared with the caller, keyed by the full set of PDR codes of a group;
     * getConsumiGruppo adds to it and findConsumiGruppo scans its keys linearly.
     */
    private final Map<Set<String>, ConsumiGruppo> pdrAggregationMap;
    private final List<StatoMisure> stati;
    /**
     * Per-PDR readings keyed by date, consulted by getMisuraPrecedente to find the last reading
     * before a contract's tariff start; this class only reads it.
     */
    private final Map<String, Map<Date, MisuraGas>> misureCalcolate;
    /**
     * When true, a PDR without readings or direct consumptions yields an empty result flagged
     * scivolo instead of a MissingMisuraException; for direct contracts a fixing-swap flat type
     * has the same effect.
     */
    private final boolean scivoloEnabled;
    /**
     * When true, a rollover above half the dial range is accepted with GIRO_CONTATORE_SPURIO and
     * the scivolo flag instead of being thrown as GiroContatoreSpurioException.
     */
    private final boolean forceSopraSoglia;
    private final DateFormat dateFormat;
    private final TalkManager talkManager;
    private final PrebillingGasConfiguration configuration;
    private final GiadaGasDao giadaDao;
    private final MisureGasDao misureDao;
    /**
     * Collector of per-reading and per-IGMG outcomes; many methods here write to it as a side
     * effect, so one instance accumulates results across all groups this service computes.
     */
    private final GasServiceStatus status;
    
    public ConsumiGruppoService(int anno, Month mese,
            ListMap<String, ContrattoGas> contratti,
            Map<Set<String>, ConsumiGruppo> pdrAggregationMap,
            Map<String, Map<Date, MisuraGas>> misureCalcolate,
            boolean scivoloEnabled,
            boolean forceSopraSoglia,
            List<StatoMisure> stati,
            TalkManager talkManager,
            DateFormat dateFormat,
            PrebillingGasConfiguration configuration,
            GiadaGasDao giadaDao,
            MisureGasDao misureDao,
            GasServiceStatus status) {
        
        this.anno = anno;
        this.mese = mese;
        this.contratti = contratti;
        this.pdrAggregationMap = pdrAggregationMap;
        this.stati = stati;
        this.misureCalcolate = misureCalcolate;
        this.scivoloEnabled = scivoloEnabled;
        this.forceSopraSoglia = forceSopraSoglia;
        this.dateFormat = dateFormat;
        this.talkManager = talkManager;
        this.configuration = configuration;
        this.giadaDao = giadaDao;
        this.misureDao = misureDao;
        this.status = status;
    }

    
    /**
     * Returns the group that contains the contract's PDR. On a cache miss the group is computed
     * from the DAO's PDR map and stored under that map's key set, so later contracts of any PDR in
     * the same group get the same object without recomputation. A group whose computation hit a
     * MisuraGasException is cached too, with its flag set to false.
     */
    public ConsumiGruppo getConsumiGruppo(ContrattoGas contratto) {
        String codicePdr = contratto.getCodice();
        ConsumiGruppo consumiGruppo = findConsumiGruppo(codicePdr);
        if (consumiGruppo == null) {
            Map<String, MultipuntoEntry> pdrMap = getPdrMap(anno, mese, codicePdr,misureDao);
            // creazione di un nuovo ConsumiGruppo
            consumiGruppo = calcolaConsumiGruppo(pdrMap);
            Set<String> pdrSet = pdrMap.keySet();
            pdrAggregationMap.put(pdrSet, consumiGruppo);
        }
        return consumiGruppo;
    }
    
    /**
     * Returns the first cached group whose PDR set contains the code, or null; if a code appeared
     * in two key sets, the one met first in the map's iteration order would win.
     */
    private ConsumiGruppo findConsumiGruppo(String codicePdr) {
        ConsumiGruppo consumiGruppo = null;
        for (Set<String> current : pdrAggregationMap.keySet()) {
            if (current.contains(codicePdr)) {
                consumiGruppo = pdrAggregationMap.get(current);
                break;
            }
        }
        return consumiGruppo;
    }


    /**
     * Fills one ConsumiGruppo by visiting each PDR of the group. The first MisuraGasException
     * replaces the group with an empty one flagged false and switches to dry run: the remaining
     * PDRs are still computed, with the status side effects that brings, but their consumptions
     * are no longer added. Example: for PDRs A, B, C where B throws, A's data is discarded along
     * with the old group, C is computed but not added, and the caller gets the empty false group.
     */
    private ConsumiGruppo calcolaConsumiGruppo(Map<String, MultipuntoEntry> pdrMap) {
        // getPdrMap never returns an empty map, so taking the first entry cannot fail; its group
        // code labels the whole ConsumiGruppo.
        String codRaggruppamento = pdrMap.values().iterator().next().getCodRaggruppamento();
        ConsumiGruppo consumiGruppo = new ConsumiGruppo(codRaggruppamento, true);
        boolean dryRun = false;
        for (Map.Entry<String, MultipuntoEntry> pdrEntry : pdrMap.entrySet()) {
            String codicePdr = pdrEntry.getKey();
            MultipuntoEntry multipuntoEntry = pdrEntry.getValue();
            try {
                List<ContrattoGas> contrattiPdr = getContrattiPdr(codicePdr,multipuntoEntry);
                fillConsumiPdr(codicePdr, multipuntoEntry, contrattiPdr, consumiGruppo, dryRun);
            } catch (MisuraGasException exc) {
                // Se si riceve una eccezione, si crea un nuovo gruppo
                // con il flag settato a false e i consumi dei pdr
                // successivi vengono calcolati senza essere aggiunti
                consumiGruppo = new ConsumiGruppo(codRaggruppamento, false);
                dryRun = true;
            }
        }
        return consumiGruppo;
    }
    
    /**
     * For each contract of the PDR, computes consumption only while the group still reports the
     * PDR as missing, and adds it unless in dry run. Afterwards the readings held for the PDR are
     * checked against all its contracts, so that readings of the month lying outside every tariff
     * period are excluded.
     */
    private void fillConsumiPdr(String codicePdr,
            MultipuntoEntry multipuntoEntry,
            List<ContrattoGas> contrattiPdr, ConsumiGruppo consumiGruppo,
            boolean dryRun) 
            throws MisuraGasException {
        for(ContrattoGas contratto : contrattiPdr){
            
            if(consumiGruppo.isMissing(codicePdr)){
                // The previous reading is searched before each contract's own tariff start, so a
                // contract starting mid-month continues from the last reading computed before that
                // day.
                Date dataInizioTariffa = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
                MisuraGas misuraPrecedente = getMisuraPrecedente(codicePdr, dataInizioTariffa, misureCalcolate);
                ConsumiMesePdr consumiMesePdr = calcolaConsumiMesePdr(contratto, misuraPrecedente);
                if (!dryRun) {
                    consumiGruppo.addConsumi(codicePdr, consumiMesePdr, multipuntoEntry);
                }
            }
        }
        // When the group holds no consumptions for this PDR, for instance in dry run, no readings
        // are checked for exclusion.
        ConsumiMesePdr consumiPdr = consumiGruppo.getConsumiPdr(codicePdr);
        if (consumiPdr != null) {
            List<MisuraGas> misure = consumiPdr.getMisure();
            excludeConsumi(misure, contrattiPdr);
        }
    }
    
    /**
     * Returns the last reading dated strictly before data, or null when the PDR has no computed
     * readings or none precede the date. The early break makes the result correct only when the
     * inner map iterates dates in ascending order, as a sorted map would. Example: dates 10, 20
     * and 31 with data on the 25th return the reading of the 20th, stopping at the 31st.
     */
    public static MisuraGas getMisuraPrecedente(String codicePdr, Date data, Map<String, Map<Date, MisuraGas>> misureCalcolate) {
        MisuraGas misura = null;
        Map<Date, MisuraGas> mappaMisurePdr = misureCalcolate.get(codicePdr);
        if (mappaMisurePdr != null) {
            for (Map.Entry<Date, MisuraGas> entry : mappaMisurePdr.entrySet()) {
                Date dataMisura = entry.getKey();
                if (dataMisura.before(data)) {
                    misura = entry.getValue();
                } else {
                    break;
                }
            }
        }
        return misura;
    }

    /**
     * Looks up the PDR's contracts; an absent or empty list is reported through
     * TariffeGasHelper.handleException, with the group code as reference, and then thrown as
     * MISSING_CONTRATTO dated on the first day of the month.
     */
    private List<ContrattoGas> getContrattiPdr(String codicePdr,MultipuntoEntry multipuntoEntry) throws MissingMisuraException {
        List<ContrattoGas> contrattiPdr = contratti.get(codicePdr);
        if (contrattiPdr == null || contrattiPdr.isEmpty()) {
            Date dataInizioMese =  CalendarTools.getDate(anno, mese, 1);
            String codRaggruppamento = "COD_RAGGRUPPAMENTO " + multipuntoEntry.getCodRaggruppamento();
            MissingMisuraException exc =  new MissingMisuraException(ErroreElaborazioneGas.MISSING_CONTRATTO, codRaggruppamento, codicePdr, dataInizioMese);
            TariffeGasHelper.handleException(dateFormat, exc, talkManager);
            throw exc;
        }
        return contrattiPdr;
    }

    /**
     * Returns the PDRs grouped with the given one for the month. When the DAO finds none, the PDR
     * becomes a group of one through a single entry built from its own code, so callers can rely
     * on a non-empty map; this needs the DAO to return a mutable map.
     */
    public static Map<String, MultipuntoEntry> getPdrMap(int anno, Month mese, String codicePdr, MisureGasDao misureDao) {
        Map<String, MultipuntoEntry> pdrMap = misureDao.getPdrMap(codicePdr, anno, mese);
        if (pdrMap.isEmpty()) {
            MultipuntoEntry multipuntoEntry = new MultipuntoEntry(codicePdr, codicePdr, null, null);
            pdrMap.put(codicePdr, multipuntoEntry);
        }
        return pdrMap;
    }

    /**
     * Only readings dated within the month, bounds included, are checked; each one not covered by
     * any contract's tariff period is marked ESCLUSO with CONTRATTO_CHIUSO and a message naming
     * its PDR. Example: with one contract covering days 1 to 15, a reading on day 20 is excluded
     * and one on day 10 is not.
     */
    private void excludeConsumi(List<MisuraGas> misure, List<ContrattoGas> contrattiPdr) {
        if (misure == null || misure.isEmpty()) {
            return;
        }
        Date dataInizioMese = CalendarTools.getDate(anno, mese, 1);
        Date dataFineMese = CalendarTools.getEndDate(anno, mese);
        ErroreElaborazioneGas errore = ErroreElaborazioneGas.CONTRATTO_CHIUSO;
        String message = errore.getMessage();
        for (MisuraGas misura : misure) {
            Date dataMisura = misura.getDataMisura();
            if (dataMisura.before(dataInizioMese) || dataMisura.after(dataFineMese)) {
                continue;
            }
            if (contrattiChiusi(misura, contrattiPdr)) {
                Sentence sentence = new Message(null, message);
                String codicePdr = misura.getCodicePdr();
                sentence.addParam(codicePdr);
                String descrizione = talkManager.getMessage(sentence);
                status.addMisuraResult(misura, StatoMisure.ESCLUSO, errore, descrizione);
            }
        }
    }

    /**
     * True when no contract's tariff interval, bounds included, contains the reading date; an
     * empty contract list gives true.
     */
    private boolean contrattiChiusi(MisuraGas misura, List<ContrattoGas> contrattiPdr) {
        boolean chiuso = true;
        Date dataMisura = misura.getDataMisura();
        for (ContrattoGas contratto : contrattiPdr) {
            Date dataInizioTariffa = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
            Date dataFineTariffa = ContrattiHelper.getFineTariffa(anno, mese, contratto);
            if (!dataMisura.before(dataInizioTariffa) && !dataMisura.after(dataFineTariffa)) {
                chiuso = false;
                break;
            }
        }
        return chiuso;
    }

    /**
     * Direct contracts take their consumption from the REMI point's direct data, using the
     * contract's Applicazione; all others are rebuilt from dial readings starting at
     * misuraPrecedente.
     */
    private ConsumiMesePdr calcolaConsumiMesePdr(ContrattoGas contratto, 
    		MisuraGas misuraPrecedente) throws MisuraGasException {
        ConsumiMesePdr consumiDataPdr;
        if (contratto.isDiretto()) {
        	Applicazione applicazione = status.getApplicazione(contratto);
            consumiDataPdr = calcolaConsumiDiretto(contratto, applicazione);
        } else {
            consumiDataPdr = getConsumiIndiretto(contratto, misuraPrecedente);
        }
        return consumiDataPdr;
    }

    /**
     * Loads direct consumptions for the contract's REMI code, filtered by the configured states.
     * An empty list means scivolo; it becomes a reported MISSING_CONSUMI exception only when
     * scivolo is disabled and the flat type is not a fixing swap, otherwise an empty result
     * flagged scivolo is returned. The result carries null reading and IGMG lists, a zero
     * correction coefficient and a false processed flag.
     */
    private ConsumiMesePdr calcolaConsumiDiretto(ContrattoGas contratto, 
    		Applicazione applicazione) throws MissingMisuraException {
        
        String codiceRemi = contratto.getCodiceRemi();
        List<ConsumoDiretto> consumi = misureDao.getConsumiDiretti(codiceRemi, anno, mese, stati);
        TipoFlat tipoFlat = applicazione.getTipoFlat();
        double qtconsum = contratto.getQtconsum();
        boolean scivolo = consumi.isEmpty();        
        if (scivolo && !scivoloEnabled && !tipoFlat.isFixingSwap()) {
            // in questo caso c'e' l'eccezione
            String azienda = contratto.getReseller();
            String codicePdr = contratto.getCodice();
            Date inizioContratto = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
            MissingMisuraException exc =
                    new MissingMisuraException(ErroreElaborazioneGas.MISSING_CONSUMI, azienda, codicePdr, inizioContratto);
            TariffeGasHelper.handleException(dateFormat, exc, talkManager);
            throw exc;
        }
        // consumi
        return new ConsumiMesePdr(consumi, null, null, null, null,
                                  null, null, 0, false, scivolo, null, qtconsum);
    }



    /**
     * Builds the indirect consumption of one contract. Readings of each kind (monthly, periodic,
     * transfer) are first merged with their corrections, then monthly and periodic are merged, and
     * transfer readings are merged last. Failures inside the inner try mark the periodic readings
     * and IGMGs SOSPESO: counter change, missing data and missing converter are swallowed and
     * leave the method returning null, while the other failures are rethrown.
     */
    private ConsumiMesePdr getConsumiIndiretto(ContrattoGas contratto, MisuraGas misuraPrecedente) throws MisuraGasException {
        
        ConsumiMesePdr consumiMesePdr = null;
        // preparazioni
        String codicePdr = contratto.getCodice();
        String reseller = contratto.getReseller();
        // Readings dated after fineMese are not marked obsolete or excluded by the helpers that
        // receive it.
        Date fineMese = CalendarTools.getEndDate(anno, mese);
        List<Igmg> igmg = misureDao.getIgmg(codicePdr, anno, mese);
        List<MisuraGas> misureMensili = misureDao.getMisureMensili(codicePdr, anno, mese, talkManager);
        List<MisuraGas> misureRettificaMensili = misureDao.getMisureRettificaMensili(codicePdr, anno, mese, talkManager);
        List<MisuraGas> misurePeriodiche = misureDao.getMisurePeriodiche(codicePdr, anno, mese, talkManager);
        List<MisuraGas> misureRettificaPeriodiche = misureDao.getMisureRettificaPeriodiche(codicePdr, anno, mese, talkManager);
        List<MisuraGas> misureVoltura = misureDao.getMisureVoltura(codicePdr, anno, mese, talkManager);
        List<MisuraGas> misureRettificaVoltura = misureDao.getMisureRettificaVoltura(codicePdr, anno, mese, talkManager);

        try {
            String azienda = contratto.getReseller();
            // IGMG cleanup runs before the reading merges; both steps can throw
            // MissingIngressoException or IGMGNonApplicabileException, which the outer catch
            // handles.
            igmg = rettificaIgmg(igmg, fineMese, reseller);
            List<MisuraGas> misureMensiliRettificate = rettificaMisure(fineMese, misureMensili, misureRettificaMensili, azienda);
            List<MisuraGas> misurePeriodicheRettificate = rettificaMisure(fineMese, misurePeriodiche, misureRettificaPeriodiche, azienda);
            List<MisuraGas> misureVolturaRettificate = rettificaMisure(fineMese, misureVoltura, misureRettificaVoltura, azienda);
            // misurePeriodicheRettificate is kept in its own variable because the catch blocks
            // below suspend exactly that list.
            List<MisuraGas> misure = rettificaMisure(fineMese, misureMensiliRettificate, misurePeriodicheRettificate, azienda);
            misure = rettificaMisure(fineMese, misure, misureVolturaRettificate, azienda);
            
            try {
                // The earliest reading among the merged list and the first IGMG supplies the
                // converter serial passed to the reference search.
                MisuraGas primaMisura = getPrimaMisura(misure, igmg);
                String matrConvRif = getMatricolaConv(primaMisura);
                // The reference reading is required even when there are no readings, so a PDR
                // without any reference fails with MISSING_REFERENCE_MISURA before the scivolo
                // case is reached.
                MisuraGas misuraRiferimento = getMisuraRiferimento(contratto, anno, mese, matrConvRif, misuraPrecedente, misureDao, talkManager);
                // With no readings and scivolo disabled, MISSING_CONSUMI is thrown here and
                // handled by the catch below, which suspends the periodic readings and IGMGs
                // before rethrowing; with scivolo enabled an empty result flagged scivolo is
                // built.
                if (misure.isEmpty()) {
                    if (!scivoloEnabled) {
                        Date dataInizioTariffa = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
                        throw new MissingMisuraException(ErroreElaborazioneGas.MISSING_CONSUMI, azienda, codicePdr, dataInizioTariffa);
                    }
                    List<? extends Consumo> consumi = new ArrayList<Consumo>();
                    List<IgmgResult> igmgResults = new ArrayList<IgmgResult>();
                    List<MisuraGasResult> results = new ArrayList<MisuraGasResult>();
                    double qtconsum = contratto.getQtconsum();
                    consumiMesePdr = new ConsumiMesePdr(consumi, misure, misureVolturaRettificate, igmg, igmgResults,
                                                        null, null, 0, false, true, results, qtconsum);
                } else {
                    consumiMesePdr = getConsumiIndiretto(contratto, misure, misureVolturaRettificate, misuraRiferimento, igmg);
                }                
            } catch (CounterChangedException exc) {
                // cambia contatore
                String message =  exc.getMessage();
                Sentence sentence = new Message("tariffe", message);
                sentence.addParam(codicePdr + " / " + exc.getRiferimento());
                sentence.addParam(exc.getMatrMisOld());
                sentence.addParam(exc.getMatrMisNew());
                DateFormat shortDateFormat = CommonHelper.getShortDateFormat();
                sentence.addParam(shortDateFormat.format(exc.getData()));
                sentence.addParam(exc.getFlusso());
                talkManager.addSentence(sentence);
                PrebillingError errore = exc.getErrore();
                String descrizione = talkManager.getMessage(sentence);
                Date dataFineMese = CalendarTools.getEndDate(anno, mese);
                status.addMisureResult(misurePeriodicheRettificate, dataFineMese, StatoMisure.SOSPESO, errore, descrizione);
                status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
            } catch (MissingMisuraException | GiroContatoreSpurioException exc) {
                PrebillingError errore = exc.getErrore();
                String descrizione = TariffeGasHelper.handleException(dateFormat, exc, talkManager);
                Date dataFineMese = CalendarTools.getEndDate(anno, mese);
                status.addMisureResult(misurePeriodicheRettificate, dataFineMese, StatoMisure.SOSPESO, errore, descrizione);
                status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
                throw exc;
            } catch (DataNotFoundException exc) {
                ErroreElaborazioneGas errore = StrategyHelper.getErrore(exc);
                String codice = codicePdr + " / " + contratto.getReseller();
                String key = exc.getKey();
                String message = exc.getMessage();
                String descrizione = TariffeGasHelper.handleException(codice, key, message, talkManager);
                Date dataFineMese = CalendarTools.getEndDate(anno, mese);
                status.addMisureResult(misurePeriodicheRettificate, dataFineMese, StatoMisure.SOSPESO, errore, descrizione);
                status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
            } catch (CoeffCorrChangedException exc) {
                // coeff corr variato
                String message =  exc.getMessage();
                // The message gives the coefficient before and after, each with its date; unlike a
                // counter change, this exception is rethrown after the readings are suspended.
                Sentence sentence = new Message("tariffe", message);
                sentence.addParam(exc.getKey() + " / " + exc.getRiferimento());
                double preCoeff = exc.getPreCoeff();
                double postCoeff = exc.getPostCoeff();
                Date preData = exc.getPreData();
                Date postData = exc.getData();
                sentence.addParam(String.valueOf(preCoeff));
                DateFormat shortDateFormat = CommonHelper.getShortDateFormat();
                sentence.addParam(shortDateFormat.format(preData));
                sentence.addParam(String.valueOf(postCoeff));
                sentence.addParam(shortDateFormat.format(postData));

                talkManager.addSentence(sentence);
                PrebillingError errore = exc.getErrore();
                String descrizione = talkManager.getMessage(sentence);
                Date dataFineMese = CalendarTools.getEndDate(anno, mese);
                status.addMisureResult(misurePeriodicheRettificate, dataFineMese, StatoMisure.SOSPESO, errore, descrizione);
                status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
                throw exc;
            } catch (NoConverterException exc) {
                // A missing converter suspends the readings with a message keyed on the
                // exception's key and is not rethrown.
                String message =  exc.getMessage();
                String key = exc.getKey();
                Sentence sentence = new Message("tariffe", message);
                sentence.addParam(key);
                talkManager.addSentence(sentence);
                String descrizione = talkManager.getMessage(sentence);
                ErroreElaborazioneGas errore = StrategyHelper.getErrore(exc);
                Date dataFineMese = CalendarTools.getEndDate(anno, mese);
                status.addMisureResult(misurePeriodicheRettificate, dataFineMese, StatoMisure.SOSPESO, errore, descrizione);
                status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
            }
        } catch (MissingIngressoException | IGMGNonApplicabileException exc) {
            PrebillingError errore = exc.getErrore();
            String descrizione = TariffeGasHelper.handleException(dateFormat, exc, talkManager);
            Date dataFineMese = CalendarTools.getEndDate(anno, mese);
            
            status.addMisureResult(misurePeriodiche, dataFineMese, StatoMisure.SOSPESO, errore, descrizione);
            status.addMisureResult(misureRettificaPeriodiche, dataFineMese, StatoMisure.SOSPESO, errore, descrizione);
            addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
            throw exc;
        }
        return consumiMesePdr;
    }


    /**
     * Unlike the status method that takes a whole list, skips IGMGs whose state is already
     * elaborated, so only those are passed to the status.
     */
    private void addIgmgResult(List<Igmg> igmg, StatoMisure stato,
            PrebillingError errore, String descrizione) {
        for(Igmg current : igmg){
            if (!current.getStatoMisura().isElaborato()) {
                status.addIgmgResult(current, stato, errore, descrizione);
            }
        }
    }

    /**
     * Drops IGMGs that repeat the previous entry's date or that are corrections whose motivation
     * reports isTre, keeping the rest in input order. A dropped entry fails the whole contract
     * with IGMGNonApplicabileException when the entry after it is already elaborated; otherwise,
     * if it is not elaborated and falls on or before endDate, it is marked OBSOLETO. Example:
     * dates 5, 5, 5, 20 keep the first 5 and the 20, since dataLast advances on dropped entries
     * too.
     */
    private List<Igmg> rettificaIgmg(List<Igmg> igmg, Date endDate, String reseller) throws IGMGNonApplicabileException {
        List<Igmg> igmgRettificati = new ArrayList<Igmg>();
        Date dataLast = null;
        Iterator<Igmg> iterator = igmg.iterator();
        if (iterator.hasNext()) {
            Igmg current = iterator.next();
            current.setReseller(reseller);
            do {
                Date dataMisura = current.getDataMisura();
                // The next entry is fetched before the current one is judged, because the
                // exception condition depends on the next entry's state.
                Igmg next = getNext(iterator);
                Motivazione motivazione = current.getMotivazione();
                boolean rettifica = current.isRettifica();
                StatoMisure statoMisura = current.getStatoMisura();
            
                if ((dataLast != null && dataLast.equals(dataMisura)) 
                 || (motivazione.isTre() && rettifica)) {
                    if (next != null && next.getStatoMisura().isElaborato()) {
                        String codicePdr = current.getCodicePdr();
                        String azienda = current.getReseller();
                        throw new IGMGNonApplicabileException(azienda, codicePdr, dataMisura);                        
                    }
                    if (!statoMisura.isElaborato() && !dataMisura.after(endDate)) {
                        addIgmgObsoleto(current, talkManager, status);
                    }
                } else {
                    igmgRettificati.add(current);
                }
                dataLast = dataMisura;
                current = next;
            } while (current != null);
        }
        return igmgRettificati;
    }

    /**
     * Returns the iterator's next element, or null once it is exhausted; any exception from next()
     * counts as exhaustion, which ends the do-while loop in rettificaIgmg.
     */
    private static Igmg getNext(Iterator<Igmg> iterator) {
        Igmg next;
        try {
            next = iterator.next();
        } catch (Exception exc) {
            next = null;
        }
        return next;
    }
    
    /**
     * Uses the contract's tariff start in this month as the start date and delegates to the
     * overload below.
     */
    private static MisuraGas getMisuraRiferimento(ContrattoGas contratto, int anno, Month mese, String matrConvRif,
            MisuraGas misRifMesePrec, MisureGasDao misureDao, TalkManager talkManager) 
    throws MissingMisuraException, CoeffCorrChangedException {
        Date startDate = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
        return getMisuraRiferimento(contratto, startDate, matrConvRif, misRifMesePrec, misureDao, talkManager);
    }

    /**
     * Folds four candidates through TariffeGasHelper.updateMisuraRiferimento in a fixed order: the
     * contract's own reading, the previous month's computed reading, then the periodic and
     * correction references read from the DAO at the start date. Which candidate prevails is
     * decided inside that helper. A result with a date is checked for coherence against the
     * contract reading, which may raise CoeffCorrChangedException; anything else raises
     * MISSING_REFERENCE_MISURA.
     */
    private static MisuraGas getMisuraRiferimento(ContrattoGas contratto, Date startDate, String matrConvRif,
            MisuraGas misRifMesePrecedente, MisureGasDao misureDao, TalkManager talkManager) 
    throws MissingMisuraException, CoeffCorrChangedException {
        
        // recupera la precedente misura di riferimento
        MisuraGas misuraContratto = TariffeGasHelper.getMisuraContratto(contratto, matrConvRif, startDate);
        MisuraGas misuraRiferimento = TariffeGasHelper.updateMisuraRiferimento(null, misuraContratto);
        misuraRiferimento = TariffeGasHelper.updateMisuraRiferimento(misuraRiferimento, misRifMesePrecedente);
        String codicePdr = contratto.getCodice();
        MisuraGas misuraPeriodicaRiferimento = misureDao.getMisuraPeriodicaRiferimento(codicePdr, startDate, talkManager);
        misuraRiferimento = TariffeGasHelper.updateMisuraRiferimento(misuraRiferimento, misuraPeriodicaRiferimento);
        MisuraGas misuraRettificaRiferimento = misureDao.getMisuraRettificaRiferimento(codicePdr, startDate, talkManager);
        misuraRiferimento = TariffeGasHelper.updateMisuraRiferimento(misuraRiferimento, misuraRettificaRiferimento);
        if (misuraRiferimento != null && misuraRiferimento.getDataMisura() != null) {
            TariffeGasHelper.checkCoerenzaContratto(misuraContratto, misuraRiferimento, contratto.getReseller());
            return misuraRiferimento;
        }
        String azienda = contratto.getReseller();
        throw new MissingMisuraException(ErroreElaborazioneGas.MISSING_REFERENCE_MISURA, azienda, codicePdr, startDate);
    }

    /**
     * Merges two date-sorted lists into one. On equal dates the correction replaces the base
     * reading, and the base reading is marked obsolete. Within one list, only the last of several
     * readings on the same date survives. Because of this order of arguments, the last two calls in
     * getConsumiIndiretto let periodic readings override monthly ones and transfer readings
     * override both.
     */
    private List<MisuraGas> rettificaMisure(Date dataFineMese,
            List<MisuraGas> misurePeriodiche, List<MisuraGas> misureRettifica, String azienda) throws MissingIngressoException {
        
        List<MisuraGas> misureRettificate = new ArrayList<MisuraGas>();
        Date endOfTime = CalendarTools.getEndOfTime();
        // The sentinel carries the end-of-time date, so an exhausted list compares later than any
        // real reading and the merge needs no end-of-list checks; identity comparison with tappo
        // tells when a side is done.
        MisuraGas tappo = new MisuraGas(null, "tappo", null, endOfTime, TipoLettura.EFFETTIVA, 
                null, null, 0, 0, 0, null, null, null, null, "tappo", null, null, null);
        Iterator<MisuraGas> pIterator = new TappoIterator<MisuraGas>(misurePeriodiche.iterator(), tappo);
        Iterator<MisuraGas> rIterator = new TappoIterator<MisuraGas>(misureRettifica.iterator(), tappo);
        MisuraGas misura = pIterator.next();
        MisuraGas rettifica = rIterator.next();
        
        // Runs until both lists are exhausted. Example: base readings on days 1 and 10 and a
        // correction on day 10 give day 1 (base) followed by day 10 (correction), with the base
        // reading of day 10 marked obsolete.
        while (misura != tappo || rettifica != tappo) {
            // Both current elements are checked on every pass, so a reading waiting for the other
            // list to catch up is checked several times, and the sentinel is checked once a side
            // runs out.
            TariffeGasHelper.checkIngresso(misura, azienda);
            TariffeGasHelper.checkIngresso(rettifica, azienda);
            Date dataMisura = misura.getDataMisura();            
            Date dataRettifica = rettifica.getDataMisura();
            if (dataMisura.before(dataRettifica)) {
                // A base reading is kept only if the next base reading is strictly later; an equal
                // date means a later duplicate exists, and this one is marked obsolete.
                MisuraGas candidate = misura;
                misura = pIterator.next();
                if (dataMisura.before(misura.getDataMisura())) {
                    misureRettificate.add(candidate);
                } else {
                    addMisuraObsoleta(candidate, dataFineMese, talkManager, status);
                }
            } else if (dataMisura.after(dataRettifica)) {
                MisuraGas candidate = rettifica;
                rettifica = rIterator.next();
                if (dataRettifica.before(rettifica.getDataMisura())) {
                    misureRettificate.add(candidate);
                } else {
                    addRettificaObsoleta(candidate, dataFineMese, talkManager, status);
                }
            } else {
                // On equal dates only the base side advances; the correction stays current and is
                // later kept or dropped against its own successor.
                addMisuraObsoleta(misura, dataFineMese, talkManager, status);
                misura = pIterator.next();
            }
        }
        // Estimated readings are filtered on the merged list; since this runs on every merge, an
        // estimate kept as last in an inner merge can be removed in an outer one once later
        // readings follow it.
        removeStimateNotLast(misureRettificate, dataFineMese, status, talkManager);
        return misureRettificate;
    }

    /**
     * Marks a dropped correction OBSOLETO only when it is dated on or before endDate; corrections
     * beyond the month get no result here.
     */
    private static void addRettificaObsoleta(MisuraGas candidate,
            Date endDate, 
            TalkManager talkManager,
            GasServiceStatus status) {
        if (!candidate.getDataMisura().after(endDate)) {
            ErroreElaborazioneGas errore = ErroreElaborazioneGas.OBSOLETO;
            String descrizione = StrategyHelper.getDescrizione(errore, null, talkManager);
            status.addRettificaResult(candidate, StatoMisure.OBSOLETO, errore, descrizione);
        }
    }

    /**
     * Marks a dropped base reading OBSOLETO only when it is dated on or before endDate; readings
     * beyond the month get no result here.
     */
    private static void addMisuraObsoleta(MisuraGas candidate, 
            Date endDate, 
            TalkManager talkManager, 
            GasServiceStatus status) {
        if (!candidate.getDataMisura().after(endDate)) {
            ErroreElaborazioneGas errore = ErroreElaborazioneGas.OBSOLETO;
            String descrizione = StrategyHelper.getDescrizione(errore, null, talkManager);
            status.addMisuraResult(candidate, StatoMisure.OBSOLETO, errore, descrizione);
        }
    }
    
    /**
     * No date test here, because rettificaIgmg checks the date before calling.
     */
    private static void addIgmgObsoleto(Igmg candidate, 
            TalkManager talkManager,
            GasServiceStatus status) {
        ErroreElaborazioneGas errore = ErroreElaborazioneGas.OBSOLETO;
        String descrizione = StrategyHelper.getDescrizione(errore, null, talkManager);
        status.addIgmgResult(candidate, StatoMisure.OBSOLETO, errore, descrizione);
    }
    
    /**
     * Removes each estimated reading except one that is both at the list's last date and dated
     * exactly on the month end. Each estimated reading up to the month end that is not yet
     * elaborated is also marked ESCLUSO with STIMA, the kept one included. Example: estimates on
     * the 15th and on the 31st of a 31-day month, the latter last in the list: the 15th is
     * removed, the 31st stays, and both get an ESCLUSO result if unprocessed.
     */
    private static void removeStimateNotLast(List<MisuraGas> misureRettifica,
            Date dataFineMese, 
            GasServiceStatus status,
            TalkManager talkManager) {
        
        if (!misureRettifica.isEmpty()) {
            Date lastDate = misureRettifica.get(misureRettifica.size()-1).getDataMisura();
            Iterator<MisuraGas> iterator = misureRettifica.iterator();
            while (iterator.hasNext()) {
                MisuraGas misura = iterator.next();
                Date dataMisura = misura.getDataMisura();
                boolean last = dataMisura.equals(lastDate);
                boolean fineMese = dataMisura.equals(dataFineMese);
                if (misura.isStimata()) {
                    // Equivalent to not (last and fineMese).
                    if ((!last) || (last && !fineMese)) {
                        iterator.remove();
                    }
                    if (!dataMisura.after(dataFineMese) && !misura.getStatoMisura().isElaborato()) {
                        ErroreElaborazioneGas errore = ErroreElaborazioneGas.STIMA;
                        String codicePdr = misura.getCodicePdr();
                        DateFormat standardDateFormat = CommonHelper.getStandardDateFormat();
                        String dataFmt = standardDateFormat.format(dataMisura);
                        List<String> params = Arrays.asList(codicePdr + "/" + dataFmt);
                        String descrizione = StrategyHelper.getDescrizione(errore, params, talkManager);
                        status.addMisuraResult(misura, StatoMisure.ESCLUSO, errore, descrizione);
                    }
                }
            }
        }
    }


    /**
     * Walks the merged readings in date order, starting from the reference reading, and turns each
     * interval between consecutive readings into daily Consumo entries. IGMGs are taken in step
     * through a sentinel iterator: when the next IGMG is on or before the current reading,
     * handleIgmg splits the interval around it. The scivolo flags of all intervals are OR-ed into
     * the result, and the processed flag comes from isTrattate over readings, IGMGs and transfer
     * readings.
     */
    private ConsumiMesePdr getConsumiIndiretto(ContrattoGas contratto,
            List<MisuraGas> misure, List<MisuraGas> misureVoltura,
            MisuraGas misuraRiferimento, List<Igmg> igmgUtente)
            throws CounterChangedException, DataNotFoundException,
            CoeffCorrChangedException, NoConverterException, GiroContatoreSpurioException {

        Date dataInizioTariffa = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
        // endDate is the first day of the next month and acts as an exclusive bound below.
        // Example: in a 28-day February, with the previous reading on 28 Feb the expected date is
        // 1 Mar, which is not before endDate, so the loop ends.
        Date endDate = CalendarTools.getNextMese(anno, mese);
        // inizializza la misura precedente
        MisuraGas prevMisura = misuraRiferimento;
        // prepara gli oggetti per il calcolo
        String codicePdr = contratto.getCodice();
        Date endOfTime = CalendarTools.getEndOfTime();
        // istanzia un tappo di tipo igmg
        Igmg tappo = new Igmg(null, codicePdr, null, endOfTime, 
                null, null, 0, 0, 0, null,
                null, 0, 0, 0, 
                null, null, null, null,
                null, null, null, null, null);
        Iterator<Igmg> igmgIterator = igmgUtente.iterator();
        TappoIterator<Igmg> iterator = new TappoIterator<Igmg>(igmgIterator, tappo);
        Igmg igmg = iterator.next();
        List<IgmgResult> igmgResults = new ArrayList<IgmgResult>();
        boolean scivolo = false;
        List<Consumo> consumi = new ArrayList<Consumo>();
        List<MisuraGasResult> misureResults = new ArrayList<MisuraGasResult>();
        
        for (MisuraGas misura : misure) {
            
            Date dataPrevMisura = prevMisura.getDataMisura();
            Date dataMisura = misura.getDataMisura();
            Date dataIgmg = igmg.getDataMisura();
            // Readings not later than the previous one are skipped without updating prevMisura.
            if (dataMisura.after(dataPrevMisura)) {
                Date dataAttesa = CalendarTools.nextDay(dataPrevMisura);
                if (!dataAttesa.before(endDate)) {
                    // esce se la data attesa non precede l'inizio del mese successivo
                    break;
                }
                // A reading strictly before the next IGMG is a plain interval; a reading on the
                // IGMG's day or later is split around it.
                if (dataMisura.before(dataIgmg)) {
                    Triplet<ErroreElaborazioneGas, String, Boolean> result = 
                            handleMisura(contratto, prevMisura, misura, dataAttesa, dataInizioTariffa, endDate, consumi);
                    scivolo |= result.getValue2();
                    ErroreElaborazioneGas erroreMisura = result.getValue0();
                    // Only non-OK outcomes of plain readings are collected, while IGMG outcomes
                    // below are collected in any case.
                    if (erroreMisura != null && erroreMisura != ErroreElaborazioneGas.OK) {
                        String descrizione = result.getValue1();
                        MisuraGasResult misuraResult =
                                new MisuraGasResult(misura, StatoMisure.ELABORATO, erroreMisura, descrizione);
                        misureResults.add(misuraResult);
                    }
                } else {
                    Triplet<IgmgResult, MisuraGasResult, Boolean> results = 
                            handleIgmg(contratto, prevMisura, igmg, misura, dataAttesa, dataInizioTariffa, endDate, consumi);
                    IgmgResult igmgResult = results.getValue0();
                    igmgResults.add(igmgResult);
                    scivolo |= results.getValue2();
                    MisuraGasResult misuraResult = results.getValue1();
                    if (misuraResult != null) {
                        misureResults.add(misuraResult);
                        scivolo |= results.getValue2();
                    }
                    // An IGMG dated after the last reading is never visited by this loop.
                    igmg = iterator.next();
                }                
                // The processed reading becomes the base of the next interval, also after an IGMG
                // split.
                prevMisura = misura;
            }
        }
        // The result's correction coefficient is taken from the reference reading, not from the
        // month's readings.
        double coeffCorr = misuraRiferimento.getCoeffCorr();
        Date dataFineMese = CalendarTools.getEndDate(anno, mese);
        // Starts from all processed with the epoch as previous date; each isTrattate call
        // continues from the flag and date left by the previous list.
        Pair<Boolean, Date> trattate = new Pair<Boolean, Date>(Boolean.TRUE, new Date(0));
        trattate = isTrattate(misure, trattate, dataFineMese);
        trattate = isTrattate(igmgUtente, trattate, dataFineMese);
        trattate = isTrattate(misureVoltura, trattate, dataFineMese);
        double qtconsum = contratto.getQtconsum();
        return new ConsumiMesePdr(consumi, misure, misureVoltura, igmgUtente, igmgResults,
                                  null, null, coeffCorr, trattate.getFirst(), scivolo, misureResults, qtconsum);
    }

    private static String getMatricolaConv(MisuraGas primaMisura) {
        return primaMisura == null ? null : primaMisura.getLetMatrConv();
    }

    /**
     * Returns the earlier of the first merged reading and the first IGMG's pre-reading, preferring
     * the merged one on equal dates, or null when both lists are empty. It looks only at element
     * zero of each list, so it yields the earliest reading only when both lists are in date order.
     */
    private static MisuraGas getPrimaMisura(List<MisuraGas> misureRettificate, List<Igmg> igmg) {
        MisuraGas primaMisura = null;
        Date dataPrimaMisura = null;
        if (!misureRettificate.isEmpty()) {
            primaMisura = misureRettificate.get(0);
            dataPrimaMisura = primaMisura.getDataMisura();
        }
        if (!igmg.isEmpty()) {
            MisuraGas primaMisuraIgmg = igmg.get(0).getMisuraPre();
            if (dataPrimaMisura == null 
                    || dataPrimaMisura.after(primaMisuraIgmg.getDataMisura())) {
                primaMisura = primaMisuraIgmg;
            }
        }
        return primaMisura;
    }

    /**
     * Returns whether the readings checked are all in a processed state, plus the last date
     * checked; an incoming false flag skips the list. Checking stops at the first unprocessed
     * state and at the first reading after endDate, which is itself checked unless the previous
     * date equals endDate. Example with endDate 31 Jan: 15 Jan and 31 Jan processed, then an
     * unprocessed 5 Feb, gives true; with 15 Jan then 5 Feb, the state of 5 Feb decides.
     */
    private static Pair<Boolean, Date> isTrattate(
            List<? extends AbstractMisuraGas> misure,
            Pair<Boolean, Date> trattatePrev, Date endDate) {
        boolean trattate = trattatePrev.getFirst();
        Date prevDate = trattatePrev.getSecond();
        if (!misure.isEmpty() && trattate) {
            Iterator<? extends AbstractMisuraGas> iterator = misure.iterator();
            while (trattate && iterator.hasNext()) {
                AbstractMisuraGas misura = iterator.next();
                Date dataMisura = misura.getDataMisura();
                if (dataMisura.after(endDate) && prevDate.equals(endDate)) {
                    break;
                }
                StatoMisure statoMisura = misura.getStatoMisura();
                trattate = statoMisura.isTrattato();
                prevDate = dataMisura;
                if (dataMisura.after(endDate)) {
                    break;
                }
            }
        }
        return new Pair<>(Boolean.valueOf(trattate), prevDate);
    }

    /**
     * Splits an interval at an IGMG. The first part runs from prevMisura to the IGMG's
     * pre-reading, spread up to dataNext, the day after the IGMG capped at endDate. If the IGMG
     * falls before endDate, the second part runs from its post-reading to the current reading;
     * when that reading is on the IGMG's day, its expected date is that day, so handleMisura books
     * it as one consumption. The reading result is null for an IGMG on or after endDate.
     */
    private Triplet<IgmgResult, MisuraGasResult, Boolean> handleIgmg(
            ContrattoGas contratto, MisuraGas prevMisura, Igmg igmg, MisuraGas misura, 
            Date dataAttesa, Date startDate, Date endDate, List<Consumo> consumi) 
            throws CounterChangedException, CoeffCorrChangedException,
    		NoConverterException, DataNotFoundException, GiroContatoreSpurioException {
		
        boolean scivolo = false;
        MisuraGas misuraPre = igmg.getMisuraPre();
        Date dataIgmg = igmg.getDataMisura();
        // Example: in March an IGMG on 10 Mar gives dataNext 11 Mar, and one on 31 Mar gives 1
        // Apr, equal to endDate.
        Date dataNext = CalendarTools.min(endDate, CalendarTools.nextDay(dataIgmg));
        Triplet<ErroreElaborazioneGas, String, Boolean> preResult = 
                handleMisura(contratto, prevMisura, misuraPre, dataAttesa, startDate, dataNext, consumi);
        ErroreElaborazioneGas preErrore = preResult.getValue0();
        String preDescrizione = preResult.getValue1();
        IgmgResult igmgResult = new IgmgResult(igmg, StatoMisure.ELABORATO, preErrore, preDescrizione);
        scivolo |= preResult.getValue2();
        MisuraGasResult misuraResult;
        if (dataIgmg.before(endDate)) {
            MisuraGas misuraPost = igmg.getMisuraPost();
            Date dataMisura = misura.getDataMisura();
            Triplet<ErroreElaborazioneGas, String, Boolean> postResult;
            if (dataMisura.equals(dataIgmg)) {
                postResult = handleMisura(contratto, misuraPost, misura, dataIgmg, startDate, endDate, consumi);
            } else {
                postResult = handleMisura(contratto, misuraPost, misura, dataNext, startDate, endDate, consumi);
            }
            ErroreElaborazioneGas postErrore = postResult.getValue0();
            String postDescrizione = postResult.getValue1();
            scivolo |= postResult.getValue2();
            misuraResult = new MisuraGasResult(misura, StatoMisure.ELABORATO, postErrore, postDescrizione);
        } else {
            misuraResult = null;
        }
        return new Triplet<>(igmgResult, misuraResult, scivolo);
    }

    /**
     * Computes meter and converter dial differences, picks the assigned consumption and books it.
     * Readings with a converter use the converter difference as is; otherwise the meter difference
     * is multiplied by the reading's correction coefficient. A reading on its expected date
     * becomes a single consumption; otherwise the total is spread over daily profiles from the
     * expected date to the reading date, booking only days in [startDate, endDate). Returns error,
     * description and scivolo of the counter used.
     */
    private Triplet<ErroreElaborazioneGas, String, Boolean> handleMisura(
            ContrattoGas contratto, MisuraGas prevMisura, MisuraGas misura, 
            Date dataAttesa, Date startDate, Date endDate, List<Consumo> consumi) 
            throws CounterChangedException, DataNotFoundException,
            CoeffCorrChangedException, NoConverterException, GiroContatoreSpurioException {
                
        Date dataMisura = misura.getDataMisura();
        String codicePdr = contratto.getCodice();
        String azienda = contratto.getReseller();
        // get consumo per misuratore
        int numCifreMis = contratto.getNumCifreMis();
        int numCifreCor = contratto.getNumCifreCor();
        
        // Both differences are computed in each case because spreading moves both dials; each call
        // may throw, or realign that dial of misura.
        Quartet<Double, ErroreElaborazioneGas, String, Boolean> consumoMis =
            getConsumoComplessivo(codicePdr, azienda, prevMisura, misura, 
                    numCifreMis, MIS_HANDLER, 
                    forceSopraSoglia, dateFormat, talkManager, configuration);
        double consumoComplMis = consumoMis.getValue0();
        
        // get consumo per convertitore
        TipoLettoreHandler convHandler = prevMisura.hasConvertitore() ? 
                CHECKING_CONV_HANDLER : CONV_HANDLER;
        Quartet<Double, ErroreElaborazioneGas, String, Boolean> consumoConv =
            getConsumoComplessivo(codicePdr, azienda, prevMisura, misura, 
                    numCifreCor, convHandler, forceSopraSoglia, dateFormat, 
                    talkManager, configuration);
        double consumoComplConv = consumoConv.getValue0();
        
        // get consumo assegnato
        boolean convertitore = misura.hasConvertitore();
        double consumoCompl;
        Quartet<Double, ErroreElaborazioneGas, String, Boolean> consumo;
        if (convertitore) {
            consumoCompl = consumoComplConv;
            consumo = consumoConv;
        } else {
            double coeffCorr = misura.getCoeffCorr();
            consumoCompl = consumoComplMis * coeffCorr;
            consumo = consumoMis;
        }
        String flusso = misura.getFlusso();
        if (!dataMisura.equals(dataAttesa)) {
            // calcola i coeff rip
            String cdProPre = contratto.getCdProPre();
            List<ProfiloPrelievo> profiliPrelievo = getProfiliPrelievo(cdProPre, dataAttesa, dataMisura);
            double sommaValoriProfili = getSommaValoriProfili(profiliPrelievo);
            // Coefficients scale each day's profile value to a share of the total. Example: a
            // total of 100 over three days with profile values 2, 3 and 5 (sum 10) gives
            // coefficient 10 and daily shares 20, 30 and 50.
            double coeffRip = consumoCompl/sommaValoriProfili;
            double coeffRipMis = consumoComplMis/sommaValoriProfili;
            double coeffRipConv = consumoComplConv/sommaValoriProfili;
            // rispalmamento
            double consumoAssegnato = 0;
            // Running dial values start from the previous reading and grow by each day's share,
            // wrapping through checkGiroContatore with the contract's digit count, so each daily
            // Consumo carries an interpolated dial value.
            double segnanteMis = prevMisura.getSegnanteMisuratore();
            double segnanteConv = prevMisura.getSegnanteConvertitore();
            Iterator<ProfiloPrelievo> ppIterator = profiliPrelievo.iterator();
            // With no profiles the sum is zero and the divisions above yield infinite or NaN
            // coefficients without an exception; this check then fails the interval with
            // MISSING_PROFILO as a DataNotFoundException.
            if (!ppIterator.hasNext()) {
                ErroreElaborazioneGas errore = ErroreElaborazioneGas.MISSING_PROFILO;
                String message = errore.getMessage();
                int ordinal = errore.ordinal();
                throw new DataNotFoundException(message, codicePdr, ordinal);
            }
            while (ppIterator.hasNext()) {
                ProfiloPrelievo profiloPrelievo = ppIterator.next();
                Date dataValidita = profiloPrelievo.getDataValidita();
                // Profiles come in day order, so the first day at or after endDate ends the loop,
                // and days before startDate are skipped; consumption outside the contract's window
                // in this month is not booked.
                if (dataValidita.before(endDate)) {
                    if (!dataValidita.before(startDate)) {
                        double valoreProfilo = profiloPrelievo.getValore();
                        double valCons = MathUtils.round(coeffRip * valoreProfilo, 6);
                        // segnante misuratore
                        double valConsMis = MathUtils.round(coeffRipMis * valoreProfilo, 6);
                        segnanteMis = TariffeGasHelper.checkGiroContatore(numCifreMis, segnanteMis + valConsMis);
                        // segnate convertitore
                        double valConsConv = MathUtils.round(coeffRipConv * valoreProfilo, 6);
                        segnanteConv = TariffeGasHelper.checkGiroContatore(numCifreCor, segnanteConv + valConsConv);
                        // consumo
                        consumoAssegnato += valCons;
                        // handle consumo
                        TariffeGasHelper.handleConsumo(dataValidita, valCons, convertitore, 
                                segnanteMis, segnanteConv, consumi, "R", flusso);
                    }
                } else {
                    break;
                }
            }
            // Rounding leftovers and skipped days go onto the last Consumo only if it is dated on
            // the reading day; when the reading lies past endDate no entry has that date and the
            // remainder is not booked. Example: a total of 100 with 99.999998 booked adds 0.000002
            // to the reading-day entry.
            Consumo lastConsumo = consumi.isEmpty() ? null : consumi.get(consumi.size() - 1);
            if (lastConsumo != null && dataMisura.equals(lastConsumo.getDataMisura())) {
                double scarto = consumoCompl - consumoAssegnato;
                lastConsumo.addConsumo(scarto);
            }
        } else {
            // A reading on its expected date is booked once with its own dial values and an empty
            // marker, where spread days use "R".
            double segnanteMis = misura.getSegnanteMisuratore();
            double segnanteConv = misura.getSegnanteConvertitore();
            TariffeGasHelper.handleConsumo(dataMisura, consumoCompl, convertitore, 
                    segnanteMis, segnanteConv, consumi, "", flusso);
        }
        ErroreElaborazioneGas errore = consumo.getValue1();
        String descrizione = consumo.getValue2();
        Boolean scivolo = consumo.getValue3();
        return new Triplet<>(errore, descrizione, scivolo); 
    }

    private static double getSommaValoriProfili(
            List<ProfiloPrelievo> profiliPrelievo) {
        double sommaValoriProfili = 0.0;
        for (ProfiloPrelievo profiloPrelievo : profiliPrelievo) {
            sommaValoriProfili += profiloPrelievo.getValore();
        }
        return sommaValoriProfili;
    }

    /**
     * Returns one profile per calendar day from dataAttesa to dataMisura inclusive, in day order,
     * and an empty list when dataMisura precedes dataAttesa. Example: 16 Feb to 10 Mar in a 28-day
     * February gives 23 entries.
     */
    private List<ProfiloPrelievo> getProfiliPrelievo(String cdProPre, Date dataAttesa, Date dataMisura) 
    		throws DataNotFoundException, MultipleRowException {
        
        List<ProfiloPrelievo> profiliPrelievo = new ArrayList<ProfiloPrelievo>();
        PelvadexCalendar calendar = new PelvadexCalendar(dataAttesa);
        Date actualDate = calendar.getDate();
        while (!actualDate.after(dataMisura)) {
            // genera l'exception (missing data profilo prelievo)
            ProfiloPrelievo profiloPrelievo = giadaDao.getProfiloPrelievo(cdProPre, actualDate);
            profiliPrelievo.add(profiloPrelievo);
            calendar.addGiorni(1);
            actualDate = calendar.getDate();
        }
        return profiliPrelievo;
    }

    /**
     * Returns the dial difference between two readings for one counter type, with error,
     * description and scivolo. TariffeGasHelper.checkContinuita runs first and can throw before
     * any arithmetic. A negative difference is treated as a rollover: with rollover checks
     * disabled, 10^numCifre is added. With checks enabled, a drop within the configured tolerance,
     * or a substitution reading after a previous flow equal to "rgl" ignoring case, yields zero
     * and copies the previous dial onto misura; otherwise the rollover is added and tested against
     * half the dial range.
     */
    public static Quartet<Double, ErroreElaborazioneGas, String, Boolean> getConsumoComplessivo(
            String codicePdr, String azienda, MisuraGas prevMisura, MisuraGas misura, 
            int numCifre, TipoLettoreHandler handler,
            boolean forceSopraSoglia, DateFormat dateFormat,
            TalkManager talkManager,
            PrebillingGasConfiguration configuration) 
            throws CounterChangedException, CoeffCorrChangedException,
            NoConverterException, GiroContatoreSpurioException {
        
        TariffeGasHelper.checkContinuita(codicePdr, azienda, prevMisura, misura);        
        String flusso = misura.getFlusso();
        double segnantePrev = handler.getSegnante(prevMisura);
        double segnanteMisura = handler.getSegnante(misura);       
        double consumoComplessivo = segnanteMisura - segnantePrev;
        ErroreElaborazioneGas errore = ErroreElaborazioneGas.OK;
        Boolean scivolo = Boolean.FALSE;
        if (consumoComplessivo < 0) {
            // se settato gestisce il giro contatore
            if (configuration.checkGiroContatore()) {
                // rileva la soglia e recupera il consumo
                String flussoPre = prevMisura.getFlusso();
                // && binds tighter than ||, so the substitution test is an alternative to the
                // tolerance test, and flussoPre is read only when misura is a substitution.
                if (Math.abs(consumoComplessivo) <= configuration.getTolleranzaConsumo()
                        || misura.isSostituzione() && flussoPre.toLowerCase().equals("rgl")) {
                    // azzera il consumo e riallinea il segnante
                    consumoComplessivo = 0;
                    // This changes misura itself, so the realigned dial is what the booked
                    // consumption and the next interval, which starts from this reading, will see.
                    handler.setSegnante(misura, segnantePrev);
                    errore = ErroreElaborazioneGas.MISURA_RIALLINEATA;
                } else {
                    
                    // Example with 5 digits: previous 99950 and current 30 give -99920 + 100000 =
                    // 80, an ordinary rollover; previous 500 and current 100 give 99600, above
                    // 50000, so the rollover is spurious.
                    double giroContatore = Math.pow(10, numCifre);
                    consumoComplessivo += giroContatore;
                    if (consumoComplessivo > (giroContatore/2)) {
                        if (forceSopraSoglia) {
                            errore = ErroreElaborazioneGas.GIRO_CONTATORE_SPURIO;
                            scivolo = Boolean.TRUE;
                        } else {
                            Date dataMisura = misura.getDataMisura();
                            throw new GiroContatoreSpurioException(azienda, codicePdr, dataMisura, flusso);
                        }
                    }
                }
            } else {
                // Without the check each negative difference is taken as exactly one rollover,
                // with no threshold.
                double giroContatore = Math.pow(10, numCifre);
                consumoComplessivo += giroContatore;
            }
        }
        // notifica al talkManager
        Sentence sentence = new Message("consumo", errore.getMessage());
        sentence.addParam(codicePdr + " / " + azienda);
        Date dataMisura = misura.getDataMisura();
        sentence.addParam(dateFormat.format(dataMisura));
        sentence.addParam(flusso);
        String descrizione = talkManager.getMessage(sentence);
        if (!descrizione.isEmpty()) {
            talkManager.addSentence(sentence);
        }
        return new Quartet<>(consumoComplessivo, errore, descrizione, scivolo);
    }
    
}
