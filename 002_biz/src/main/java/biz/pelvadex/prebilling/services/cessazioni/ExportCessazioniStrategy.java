/*
 * Produces the switch-out readings for PODs that have a cessation practice in the working period.
 * For each POD in the PIV map it runs a split consolidation limited to that POD, handles each
 * practice, then records POD and reading states. For each practice it merges the POD's non-hourly,
 * hourly 2G and optional VNO readings, loads the Pdo for the practice month, and picks the reading
 * that falls on the switch-out date. If there is none, it builds one from the Pdo's monthly data.
 * A StatusTransaction per practice collects elaborated, obsolete and switch-out entries and is
 * committed on the POD; failures become suspended entries or messages.
 */
package biz.pelvadex.prebilling.services.cessazioni;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.calendar.CalendarMap;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.misure.InvalidFasciaValue;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraPdo;
import biz.pelvadex.prebilling.model.misure.MisureHelper;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.model.statomisure.PdoResult;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.MisuraAccumulator;
import biz.pelvadex.prebilling.services.common.SmisHandlingException;
import biz.pelvadex.prebilling.services.common.SwitchoutHelper;
import biz.pelvadex.prebilling.services.common.TipoPrestazione;
import biz.pelvadex.prebilling.services.common.statopod.AbstractStatoPodHandler;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;
import biz.pelvadex.prebilling.services.consolidamento.SplitConsolidamentoStrategy;
import biz.pelvadex.prebilling.services.letture.MisuraHandler;
import biz.pelvadex.prebilling.services.letture.RecordStatoLettureStrategy;
import biz.pelvadex.prebilling.services.letture.statopod.PdoSwitchoutStatoPodHandler;
import biz.pelvadex.prebilling.web.letture.RecordStatoPodStrategy;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.exceptions.BasicKeyException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class ExportCessazioniStrategy implements ServiceStrategy {

    private final int anno;
    private final Month mese;
    private final PrebillingConfiguration configuration;
    private final MisureDao misureDao;
    private final TalkManager talkManager;
    /**
     * Number format from BasicRecordCreatorHelper, passed to StatusTransaction.handleElaborato
     * when a reading is elaborated.
     */
    private final DecimalFormat doubleFormat;

    public ExportCessazioniStrategy(final int anno, final Month mese,
            final PrebillingConfiguration configuration, final MisureDao misureDao, final TalkManager talkManager) {
        this.anno = anno;
        this.mese = mese;
        this.configuration = configuration;
        this.misureDao = misureDao;
        this.talkManager = talkManager;
        this.doubleFormat = BasicRecordCreatorHelper.getDoubleFormat();
    }

    @Override
    public boolean execute(final ServiceStatus status) {

        final ListMap<String, PraticaVolo> pivMapList = status.getPiv();
        final PodMap podMap = status.getPodMap();

        // The key of each entry is the POD code; the POD itself and the practice list are looked
        // up again by that code.
        for (Map.Entry<String, List<PraticaVolo>> entry : pivMapList.entrySet()) {
            String codicePod = entry.getKey();
            try {
                consolidate(codicePod, status);
                Pod pod = podMap.get(codicePod);
                List<PraticaVolo> pivList = pivMapList.get(codicePod);
                execute(pod, pivList, status);
                // State is recorded after every POD, so each POD's results are written before the
                // next one is processed.
                recordStatoLetture(status);
            } catch (DataNotFoundException exc) {
                String message = exc.getMessage();
                String key = exc.getKey();
                Sentence sentence = new Message(Funzionalita.CESSAZIONI.name(), message);
                sentence.addParam(key);
                this.talkManager.addSentence(sentence);
            }
        }
        // Always reports success; per-POD problems are reported only through the TalkManager and
        // the status.
        return true;
    }

    private void recordStatoLetture(final ServiceStatus status) {
        // New strategy instances are created on every call and run on the same shared status.
        final RecordStatoPodStrategy recordStatoPod = new RecordStatoPodStrategy(this.misureDao, this.talkManager);
        recordStatoPod.execute(status);
        final RecordStatoLettureStrategy recordLettureStrategy = new RecordStatoLettureStrategy(this.misureDao,
                this.talkManager);
        recordLettureStrategy.execute(status);
    }

    private void consolidate(final String codicePod, final ServiceStatus status) {
        // A one-element list limits the split consolidation to this single POD.
        List<String> pods = new ArrayList<>();
        pods.add(codicePod);
        final SplitConsolidamentoStrategy splitConsolidamentoStrategy = new SplitConsolidamentoStrategy(
                this.anno, this.mese, pods, this.configuration, this.misureDao, this.talkManager);
        splitConsolidamentoStrategy.execute(status);
    }

    private void execute(final Pod pod, final List<PraticaVolo> pivList, final ServiceStatus status) {
        String codicePod = pod.getCodice();
        // End date handed to addMnoSospesi for suspended readings, taken from
        // CalendarTools.getNextMese for the working period.
        Date endDate = CalendarTools.getNextMese(this.anno, this.mese);
        for (PraticaVolo piv : pivList) {
            Date dataPrestazione = piv.getSpecificaTecnica().getData();
            String codiceDisp = piv.getCodiceDisp();
            // Readings and Pdo are fetched outside the try, so an exception here skips the
            // remaining practices of this POD instead of reaching the handlers below.
            List<Mno> misure = getMisure(codicePod, dataPrestazione, codiceDisp);
            Pdo pdo = getPdo(codicePod, dataPrestazione);
            try {
                execute(pod, piv, misure, pdo, status);
            } catch (BasicKeyException exc) {
                String message = exc.getMessage();
                String key = exc.getKey();
                Sentence sentence = new Message(Funzionalita.CESSAZIONI.name(), message);
                sentence.addParam(key);
                this.talkManager.addSentence(sentence);
                String descrizione = this.talkManager.getMessage(sentence);
                final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
                status.addMnoSospesi(misure, errore, descrizione, endDate);

            } catch (CalendarNotFoundException exc) {
                String message = exc.getMessage();
                Message sentence = new Message(Funzionalita.CESSAZIONI.name(), message);
                sentence.addParam(exc.getKey());
                sentence.addParam(exc.getCodicePod());
                this.talkManager.addSentence(sentence);
                String descrizione = this.talkManager.getMessage(sentence);
                PdoResult result = new PdoResult(pdo, ErroriElaborazione.CALENDARIO_NOTFOUND, descrizione);
                status.addPdoSospeso(result);
            } catch (RuntimeException exc) {
                String descrizione = StrategyHelper.handleRuntimeException(exc, codicePod,
                        Funzionalita.CESSAZIONI.name(),
                        this.talkManager, status);
                status.addMnoSospesi(misure, ErroriElaborazione.EXCLUDING_ERROR, descrizione, endDate);
            }
        }
    }

    /**
     * The Pdo is looked up for the month of the practice date, not the working period. A missing
     * Pdo gives null, and the caller then skips the Pdo fallback.
     */
    public Pdo getPdo(String codicePod, Date dataPrestazione) {
        Pdo pdo;
        try {
            PelvadexCalendar calendar = new PelvadexCalendar(dataPrestazione);
            int annoPrestazione = calendar.getAnno();
            Month mesePrestazione = calendar.getMese();
            pdo = this.misureDao.getPdo(codicePod, annoPrestazione, mesePrestazione, null, StrategyHelper.STATI);
        } catch (DataNotFoundException exc) {
            pdo = null;
        }
        return pdo;
    }

    /**
     * Non-hourly readings for the period and hourly 2G readings up to the month are merged after
     * the hourly list is sorted by reading date. The VNO reading for the practice date and
     * dispatcher is added when one exists.
     */
    public List<Mno> getMisure(String codicePod, Date dataPrestazione, String codiceDisp) {
        List<Mno> misureNonorarie = misureDao.getPnoPeriodo(this.anno, this.mese, codicePod,
                StrategyHelper.STATI);
        List<Mno> misureOrarie = misureDao.getPdo2GRFinoMese(this.anno, this.mese, codicePod,
                StrategyHelper.STATI);
        Comparator<? super Mno> comparator = (Mno mno1, Mno mno2) -> mno1.getDataMisura().compareTo(mno2.getDataMisura());
        misureOrarie.sort(comparator);
        List<Mno> misure = MisureHelper.merge(misureOrarie, misureNonorarie);
        try {
            Mno vno = misureDao.getVno(codicePod, dataPrestazione, codiceDisp);
            misure = merge(misure, vno);
        } catch (DataNotFoundException e) {
            // no VNO reading: keep the merged list as is
        }
        return misure;
    }

    private static List<Mno> merge(List<Mno> misure, Mno vno) {
        return MisureHelper.merge(misure, Arrays.asList(vno));
    }

    private void execute(final Pod pod, final PraticaVolo piv, final List<Mno> misureSegnanti, final Pdo pdo,
            final ServiceStatus status)
            throws DataNotFoundException, SmisHandlingException, InvalidFasciaValue, StatoPodInvalidoException,
            StatoPodObsoletoException, PraticaAnnullataException, CalendarNotFoundException {
        final String codicePrestazione = piv.getCodicePrestazione();
        final Date dataPrestazione = piv.getSpecificaTecnica().getData();
        // For a VT4 practice the switch-out date is the day before the practice date: a practice
        // dated the 10th looks for a reading on the 9th. Other codes use the practice date itself.
        Date dataOut = "VT4".equals(codicePrestazione) ? CalendarTools.previousDay(dataPrestazione) : dataPrestazione;
        String codiceReseller = piv.getCodiceReseller();
        StatusTransaction transaction = new StatusTransaction(codiceReseller, status, this.configuration);
        Date blockDate = CalendarTools.getEndOfTime();
        // Null when no reading in the list maps to the switch-out date; in that case the Pdo
        // fallback below is tried.
        Mno misuraSegnante = getMisura(misureSegnanti, dataOut);
        if (misuraSegnante != null) {
            SwitchoutHelper.addSwitchout(pod, misuraSegnante, blockDate, transaction, this.misureDao,
                    this.configuration);
            MisuraHandler handler = SwitchoutHelper.getMisuraHandler(misuraSegnante, this.configuration,
                    this.talkManager);
            StatusTransaction.handleElaborato(codiceReseller, pod, misuraSegnante, handler, this.doubleFormat,
                    transaction);
            // Readings that precede the chosen one are marked obsolete.
            handleObsoleti(pod, misureSegnanti, misuraSegnante, transaction);
        } else if (pdo != null) {
            TipoPrestazione tipoPrestazione = piv.getTipoPrestazione();
            AbstractStatoPodHandler<MisuraPdo> handler = new PdoSwitchoutStatoPodHandler(this.misureDao);
            CalendarMap calendarMap = transaction.getCalendarMap();
            RilMese rilMese = pdo.getRilMese();
            MisuraAccumulator accumulator = new MisuraAccumulator(rilMese, calendarMap, this.configuration);
            double potMax = pdo.getPotMax().doubleValue();
            // A raw reading is built from the Pdo's monthly readings at the switch-out date, using
            // the Pdo's maximum power.
            Misura misura = accumulator.buildMisuraRaw(false, dataOut, potMax);
            Date dataMisura = misura.getDate();
            // The built reading is used only if its date is exactly the switch-out date; otherwise
            // nothing is added for this practice.
            if (dataMisura.equals(dataOut)) {
                pdo.setCdaziend(codiceReseller);
                MisuraPdo misuraPdo = new MisuraPdo(pod, pdo, misura);
                SwitchoutHelper.addSwitchout(tipoPrestazione, piv, misuraPdo, transaction, this.configuration, handler);
                PdoResult result = new PdoResult(pdo, ErroriElaborazione.OK, "");
                transaction.addPdoElaborato(result);
                String codiceFlusso = pdo.getFirstCodiceFlusso();
                transaction.count(codiceFlusso);
            }
        }
        // Deferred POD states are handled and the transaction is committed even when neither
        // branch recorded anything.
        transaction.handleDeferredStatiPod();
        transaction.commit(pod);
    }

    /**
     * Walks the readings in list order until it meets the chosen reading, compared by first id.
     * Each earlier reading is marked OBSOLETO with the POD's reseller and a message giving the POD
     * and reading date. The result relies on the list being in date order.
     */
    private void handleObsoleti(final Pod pod, final List<Mno> misureSegnanti, final Mno misuraSegnante,
            final StatusTransaction transaction) {
        String reseller = pod.getAzienda();
        for (Mno mno : misureSegnanti) {
            if (mno.getFirstId() == misuraSegnante.getFirstId()) {
                break;
            } else {
                mno.setCdaziend(reseller);
                ErroriElaborazione errore = ErroriElaborazione.OBSOLETO;
                Sentence sentence = new Message(Funzionalita.CESSAZIONI.name(), errore.getMessage());
                String codicePod = pod.getCodice();
                sentence.addParam(codicePod);
                Date dataMisura = mno.getDataMisura();
                DateFormat dateFormatter = CommonHelper.getDataFormat();
                sentence.addParam(dateFormatter.format(dataMisura));
                this.talkManager.addSentence(sentence);
                String descrizione = this.talkManager.getMessage(sentence);
                MnoResult result = new MnoResult(mno, errore, descrizione);
                String flusso = mno.getCodiceFlusso();
                // Flows starting with "PDO" or "RFO" go to the 2G obsolete list; all others go to
                // the non-hourly obsolete list.
                if (flusso.startsWith("PDO") || flusso.startsWith("RFO")) {
                    transaction.addPdo2GRObsoleto(result);
                } else {
                    transaction.addPnoObsoleto(result);
                }
            }
        }
    }

    /**
     * Scans the date-ordered list, maps each reading date to its switch-out date, and stops at the
     * first one past dataOut. When several match, the last one wins. The chosen reading's date is
     * overwritten with the mapped date, so the caller sees the switch-out date on it.
     */
    private static Mno getMisura(final List<Mno> misure, final Date dataOut) {
        Mno misura = null;
        for (Mno mno : misure) {
            Date dataMisura = mno.getDataMisura();
            String codiceFlusso = mno.getCodiceFlusso();
            Date dataMisuraOut = getDataMisuraOut(dataMisura, codiceFlusso, dataOut);
            if (dataMisuraOut.after(dataOut)) {
                break;
            }
            if (dataMisuraOut.equals(dataOut)) {
                misura = mno;
                misura.setDataMisura(dataMisuraOut);
            }
        }
        return misura;
    }

    /**
     * A VNO reading always counts for the previous day. A PDO or RFO reading dated the day after
     * dataOut counts for dataOut, so with dataOut on the 10th a PDO reading on the 11th maps to
     * the 10th. Every other reading keeps its own date.
     */
    public static Date getDataMisuraOut(final Date dataMisura, final String codiceFlusso, final Date dataOut) {
        Date dataMisuraOut;
        if (codiceFlusso.startsWith("VNO")) {
            dataMisuraOut = CalendarTools.previousDay(dataMisura);
        } else if ((codiceFlusso.startsWith("PDO") || codiceFlusso.startsWith("RFO"))
                && dataOut.equals(CalendarTools.previousDay(dataMisura))) {
            dataMisuraOut = dataOut;
        } else {
            dataMisuraOut = dataMisura;
        }
        return dataMisuraOut;
    }
}
