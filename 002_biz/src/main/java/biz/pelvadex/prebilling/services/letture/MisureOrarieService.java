/*
 * Builds the hourly meter readings of one pod for one billing month and routes them into a
 * StatusTransaction as period readings, voltura and switch-out records, reconfigurations and
 * pod-state changes. generateMisure drives the work. It runs handleDate for each technical
 * specification date, the voltura date, the switch-out date and the month end, collecting the
 * readings into three lists. Then handleStatoMisure, the new-pod check and handleMisure run over
 * those lists in a fixed order. codiciPodRiconfigurati and switchouts are instance state. They
 * make the per-pod reconfiguration and switch-out work happen once per pod code for as long as one
 * service instance is reused.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.config.CdConMag;
import biz.pelvadex.prebilling.config.Generazione;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.TipoLetStd;
import biz.pelvadex.prebilling.model.calendar.CalendarMap;
import biz.pelvadex.prebilling.model.calendar.CalendarioCommercialeHelper;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraCompleta;
import biz.pelvadex.prebilling.model.misure.MisuraContatorePdo;
import biz.pelvadex.prebilling.model.misure.MisuraPdo;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.MnoPod;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.model.prebilling.DispatchingFlussi;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.statopod.StatoPodHelper;
import biz.pelvadex.prebilling.model.statopod.StatoPodMisuraHandler;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.GestFile16Helper;
import biz.pelvadex.prebilling.services.common.MisuraAccumulator;
import biz.pelvadex.prebilling.services.common.PdoSwitchoutSPB;
import biz.pelvadex.prebilling.services.common.TipoPrestazione;
import biz.pelvadex.prebilling.services.common.statopod.AbstractStatoPodHandler;
import biz.pelvadex.prebilling.services.common.statopod.NullReferenceHandler;
import biz.pelvadex.prebilling.services.common.statopod.PdoTH;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.ReferenceHandler;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodCheckException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;
import biz.pelvadex.prebilling.services.letture.statopod.MontaggioStatoPodHandler;
import biz.pelvadex.prebilling.services.letture.statopod.PdoVoltureStatoPodHandler;
import biz.pelvadex.prebilling.services.letture.statopod.SmontaggioStatoPodHandler;
import biz.pelvadex.prebilling.services.letture.statopod.SwitchoutStatoPodBuilder;
import biz.pelvadex.prebilling.services.letture.statopod.TabellaHandler;
import biz.pelvadex.prebilling.services.switched.PdoSnfHandler;
import biz.pelvadex.prebilling.services.switched.PdoSnfStatoPodHandler;
import biz.pelvadex.prebilling.services.volture.ExtMno;
import biz.pelvadex.prebilling.services.volture.model.Voltura;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class MisureOrarieService {

    /**
     * Misura handler given to the smontaggio pod-state handler when a pending 2G reconfiguration
     * is applied in addRiconfigurazionePod2GR.
     */
    private static final StatoPodMisuraHandler CURRENT_MISURA_HANDLER = new CurrentMisuraHandler();
    /**
     * Misura handler given to the smontaggio pod-state handler in handleStatoPod, for
     * reconfigurations found while handling readings.
     */
    private static final StatoPodMisuraHandler RIFERIMENTO_MISURA_HANDLER = new RiferimentoMisuraHandler();
    /**
     * Passed to every deferred voltura pod-state entry built by handleVoltura.
     */
    private final PdoVoltureStatoPodHandler pdoVoltureSPH;
    private final PrebillingConfiguration configuration;
    /**
     * Pod codes whose PDO2G reconfiguration has already been emitted. handleMisura adds a code
     * only when it emits that reconfiguration, and the set is never cleared, so later readings of
     * the same pod on this instance skip it.
     */
    private final Set<String> codiciPodRiconfigurati;
    private final MisureDao misureDao;
    /**
     * Pod codes whose switch-out prestazione has already been handled. A repeated code only adds
     * nonzero readings as NOPIV in handleSwitchOut.
     */
    private final Set<String> switchouts;

    public MisureOrarieService(PdoVoltureStatoPodHandler pdoVoltureStatoPodHandler, PrebillingConfiguration configuration, MisureDao misureDao) {
        this.pdoVoltureSPH = pdoVoltureStatoPodHandler;
        this.configuration = configuration;
        this.codiciPodRiconfigurati = new HashSet<>();
        this.misureDao = misureDao;
        this.switchouts = new HashSet<>();
    }

    /**
     * Collects readings into misureDates, misureVoltura and misureFine, then checks pod state and
     * zero readings on each list. It then decides between new-pod handling and a let-tec
     * reconfiguration. Unless the environment is blocked, it finally hands the readings to the
     * transaction. Errors from every step are merged into one set.
     */
    public Set<ErrorePdo> generateMisure(boolean crm, Reseller reseller, Pod pod, Pdo pdo, StatusTransaction transaction, List<SpecificaTecnica> specifiche,
            MisureOrarieEnvironment environment)
            throws DataNotFoundException, CalendarNotFoundException,
            IncoherenceException, StatoPodCheckException,
            PraticaAnnullataException, MisuraNonZeroException {
        Set<ErrorePdo> errori = new HashSet<>();
        String codicePod = pod.getCodice();
        boolean stimata = pdo.isStimata();
        RilMese rilMese = pdo.getRilMese();
        int anno = rilMese.getAnno();
        Month mese = rilMese.getMese();
        CalendarMap calendarMap = transaction.getCalendarMap();
        MisuraAccumulator accumulator = new MisuraAccumulator(rilMese, calendarMap, configuration);
        List<MisuraPdo> misureDates = new ArrayList<>();
        SpecificaTecnica specificaVoltura = environment.getSpecificaVoltura();
        // specificaVoltura must be non-null, but its date may be null; then no specification date
        // equals it and the voltura block below is skipped.
        Date dataVoltura = specificaVoltura.getData();

        for (SpecificaTecnica specifica : specifiche) {
            Date date = specifica.getData();
            String codiceOfferta = specifica.getCodiceOfferta();
            // The offer is set before handleDate so the accumulator builds each reading under the
            // offer of the specification it belongs to.
            accumulator.setOfferta(codiceOfferta, codicePod, transaction);
            if (!date.equals(dataVoltura)) {
                // Requests overflow when the pod's last reset falls on this date, so consumption
                // to month end is folded in or split off by handleDate.
                boolean overflow = pod.isLastAzzeramento(date);
                handleDate(anno, mese, pod, pdo, stimata, accumulator,
                        date, misureDates, overflow, environment);
            }
        }
        List<MisuraPdo> misureVoltura = new ArrayList<>();
        if (dataVoltura != null) {
            String codiceOfferta = specificaVoltura.getCodiceOfferta();
            accumulator.setOfferta(codiceOfferta, codicePod, transaction);
            handleDate(anno, mese, pod, pdo, stimata, accumulator,
                    dataVoltura, misureVoltura, false, environment);
        }
        List<MisuraPdo> misureFine = new ArrayList<>();
        // Moves one month forward and one day back from the calendar built on anno and mese. The
        // result is the month-end date used for the last reading and for the switch-out
        // comparison.
        PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
        calendar.addMesi(1);
        calendar.addGiorni(-1);
        Date endDate = calendar.getDate();
        Date dataOut = pod.getSwitchout();
        // The switchout date gets its own end reading with overflow. It is skipped when it
        // coincides with the voltura date, covered by the voltura block above, or with the month
        // end, covered by the month-end handleDate call below.
        if (dataOut != null && !dataOut.equals(dataVoltura) && !dataOut.equals(endDate)) {
            handleDate(anno, mese, pod, pdo, stimata, accumulator, dataOut,
                    misureFine, true, environment);
        }
        WorkingPeriod period = rilMese.getPeriod();
        Date startDate = period.getStartDate();
        // The offer in force at the period start applies to the month-end reading. It is also
        // reused below for the commercial-calendar flag and the conventional-start Misura.
        String codiceOfferta = pod.getCodiceOfferta(startDate);
        accumulator.setOfferta(codiceOfferta, codicePod, transaction);
        handleDate(anno, mese, pod, pdo, stimata, accumulator, endDate, misureFine, false, environment);
        boolean rettifica = environment.isRettifica();
        Date dataMisuraSmis = environment.getDataMisuraSmis();
        // Specification readings pass crm as true, so handleStatoMisura never queues a voltura for
        // them. Only misureVoltura uses the caller's crm flag.
        errori.addAll(handleStatoMisure(true, false, rettifica, dataMisuraSmis, reseller, misureDates, transaction));
        errori.addAll(handleStatoMisure(crm, false, rettifica, dataMisuraSmis, reseller, misureVoltura, transaction));
        boolean switchOut = environment.isSwitchout();
        // Only month-end readings are checked in switch-out mode, so the switch-out reading added
        // by handleDate reaches handleSwitchOut.
        errori.addAll(handleStatoMisure(true, switchOut, rettifica, dataMisuraSmis, reseller, misureFine, transaction));
        Date date = pod.getInizioConvenzionale();
        boolean commerciale = CalendarioCommercialeHelper.isCommerciale(transaction, codiceOfferta, configuration);
        String codiceFlusso = pdo.getFirstCodiceFlusso();
        // Reading dated at the pod's conventional start. Paired with a zero previous reading, it
        // is used either for new-pod handling or as a let-tec reconfiguration.
        Misura misura = new Misura(date, stimata, 3, codiceFlusso, "", commerciale, codiceOfferta);
        MisuraContatorePdo misuraPdo = new MisuraContatorePdo(pod, pdo, misura, "G");
        Misura misAnte = GestFile16Helper.buildMisuraZero(3, codiceFlusso, pdo.getId());
        misuraPdo.setMisAnte(misAnte);

        // New-pod handling needs three things: checkNuovo true, no PDO2G reconfiguration in any of
        // the three lists, and no elaborated SOF. The SOF DAO query runs only if the first two
        // pass, because of short-circuit evaluation.
        if (checkNuovo(pod, misura)
        		&& !checkRiconfigurazioni(codiceFlusso, pod, misureDates, misureVoltura, misureFine)
                && checkSof(misuraPdo))
            handleNuovo(reseller, misuraPdo, transaction);
        else {
            boolean flMisbio = pod.isFlMisbio();
            // A pod not treated as new still gets a let-tec reconfiguration when its flMisbio flag
            // disagrees with the commercial-calendar flag.
            if (flMisbio != commerciale) {
                transaction.addRiconfigurazione("let-tec", misuraPdo);
            }
        }
        // When blocked, the state errors gathered above are still returned, but no reading reaches
        // the transaction and any pending 2G reconfiguration stays in the transaction map.
        if (!environment.isBlocked()) {
            errori.addAll(handleMisure(false, rettifica, reseller, environment, misureDates, transaction));
            errori.addAll(handleMisure(false, rettifica, reseller, environment, misureVoltura, transaction));
            // Must run before handleMisure on misureFine. It removes the last month-end reading
            // and uses it as the previous reading of the 2G reconfiguration, so that reading is
            // not also emitted as a period reading.
            errori.addAll(addRiconfigurazionePod2GR(codicePod, misureFine, transaction));
            errori.addAll(handleMisure(switchOut, rettifica, reseller, environment, misureFine, transaction));
        }
        return errori;
    }

    /**
     * Looks up SOF records for the day after the reading date, using that day as both range
     * bounds. Returns false as soon as one is elaborated, and true when none is, including when
     * the list is empty.
     */
    private boolean checkSof(MisuraContatorePdo misuraPdo) {
        String codicePod = misuraPdo.getCodicePod();
        String azienda = misuraPdo.getCdaziend();
        Date data = CalendarTools.nextDay(misuraPdo.getDataMisura());
        List<Sof> sofs = misureDao.getSofPod(codicePod, azienda, data, data);
        boolean riconfigurazione = true;

        for (Sof sof : sofs)
            if (sof.getStato().isElaborato()) {
                riconfigurazione = false;
                break;
            }
        return riconfigurazione;
    }

    /**
     * True if any reading in any of the three lists meets the PDO2G reconfiguration condition of
     * checkRiconfigurazione.
     */
    private static boolean checkRiconfigurazioni(String codiceFlusso, Pod pod, List<MisuraPdo> misureDates, List<MisuraPdo> misureVoltura, List<MisuraPdo> misureFine) {
        if (checkRiconfigurazioni(codiceFlusso, pod, misureDates)
                || checkRiconfigurazioni(codiceFlusso, pod, misureVoltura)
                || checkRiconfigurazioni(codiceFlusso, pod, misureFine))
            return true;
        return false;
    }

    private static boolean checkRiconfigurazioni(String codiceFlusso, Pod pod, List<MisuraPdo> misure) {
        boolean riconfigurazione = false;

        Date dataMisura;
        // The update clause runs after the body, so each check uses the date just read. The
        // condition then stops at the first true result; an empty list returns false.
        for (Iterator<MisuraPdo> iterator = misure.iterator(); !riconfigurazione && iterator.hasNext(); riconfigurazione = checkRiconfigurazione(codiceFlusso, pod, dataMisura)) {
            MisuraPdo misura = iterator.next();
            dataMisura = misura.getDataMisura();
        }
        return riconfigurazione;
    }

    /**
     * Uses the let-tec prefix unless the reseller handles pod state and no state exists for the
     * pod. In that case the VT1 handler replaces SE1 and the prestazione is counted as prest-d65.
     * The reconfiguration is then filed under the voltura prefix.
     */
    private void handleNuovo(Reseller reseller, MisuraContatorePdo misuraPdo, StatusTransaction transaction) throws StatoPodCheckException,
            PraticaAnnullataException, DataNotFoundException {
        String prefix = "let-tec";
        if (reseller.isHandleStato()) {
            try {
                PdoSnfHandler pdoSnfHandler = new SE1Handler();
                PdoSnfStatoPodHandler pdoSnfStatoPodHandler = new PdoSnfStatoPodHandler(misureDao, pdoSnfHandler);
                pdoSnfStatoPodHandler.handleStato(misuraPdo, transaction);
            } catch (DataNotFoundException exc) {
                String message = exc.getMessage();
                // Any DataNotFoundException other than a missing pod state is rethrown unchanged.
                if (!message.equals("statopod.notfound"))
                    throw exc;
                PdoSnfHandler pdoSnfHandler = new VT1Handler();
                PdoSnfStatoPodHandler pdoSnfStatoPodHandler = new PdoSnfStatoPodHandler(misureDao, pdoSnfHandler);
                pdoSnfStatoPodHandler.handleStato(misuraPdo, transaction);
                transaction.count("prest-d65");
                prefix = "Volture-IV-VNO-misure";
            }
        }
        transaction.addRiconfigurazione(prefix, misuraPdo);
    }

    /**
     * Evaluates the pod on the day after the reading date. It counts as new there only if its
     * maximum reading date is before its start date and no reset falls on that day.
     */
    private static boolean checkNuovo(Pod pod, Misura misura) {
        Date dataMisura = misura.getDate();
        Date dataPrestazione = CalendarTools.nextDay(dataMisura);
        boolean podNuovo = pod.isPodNuovo(dataPrestazione);
        Date dataMax = pod.getDataMax();
        Date dataInizio = pod.getDataInizio(dataPrestazione);
        boolean azzeramento = pod.isAzzeramento(dataPrestazione);
        if (podNuovo && dataMax.before(dataInizio) && !azzeramento)
            return true;
        return false;
    }

    /**
     * Consumes the pending 2G reconfiguration Mno stored for this pod, if any. It builds a "5"
     * reading with the Mno's K signals, whose previous reading is the last entry of misureFine.
     * That entry is removed from the list, and its Pdo receives the Mno's first id. Returns
     * model-coherence errors for the new reading.
     */
    private Set<ErrorePdo> addRiconfigurazionePod2GR(String codicePod, List<MisuraPdo> misureFine, StatusTransaction transaction)
            throws DataNotFoundException,
            StatoPodInvalidoException, StatoPodObsoletoException {
        Set<ErrorePdo> errori = new HashSet<>();
        Map<String, Mno> riconfigurazioniPod2GR = transaction.getRiconfigurazioniPod2GR();
        Mno mno = riconfigurazioniPod2GR.get(codicePod);
        if (mno != null) {
            // Removing the entry first means a later call for the same pod in the same transaction
            // finds nothing and returns no errors.
            riconfigurazioniPod2GR.remove(codicePod);
            PodMap podMap = transaction.getPodMap();
            Pod pod = podMap.get(codicePod);
            String azienda = pod.getAzienda();
            mno.setCdaziend(azienda);
            // The Pdo carries only the Mno's ids, the company and Trattamento "O" in DatiPdp.
            Pdo pdo = buildPdo(mno, azienda);
            Misura misura = mno.getMisura();
            MisuraContatorePdo misuraPdo = new MisuraContatorePdo(pod, pdo, misura, "5");
            misuraPdo.setKa(mno.getKaSegnale());
            misuraPdo.setKr(mno.getKrSegnale());
            misuraPdo.setKp(mno.getKpSegnale());
            // An empty misureFine is a hard failure here. generateMisure asks for a month-end
            // reading, but handleDate can return without adding one.
            int lastIndex = misureFine.size() - 1;
            if (lastIndex < 0)
                throw new RuntimeException("errore misure fine vuote per il pod " + codicePod + " in data " + misura.getDate() + " - flusso "
                        + misura.getCodiceFlusso());
            // The last reading added to misureFine, normally from the month-end handleDate call.
            MisuraPdo lastMisura = misureFine.get(lastIndex);
            SafeMap<String, Reseller> resellers = transaction.getResellers();
            Reseller reseller = resellers.get(azienda);
            // Pod state is unmounted and remounted only for resellers that handle state; the
            // reconfiguration itself is queued either way.
            if (reseller.isHandleStato()) {
                ExtMno extMno = new ExtMno(mno);
                ExtMno extMnoPrev = buildMnoPrev(mno, lastMisura);
                SmontaggioStatoPodHandler smontaggioSPH = new SmontaggioStatoPodHandler("MISURE_POD_ORARI", true, misureDao,
                        CURRENT_MISURA_HANDLER);
                TabellaHandler pdoTH = new PdoTH(false);
                MontaggioStatoPodHandler montaggioSPH = new MontaggioStatoPodHandler(pdoTH, misureDao);
                StatoPodHelper.handleSmisStatoPod(transaction, extMno, extMnoPrev, pod, pod, smontaggioSPH, montaggioSPH);
            }
            // The previous reading is captured before the entry is removed from misureFine.
            Misura misAnte = lastMisura.getMisura();
            misureFine.remove(lastIndex);
            misuraPdo.setMisAnte(misAnte);
            transaction.addRiconfigurazionePdo2GR(mno, misuraPdo);
            lastMisura.getPdo().addId(mno.getFirstId());
            errori.addAll(checkModello(misuraPdo));
        }
        return errori;
    }

    /**
     * Builds a minimal previous Mno from the current Mno's first id, pod and parties, carrying the
     * last month-end reading. Its DatiPdp map is empty. It is wrapped with a NullReferenceHandler
     * for the smontaggio step.
     */
    private static ExtMno buildMnoPrev(Mno mno, MisuraPdo lastMisura) {
        Map<String, Map<String, String>> datiPod = new HashMap<>();
        Map<String, String> datiPdp = new HashMap<>();
        datiPod.put("DatiPdp", datiPdp);
        Mno mnoPrev = new Mno(mno.getFirstId(), null, mno.getCodicePod(), lastMisura.getMisura(), mno.getPivaUtente(), mno.getPivaDistributore(),
                mno.getCodContrDisp(), null, null, null, null, datiPod, null, null, null, null, null, null, null, null, null, null, null, null, null, false,
                null, false, false, null, null);
        ExtMno extMnoPrev = new ExtMno(mnoPrev, false, new NullReferenceHandler());
        return extMnoPrev;
    }

    /**
     * Gives the reconfiguration a Pdo with only the company, the Mno's ids and Trattamento "O";
     * every other field is null.
     */
    private static Pdo buildPdo(Mno mno, String azienda) {
        Set<String> id = mno.getId();
        Map<String, Map<String, String>> datiPod = new HashMap<>();
        Map<String, String> datiPdp = new HashMap<>();
        datiPdp.put("Trattamento", "O");
        datiPod.put("DatiPdp", datiPdp);
        Pdo pdo = new Pdo(null, false, null, null, null, null, null, azienda, datiPod, null, null, null, null, null, null, null, null, null);
        pdo.setId(id);
        return pdo;
    }

    /**
     * Adds zero or more readings for dataRichiesta to misure. Dates after the SMIS date are
     * clamped to it in non-switch-out runs. Dates outside the month or before the Pdo start are
     * skipped. K factors are checked against the Pdo, and the loop keeps building readings until
     * one reaches the requested date.
     */
    private void handleDate(int anno, Month mese, Pod pod, Pdo pdo, boolean rilMeseStimata, MisuraAccumulator accumulator, Date dataRichiesta,
            List<MisuraPdo> misure, boolean overflowRichiesto,
            MisureOrarieEnvironment environment)
            throws IncoherenceException {
        Date dataMisuraSmis = environment.getDataMisuraSmis();
        boolean switchout = environment.isSwitchout();
        Date date;
        boolean overflow;
        // Example: requested the 31st, SMIS on the 20th, no switch-out. The first pass builds at
        // the 20th with overflow forced. The loop's second pass then builds again at the 31st
        // without overflow.
        if (dataRichiesta.after(dataMisuraSmis) && !switchout) {
            date = dataMisuraSmis;
            overflow = true;
        } else {
            date = dataRichiesta;
            overflow = overflowRichiesto;
        }

        // Both checks use the possibly clamped date, so a clamped date outside the month ends the
        // call with nothing added.
        if (!checkMese(anno, mese, date) || !checkMisure(pdo, date))
            return;

        double ka = pod.getKa(date);
        double kr = pod.getKr(date);
        double kp = pod.getKp(date);
        String codiceFlusso = pdo.getFirstCodiceFlusso();
        String codicePod = pod.getCodice();

        if (codiceFlusso != null) {
            if (codiceFlusso.endsWith("2G")) {
                // && binds tighter than ||, so each K factor is compared only when that measure
                // type is active for the pod at this date. The comparison is exact double
                // equality.
                if (pod.isMisuraAttiva(date) && pdo.getKa() != ka || pod.isMisuraReattiva(date) && pdo.getKr() != kr
                        || pod.isMisuraPotenza(date) && pdo.getKp() != kp)
                    throw new IncoherenceException("notcoherent.k", codicePod, ErroriElaborazione.K_NOTCOHERENT);
            } else if (pod.isAzzeramento(date) && codiceFlusso.equals("PDO"))
                if (ka != 1.0D || kr != 1.0D || kp != 1.0D)
                    throw new IncoherenceException("notcoherent.k", codicePod, ErroriElaborazione.K_NOTCOHERENT);
        }

        Date misuraDate;
        double potMax;
        // The first pass uses the clamped date and overflow flag; later passes use dataRichiesta
        // without overflow. The loop ends when the accumulator returns no date or a date not
        // before dataRichiesta.
        do {
            potMax = pdo.getPotMax().doubleValue();
            Misura misura = accumulator.buildMisuraRaw(rilMeseStimata, date, potMax);
            misuraDate = misura.getDate();

            if (misuraDate != null) {
                // Builds a second reading at month end. If it is dated the day after the first,
                // e.g. the 21st after the 20th, the two are merged. Otherwise the first reading is
                // stored on its own and the month-end reading takes its place.
                if (overflow) {
                    Date endDate = CalendarTools.getEndDate(anno, mese);
                    Misura misuraOverflow = accumulator.buildMisuraRaw(rilMeseStimata, endDate, potMax);
                    Date overflowDate = CalendarTools.nextDay(date);
                    Date dataMisuraOverflow = misuraOverflow.getDate();

                    if (dataMisuraOverflow != null && overflowDate.equals(dataMisuraOverflow))
                        sum(misura, misuraOverflow);
                    else {
                        addMisura(pod, pdo, misura, false, ka, kr, kp, misure);
                        misura = misuraOverflow;
                    }
                }
                Date startDate = pdo.getStartDate();
                Date firstDataInizio = pod.getFirstDataInizio();
                // Start is the later of the pod's first start date and the Pdo start, or the Pdo
                // start when the pod has none.
                Date dataInizio = firstDataInizio == null ? startDate : CalendarTools.max(firstDataInizio, startDate);

                // Groups as: no start date, or a reading on or after the start outside an overflow
                // pass, or any nonzero reading. Zero readings before the start, or from an
                // overflow pass, are dropped. misuraDate here is still the first reading's date
                // even when misura was replaced by the month-end reading.
                if (dataInizio == null || !misuraDate.before(dataInizio) && !overflow || !misura.isZero()) {
                    Date nextDataMisura = CalendarTools.nextDay(misuraDate);
                    Date dataInst = pod.getDataInst(nextDataMisura);
                    Date prevDataInst = CalendarTools.previousDay(dataInst);
                    // Marks the reading as SMIS when it falls on the SMIS date or on the day
                    // before the pod's installation date, looked up at the next day.
                    boolean smis = misuraDate.equals(dataMisuraSmis) || misuraDate.equals(prevDataInst);
                    addMisura(pod, pdo, misura, smis, ka, kr, kp, misure);
                }
            }
            date = dataRichiesta;
            overflow = false;
        } while (misuraDate != null && misuraDate.before(date));
    }

    /**
     * Rejects dates before the Pdo start date; the start date itself passes.
     */
    private static boolean checkMisure(Pdo pdo, Date date) {
        Date startDate = pdo.getStartDate();
        return !startDate.after(date);
    }

    /**
     * Merges the overflow reading into misura in place, band by band. Active and reactive energy
     * are added, while power keeps the larger value. Arrays are indexed by band ordinal.
     */
    private static void sum(Misura misura, Misura misuraOverflow) {
        MisuraCompleta[] attiva = misura.getAttiva();
        MisuraCompleta[] reattiva = misura.getReattiva();
        MisuraCompleta[] potenza = misura.getPotenza();
        MisuraCompleta[] attivaOverflow = misuraOverflow.getAttiva();
        MisuraCompleta[] reattivaOverflow = misuraOverflow.getReattiva();
        MisuraCompleta[] potenzaOverflow = misuraOverflow.getPotenza();
        FasciaOraria[] fasce;
        int length = (fasce = FasciaOraria.values()).length;

        for (int i = 0; i < length; i++) {
            FasciaOraria fascia = fasce[i];
            int index = fascia.ordinal();
            attiva[index].add(attivaOverflow[index]);
            reattiva[index].add(reattivaOverflow[index]);
            potenza[index].setMax(potenzaOverflow[index]);
        }
    }

    private void addMisura(Pod pod, Pdo pdo, Misura misura, boolean smis, double ka, double kr, double kp, List<MisuraPdo> misure) {
        // Alignment with the configuration and K factors happens before wrapping, so every stored
        // reading is already aligned.
        misura.align(configuration, ka, kr, kp);
        MisuraPdo misuraPdo = new MisuraPdo(pod, pdo, misura, smis);
        // K factors are stored as text via String.valueOf, e.g. 1.0 becomes "1.0".
        misuraPdo.setKa(String.valueOf(ka));
        misuraPdo.setKr(String.valueOf(kr));
        misuraPdo.setKp(String.valueOf(kp));
        misure.add(misuraPdo);
    }

    /**
     * True only when the date lies in the working period built from anno and mese.
     */
    private static boolean checkMese(int anno, Month mese, Date date) {
        WorkingPeriod wp = new WorkingPeriod(anno, mese);
        return wp.covers(date);
    }

    /**
     * Applies handleStatoMisura to each reading and merges the errors; an exception stops at the
     * failing reading.
     */
    private Set<ErrorePdo> handleStatoMisure(boolean crm, boolean switchout, boolean rettifica, Date dataMisuraSmis, Reseller reseller,
            List<MisuraPdo> misure,
            StatusTransaction transaction)
            throws DataNotFoundException, StatoPodInvalidoException,
            StatoPodObsoletoException, PraticaAnnullataException,
            MisuraNonZeroException {
        Set<ErrorePdo> errori = new HashSet<>();
        for (MisuraPdo misura : misure)
            errori.addAll(handleStatoMisura(crm, switchout, rettifica, dataMisuraSmis, reseller, misura, transaction));
        return errori;
    }

    /**
     * A reading after the SMIS date, outside switch-out mode, only yields a BLOCKED_PDO error.
     * Otherwise a reading that may be positive leads to switch-out handling or a voltura,
     * depending on the mode and the crm flag. A reading that may not be positive must be zero.
     */
    private Set<ErrorePdo> handleStatoMisura(boolean crm, boolean switchout, boolean rettifica, Date dataMisuraSmis, Reseller reseller,
            MisuraPdo misura,
            StatusTransaction transaction)
            throws DataNotFoundException, StatoPodInvalidoException,
            StatoPodObsoletoException, PraticaAnnullataException,
            MisuraNonZeroException {
        Pod pod = misura.getPod();
        Date dataMisura = misura.getDataMisura();
        Set<ErrorePdo> errori = new HashSet<>();
        if (dataMisura.after(dataMisuraSmis) && !switchout) {
            Set<String> id = misura.getId();
            String codiceFlusso = misura.getCodiceFlusso();
            errori.add(new ErrorePdo(ErroriElaborazione.BLOCKED_PDO, codiceFlusso, id));
        } else {
            String codiceFlusso = misura.getFirstCodiceFlusso();
            if (canBePositive(pod, dataMisura, codiceFlusso, dataMisuraSmis)) {
                if (switchout) {
                    Date dataSwitchout = pod.getSwitchout();
                    // In switch-out mode only the reading on the pod's switch-out date is handled,
                    // and never during a rectification.
                    if (!rettifica && dataMisura.equals(dataSwitchout))
                        handleSwitchOut(transaction, reseller, misura);
                } else if (!crm)
                    handleVoltura(reseller, transaction, misura);
            } else
                errori.addAll(checkMisuraZero(misura));
        }
        return errori;
    }

    /**
     * A reading may be positive in three cases. The pod may not be hourly at that date. A reset
     * may fall on it while it is the switch-out date or not after the given date. Or the PDO2G
     * reconfiguration condition may hold. Callers pass the SMIS date as the last argument.
     */
    private static boolean canBePositive(Pod pod, Date dataMisura, String codiceFlusso, Date dataMisuraPrestazione) {
        Date dataSwitchout = pod.getSwitchout();
        if (!pod.isOrario(dataMisura)
                || pod.isAzzeramento(dataMisura)
                        && (dataMisura.equals(dataSwitchout) || !dataMisura.after(dataMisuraPrestazione))
                || checkRiconfigurazione(codiceFlusso, pod, dataMisura))
            return true;
        return false;
    }

    /**
     * Applies handleMisura to each reading and merges the errors; exceptions stop the loop.
     */
    private Set<ErrorePdo> handleMisure(boolean switchout, boolean rettifica, Reseller reseller, MisureOrarieEnvironment environment, List<MisuraPdo> misure,
            StatusTransaction transaction)
            throws MisuraNonZeroException,
            StatoPodInvalidoException,
            StatoPodObsoletoException,
            DataNotFoundException {
        Set<ErrorePdo> errori = new HashSet<>();
        for (MisuraPdo misura : misure)
            errori.addAll(handleMisura(switchout, rettifica, reseller, environment, misura, transaction));
        return errori;
    }

    /**
     * Checks 2G flows only. It finds the pod's CdConMag at the movement date and asks its
     * generation whether it accepts the flow code. If not, it adds INCOHERENT_MODEL for the
     * reading's ids.
     */
    private List<ErrorePdo> checkModello(MisuraPdo misuraPdo) {
        List<ErrorePdo> errori = new ArrayList<>();
        String codiceFlusso = misuraPdo.getCodiceFlusso();

        if (codiceFlusso != null && codiceFlusso.endsWith("2G")) {
            Date dataMisura = misuraPdo.getDataMovimento();
            Pod pod = misuraPdo.getPod();
            String cdConMagKey = pod.getCdConMag(dataMisura);
            CdConMag cdConMag = configuration.getCdConMag(cdConMagKey);
            Generazione generazione = cdConMag.getGenerazione();

            if (!generazione.checkCodiceFlusso(codiceFlusso)) {
                Set<String> id = misuraPdo.getId();
                errori.add(new ErrorePdo(ErroriElaborazione.INCOHERENT_MODEL, codiceFlusso, id));
            }
        }
        return errori;
    }

    /**
     * Checks the model first for every reading. A switch-out reading on the switch-out date goes
     * only to rectification, and only when rectifying. Other readings that may be positive are
     * added as PIV if after the prestazione date, otherwise NOPIV. Readings that may not be
     * positive must be zero.
     */
    private Set<ErrorePdo> handleMisura(boolean switchout, boolean rettifica, Reseller reseller, MisureOrarieEnvironment environment, MisuraPdo misuraPdo,
            StatusTransaction transaction)
            throws MisuraNonZeroException,
            StatoPodInvalidoException,
            StatoPodObsoletoException,
            DataNotFoundException {
        Set<ErrorePdo> errori = new HashSet<>();
        errori.addAll(checkModello(misuraPdo));
        Date dataMisura = misuraPdo.getDataMisura();
        Date dataSwitchout = misuraPdo.getSwitchout();

        if (switchout && dataMisura.equals(dataSwitchout)) {
            if (rettifica)
                transaction.addRettificaSwitchOut(misuraPdo);
        } else {
            Pod pod = misuraPdo.getPod();
            String firstCodiceFlusso = misuraPdo.getFirstCodiceFlusso();
            // Computed up front because the same condition is one branch of canBePositive and is
            // needed again to trigger the reconfiguration.
            boolean riconfigurazione = checkRiconfigurazione(firstCodiceFlusso, pod, dataMisura);
            Date dataMisuraSmis = environment.getDataMisuraSmis();
            if (canBePositive(pod, dataMisura, firstCodiceFlusso, dataMisuraSmis)) {
                Date dataMisuraPrestazione = environment.getDataMisuraPrestazione();
                TipoLetStd tipo = dataMisura.after(dataMisuraPrestazione) ? TipoLetStd.PIV : TipoLetStd.NOPIV;
                transaction.addMisuraOrariaPeriodo(misuraPdo, tipo);
                String codicePod = pod.getCodice();
                // The add runs only when riconfigurazione is true; it returns false for a pod
                // already handled, so the state change and let-tec entry are made once per pod
                // code.
                if (riconfigurazione && codiciPodRiconfigurati.add(codicePod)) {
                    MisuraPdo riconfMisuraPodSP = buildMisuraRiconfSP(misuraPdo);
                    handleStatoPod(riconfMisuraPodSP, reseller, transaction);
                    MisuraContatorePdo riconfMisuraPod = buildMisuraRiconf(misuraPdo);
                    transaction.addRiconfigurazione("let-tec", riconfMisuraPod);
                }
            } else
                errori.addAll(checkMisuraZero(misuraPdo));
        }
        return errori;
    }

    /**
     * Rebuilds the reading at its own date from the pod's last active and reactive values. The
     * Pdo's K factors are copied only for 2G flows.
     */
    private static MisuraContatorePdo buildMisuraRiconfSP(MisuraPdo misuraPdo) {
        Pod pod = misuraPdo.getPod();
        Pdo pdo = misuraPdo.getPdo();
        String codiceFlusso = misuraPdo.getCodiceFlusso();
        Date dataMisura = misuraPdo.getDataMisura();
        Set<String> id = misuraPdo.getId();
        Misura misura = buildMisura(pod, dataMisura, codiceFlusso, id);
        MisuraContatorePdo riconfMisuraPod = new MisuraContatorePdo(pod, pdo, misura, "G");

        if (codiceFlusso.endsWith("2G")) {
            riconfMisuraPod.setKa(pdo.getKaString());
            riconfMisuraPod.setKr(pdo.getKrString());
            riconfMisuraPod.setKp(pdo.getKpString());
        }
        return riconfMisuraPod;
    }

    /**
     * Builds a let-tec reconfiguration dated at the pod's maximum reading date. Its previous
     * reading carries the pod's last values at that same date.
     */
    private static MisuraContatorePdo buildMisuraRiconf(MisuraPdo misuraPdo) {
        Pod pod = misuraPdo.getPod();
        Pdo pdo = misuraPdo.getPdo();
        String codiceFlusso = misuraPdo.getCodiceFlusso();
        Date dataMax = pod.getDataMax();
        Misura misura = new Misura(dataMax, false, 3, codiceFlusso);
        MisuraContatorePdo riconfMisuraPod = new MisuraContatorePdo(pod, pdo, misura, "G");

        if (codiceFlusso.endsWith("2G")) {
            riconfMisuraPod.setKa(pdo.getKaString());
            riconfMisuraPod.setKr(pdo.getKrString());
            riconfMisuraPod.setKp(pdo.getKpString());
        }
        Set<String> id = misuraPdo.getId();
        Misura misAnte = buildMisura(pod, dataMax, codiceFlusso, id);
        riconfMisuraPod.setMisAnte(misAnte);
        return riconfMisuraPod;
    }

    /**
     * Only for resellers that handle pod state. It unmounts the given previous reading against a
     * zero current reading at the pod's maximum reading date and remounts with PdoTH(true). Null
     * reference handlers serve both sides.
     */
    private void handleStatoPod(MisuraPdo prevMisuraPdo, Reseller reseller, StatusTransaction transaction) throws StatoPodInvalidoException,
            StatoPodObsoletoException, DataNotFoundException {
        if (reseller.isHandleStato()) {
            Pod pod = prevMisuraPdo.getPod();
            Pdo pdo = prevMisuraPdo.getPdo();
            Set<String> id = pdo.getId();
            Date dataMisura = pod.getDataMax();
            MisuraPod currMisuraPdo = cloneMisuraZero(prevMisuraPdo);
            ReferenceHandler<MisuraPod> refHandler = new NullReferenceHandler<>();
            SmontaggioStatoPodHandler smontaggioSPH = new SmontaggioStatoPodHandler("MISURE_POD_ORARI", true, misureDao,
                    RIFERIMENTO_MISURA_HANDLER);
            TabellaHandler pdoTH = new PdoTH(true);
            MontaggioStatoPodHandler montaggioSPH = new MontaggioStatoPodHandler(pdoTH, misureDao);
            StatoPodHelper.handleSmisStatoPod(id, dataMisura, prevMisuraPdo, currMisuraPdo, refHandler, refHandler, smontaggioSPH, montaggioSPH,
                    transaction);
        }
    }

    /**
     * Zero reading with the same flow, pod, Pdo, ids and K strings, marked as calculated at the
     * original movement date.
     */
    private static MisuraPod cloneMisuraZero(MisuraPdo prevMisuraPdo) {
        String codiceFlusso = prevMisuraPdo.getCodiceFlusso();
        Pod pod = prevMisuraPdo.getPod();
        Pdo pdo = prevMisuraPdo.getPdo();
        Set<String> id = prevMisuraPdo.getId();
        Misura misuraZero = GestFile16Helper.buildMisuraZero(3, codiceFlusso, id);
        misuraZero.setCalcolata(prevMisuraPdo.getDataMovimento());
        MisuraPdo currMisuraPdo = new MisuraPdo(pod, pdo, misuraZero);
        currMisuraPdo.setKa(prevMisuraPdo.getKaString());
        currMisuraPdo.setKr(prevMisuraPdo.getKrString());
        currMisuraPdo.setKp(prevMisuraPdo.getKpString());
        return currMisuraPdo;
    }

    /**
     * Sets each band's active and reactive reading to the pod's last value with a zero delta. The
     * last-value arrays are indexed by band ordinal, so they need an entry for every band.
     */
    private static Misura buildMisura(Pod pod, Date date, String codiceFlusso, Set<String> id) {
        Misura misura = new Misura(date, false, 3, codiceFlusso, id, false, null, 0.0D);
        double[] lastAttiva = pod.getLastAttiva();
        FasciaOraria[] fasce;
        int length = (fasce = FasciaOraria.values()).length;

        for (int i = 0; i < length; i++) {
            FasciaOraria fascia = fasce[i];
            double value = lastAttiva[fascia.ordinal()];
            misura.setAttiva(fascia, value, 0.0D);
        }

        double[] lastReattiva = pod.getLastReattiva();
        FasciaOraria[] fasceReattiva;
        int lengthReattiva = (fasceReattiva = FasciaOraria.values()).length;

        for (int i = 0; i < lengthReattiva; i++) {
            FasciaOraria fascia = fasceReattiva[i];
            double value = lastReattiva[fascia.ordinal()];
            misura.setReattiva(fascia, value, 0.0D);
        }
        return misura;
    }

    /**
     * True for a PDO2G flow with no reset at the date, when the pod's maximum reading date is the
     * day before the installation date. Example: installation on the 10th and maximum reading on
     * the 9th. Without an installation date, inizio is null and the result is false.
     */
    private static boolean checkRiconfigurazione(String codiceFlusso, Pod pod, Date dataMisura) {
        Date dataMax = pod.getDataMax();
        Date dataInstallazione = pod.getDataInst(dataMisura);
        Date inizio = dataInstallazione == null ? null : CalendarTools.previousDay(dataInstallazione);
        boolean azzeramento = pod.hasAzzeramento(dataMisura);
        if ("PDO2G".equals(codiceFlusso) && !azzeramento && dataMax.equals(inizio))
            return true;
        return false;
    }

    /**
     * Scans every band for a nonzero net value. For a PDO2G flow, or a pod without any reset, the
     * first nonzero band throws MisuraNonZeroException. Otherwise each nonzero band adds a
     * MISURA_NON_ZERO error.
     */
    private static Set<ErrorePdo> checkMisuraZero(MisuraPdo misuraPdo) throws MisuraNonZeroException {
        Misura misura = misuraPdo.getMisura();
        String firstCodiceFlusso = misuraPdo.getFirstCodiceFlusso();
        Set<ErrorePdo> errori = new HashSet<>();
        FasciaOraria[] fasce;
        int length = (fasce = FasciaOraria.values()).length;

        for (int i = 0; i < length; i++) {
            FasciaOraria fascia = fasce[i];
            double attiva = misura.getAttiva(fascia).getNetto();
            double reattiva = misura.getReattiva(fascia).getNetto();
            double potenza = misura.getPotenza(fascia).getNetto();

            if (attiva != 0.0D || reattiva != 0.0D || potenza != 0.0D) {
                Pod pod = misuraPdo.getPod();
                boolean azzeramento = pod.hasAzzeramento();
                if (firstCodiceFlusso.equals("PDO2G") || !azzeramento)
                    throw new MisuraNonZeroException(misuraPdo);
                Set<String> id = misuraPdo.getId();
                String codiceFlusso = misuraPdo.getCodiceFlusso();
                errori.add(new ErrorePdo(ErroriElaborazione.MISURA_NON_ZERO, codiceFlusso, id));
            }
        }
        return errori;
    }

    /**
     * Finds the pod's PIV practice and builds a zero reading from the original. Pod-state handling
     * is deferred to the transaction only for resellers that handle state. The voltura without CRM
     * is always queued.
     */
    private void handleVoltura(Reseller reseller, StatusTransaction transaction, MisuraPdo misuraPdo) throws DataNotFoundException {
        String codicePod = misuraPdo.getCodicePod();
        PraticaVolo pratica = StrategyHelper.getPiv(codicePod, null, transaction);
        String codicePrestazione = pratica.getCodicePrestazione();
        String cpGestore = pratica.getCodPratAtt();
        MisuraPdo misuraPdoZero = buildMisuraPdoZero(misuraPdo);
        if (reseller.isHandleStato()) {
            VolturaDefferedStatoPod deferredStatoPod = new VolturaDefferedStatoPod(pdoVoltureSPH, misuraPdoZero, codicePrestazione, cpGestore);
            transaction.addDeferredStatoPod(deferredStatoPod);
        }
        Voltura voltura = new MisuraVoltura(codicePrestazione, misuraPdoZero);
        transaction.addVolturaNoCrm(voltura);
    }

    /**
     * Copies date, estimated flag, commercial flag, offer and K strings from the original reading.
     * The flow comes from the Pdo, and all values are filled with zeros.
     */
    private static MisuraPdo buildMisuraPdoZero(MisuraPdo misuraPdo) {
        Pod pod = misuraPdo.getPod();
        Pdo pdo = misuraPdo.getPdo();
        Date dataMisura = misuraPdo.getDataMisura();
        Misura misuraOrig = misuraPdo.getMisura();
        boolean stimata = misuraOrig.isStimata();
        boolean commerciale = misuraOrig.hasCommerciale();
        String offerta = misuraOrig.getCodiceOfferta();
        String codiceFlusso = pdo.getFirstCodiceFlusso();
        Misura misura = new Misura(dataMisura, stimata, 3, codiceFlusso, "", commerciale, offerta);
        GestFile16Helper.fillMisuraZero(misura);
        MisuraPdo misuraPdoZero = new MisuraPdo(pod, pdo, misura);
        String ka = misuraPdo.getKaString();
        String kr = misuraPdo.getKrString();
        String kp = misuraPdo.getKpString();
        misuraPdoZero.setKa(ka);
        misuraPdoZero.setKr(kr);
        misuraPdoZero.setKp(kp);
        return misuraPdoZero;
    }

    /**
     * If no SMIS Mno precedes the reading, the first call for a pod marks its PIV practice handled
     * and routes the switch-out through its prestazione type. When state is handled, the resulting
     * pod state is forced onto every SMIS Mno. Repeat calls add only nonzero readings as NOPIV.
     * Otherwise the reading is redated to an SMIS date and added as NOPIV.
     */
    private void handleSwitchOut(StatusTransaction transaction, Reseller reseller, MisuraPdo misuraPdo)
            throws StatoPodInvalidoException,
            StatoPodObsoletoException,
            DataNotFoundException, PraticaAnnullataException {
        String azienda = reseller.getCodice();
        Pod pod = misuraPdo.getPod();
        MnoPod mnoPod = transaction.getPno(pod);
        String codicePod = misuraPdo.getCodicePod();
        Collection<ExtMno> smis = mnoPod.getSmis();

        if (checkCP1(smis, misuraPdo)) {
            if (switchouts.add(codicePod)) {
                PraticaVolo pratica = StrategyHelper.getPiv(codicePod, null, transaction);
                pratica.setHandled(true);
                String codicePrestazione = pratica.getCodicePrestazione();
                TipoPrestazione tipoPrestazione = TipoPrestazione.create(codicePrestazione);
                String cpGestore = pratica.getCodPratAtt();
                DispatchingFlussi dispatchingFlussi = transaction.getDispatchingFlussi();
                boolean resellerCrm = reseller.isCrm();
                String destinazione = dispatchingFlussi.getDestinazione("E", codicePrestazione, "PDO", azienda, resellerCrm);
                if (reseller.isHandleStato()) {
                    SwitchoutStatoPodBuilder<MisuraPdo> builder = new PdoSwitchoutSPB(misureDao);
                    AbstractStatoPodHandler<MisuraPdo> statoPodHandler = tipoPrestazione.getStatoPodHandler(builder);
                    statoPodHandler.handleStato(misuraPdo, codicePrestazione, cpGestore, transaction);
                    StatoPod lastStatoPod = transaction.getLastStatoPod();
                    for (ExtMno extMno : smis) {
                        extMno.setForcedStatoPod(lastStatoPod);
                    }
                }
                tipoPrestazione.addSwitchOut(destinazione, codicePrestazione, misuraPdo, transaction);
                transaction.count(codicePrestazione);
                tipoPrestazione.addMisuraOrariaPeriodo(misuraPdo, transaction);
            } else if (!misuraPdo.isZero())
                transaction.addMisuraOrariaPeriodo(misuraPdo, TipoLetStd.NOPIV);
        } else {
            // smis holds at least one element here, because checkCP1 returns false only after
            // finding one. The element taken is the first in iteration order, not necessarily the
            // one that failed the check.
            ExtMno smontaggio = smis.iterator().next();
            Mno mnoSmontaggio = smontaggio.getMno();
            Date dataSmis = mnoSmontaggio.getDataMisura();
            misuraPdo.setDataMisura(dataSmis);
            transaction.addMisuraOrariaPeriodo(misuraPdo, TipoLetStd.NOPIV);
        }
    }

    /**
     * True when no SMIS Mno is dated before the reading, and true for an empty collection.
     * Example: a reading on the 31st with an SMIS on the 15th gives false.
     */
    private static boolean checkCP1(Collection<ExtMno> smisCollection, MisuraPdo misuraPdo) {
        boolean ok = true;
        Date dataMisura = misuraPdo.getDataMisura();
        for (ExtMno smis : smisCollection) {
            Mno mno = smis.getMno();
            Date dataMno = mno.getDataMisura();
            if (dataMisura.after(dataMno)) {
                ok = false;
            }
        }
        return ok;
    }
}
