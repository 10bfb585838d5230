/*
 * Computes gas tariffs for a reference month in two phases. First, for each active PDR, each month
 * from its oldest pending month up to, but not including, the reference month is processed
 * indirectly. Then every PDR with contracts in the reference month is processed through the
 * inherited overload. Results are collected in the inherited misureCalcolate, per PDR and
 * measurement date. The inherited pdrAggregationMap is replaced at the start of each month, and a
 * non-empty onlyPdr restricts the work to that single PDR.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.common.TariffeCommonHelper;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.OffertaGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.PrezzoGas;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;
import biz.pelvadex.prebilling.gas.services.common.WriteLetstdGasService;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class CalcolaTariffeStrategy extends AbstractCalcolaTariffeStrategy {
    private final String reseller;

    public CalcolaTariffeStrategy(int annoRif, Month meseRif, String reseller, MisureGasDao misureDao, String onlyPdr,
            boolean scivoloEnabled, boolean forceSopraSpglia, GiadaGasDao giadaDao,
            PrebillingGasConfiguration configuration, TalkManager talkManager) {
        super(annoRif, meseRif, configuration, talkManager, forceSopraSpglia, true, false, misureDao, giadaDao, onlyPdr,
                scivoloEnabled);
        this.reseller = reseller;
    }

    /**
     * Offers are loaded once and shared by both phases. letstdGasWriter is assigned before either
     * phase runs. The reference month is computed only when the earlier months returned true.
     */
    @Override
    public boolean execute(GasServiceStatus status) {
        SafeMap<String, OffertaGas> offerte = misureDao.getOfferte();
        letstdGasWriter = new WriteLetstdGasService(configuration);
        Set<String> activePdr = getActivePdr();

        boolean ok = calcolaTariffePrecedentiIndiretti(activePdr, offerte, status);
        if (ok) {
            ok = calcolaTariffeMese(activePdr, offerte, status);
        }
        return ok;
    }

    @Override
    public List<StatoMisure> getStati() {
        // onlyPdr must be non-null here, since isEmpty() is called on it directly. A run for a
        // single PDR uses STATI instead of STATI_DA_ELABORARE.
        return onlyPdr.isEmpty() ? STATI_DA_ELABORARE : STATI;
    }

    /**
     * Without a specific PDR, the DAO's active PDRs for the reference year and month are used;
     * otherwise the set holds just onlyPdr.
     */
    private Set<String> getActivePdr() {
        Set<String> activePdr;
        if (StrategyHelper.isNull(onlyPdr)) {
            activePdr = misureDao.getActivePdr(annoRif, meseRif);
        } else {
            activePdr = new HashSet<String>();
            activePdr.add(onlyPdr);
        }
        return activePdr;
    }

    /**
     * Every path of this method returns true, so it never stops the month loop that calls it. A
     * failure only ends the processing of the current month for this PDR.
     */
    private boolean calcolaTariffeMeseIndiretto(String codicePdr, Date currentMonth, Date dataUltimaLettura,
            SafeMap<String, OffertaGas> offerte, GasServiceStatus status) {
        PelvadexCalendar calendar = new PelvadexCalendar(currentMonth);
        int anno = calendar.getAnno();
        Month mese = calendar.getMese();
        Set<String> pdrSet = getPdrOnlySet(anno, mese, codicePdr, misureDao);
        ListMap<String, ContrattoGas> contratti = giadaDao.getContratti(currentMonth, reseller, pdrSet, false);
        if (!contratti.isEmpty()) {
            boolean exportLettura = true;
            SafeListMap<String, PrezzoGas> prezziGasMese = getPrezziGasMese(currentMonth);
            boolean next = true;
            // The same iterable is walked by getGlobalError and then iterated again below, so it
            // must support repeated iteration.
            Iterable<ContrattoGas> contrattiPdr = contratti.iterable();
            DataNotFoundException globalError = TariffeGasHelper.getGlobalError(anno, mese, contrattiPdr, status,
                    misureDao);
            Iterator<ContrattoGas> iterator = contrattiPdr.iterator();
            // visto che con questo metodo si calcolano solo i mesi indietro,
            // non ci devono essere trattamenti di tipo REGIME
            pdrAggregationMap = new HashMap<>();
            while (next && iterator.hasNext()) {
                ContrattoGas contratto = iterator.next();
                Applicazione applicazione = status.getApplicazione(contratto);
                // The first contract that fails checkStart, has a spread application, or fails the
                // REGIME treatment check marks the whole PDR month as excluded. Measurements
                // already added for earlier contracts in this loop stay in misureCalcolate.
                if (!TariffeGasHelper.checkStart(currentMonth, contratto) || applicazione.isSpread()
                        || !TariffeCommonHelper.checkTrattamento(contratto, anno, mese, applicazione,
                                TipoTrattamento.REGIME)) {
                    handleEsclusi(codicePdr, anno, mese, status);
                    return true;
                }

                ConsumiGruppo consumiGruppo = getConsumiGruppo(anno, mese, contratto, contratti, status);
                MisuraGas misura = calcolaTariffaIndiretto(contratto, globalError, anno, mese, dataUltimaLettura,
                        consumiGruppo, exportLettura, prezziGasMese, offerte, status);
                // A null result stops the loop, and the remaining contracts of the month are
                // skipped. Only the first successful contract gets exportLettura true.
                next = (misura != null);
                if (next) {
                    // la lettura si esporta solo con la prima elaborazione
                    // riuscita
                    exportLettura = false;
                    addMisura(misura);
                }
            }
            return true;
        } else {
            handleEsclusi(codicePdr, anno, mese, status);
            return true;
        }
    }

    /**
     * Measurements are grouped by PDR in insertion order. A second measurement with the same date
     * replaces the first.
     */
    private void addMisura(MisuraGas misura) {
        String codicePdr = misura.getCodicePdr();
        Map<Date, MisuraGas> mappaMisurePdr = misureCalcolate.get(codicePdr);
        if (mappaMisurePdr == null) {
            mappaMisurePdr = new LinkedHashMap<Date, MisuraGas>();
            misureCalcolate.put(codicePdr, mappaMisurePdr);
        }
        Date dataMisura = misura.getDataMisura();
        mappaMisurePdr.put(dataMisura, misura);
    }

    /**
     * Both the periodic and the rectification measurements of the PDR in that month are recorded
     * as ESCLUSO with error OK. They are dated at the month's end, and the text has the form
     * "<pdr> - <month index>/<year>".
     */
    private void handleEsclusi(String codicePdr, int anno, Month mese, GasServiceStatus status) {
        List<MisuraGas> misurePeriodiche = misureDao.getMisurePeriodiche(codicePdr, anno, mese, talkManager);
        List<MisuraGas> misureRettifica = misureDao.getMisureRettifica(codicePdr, anno, mese, talkManager);
        Sentence sentence = new Message("tariffe", "escluso");
        sentence.addParam(codicePdr + " - " + mese.getIndex() + "/" + anno);
        String descrizione = talkManager.getMessage(sentence);
        Date endDate = CalendarTools.getEndDate(anno, mese);
        status.addMisureResult(misurePeriodiche, endDate, StatoMisure.ESCLUSO, ErroreElaborazioneGas.OK, descrizione);
        status.addMisureResult(misureRettifica, endDate, StatoMisure.ESCLUSO, ErroreElaborazioneGas.OK, descrizione);
    }

    private boolean calcolaTariffePrecedentiIndiretti(Set<String> activePdr, SafeMap<String, OffertaGas> offerte,
            GasServiceStatus status) {
        boolean ok = true;
        Iterator<String> iterator = activePdr.iterator();
        // The loop stops at the first PDR that returns false. Because it runs only while ok is
        // true, ok &= acts as a plain assignment.
        while (ok && iterator.hasNext()) {
            String codicePdr = iterator.next();
            ok &= calcolaTariffePrecedentiIndiretto(codicePdr, offerte, status);
        }
        return ok;
    }

    /**
     * The starting month is found from the first active month and the month holding the day after
     * the last reading, combined through minNullable. If the last reading falls on a month's last
     * day, the following month is used; a mid-month reading gives that same month. When both dates
     * are null, nothing is computed and true is returned.
     */
    private boolean calcolaTariffePrecedentiIndiretto(String codicePdr, SafeMap<String, OffertaGas> offerte,
            GasServiceStatus status) {
        Date nextMonth;
        boolean ok = true;
        // il primo mese da calcolare è il più vecchio tra:
        // - il primo mese con misure attive periodiche o di rettifica
        // - il mese successivo all'ultima misura
        Date firstMonth = misureDao.getFirstActiveMonth(codicePdr);
        Date dataUltimaLettura = getDataUltimaLettura(codicePdr);
        if (dataUltimaLettura == null) {
            nextMonth = null;
        } else {
            Date nextDate = CalendarTools.nextDay(dataUltimaLettura);
            nextMonth = CalendarTools.getStartOfMonth(nextDate);
        }
        Date startMonth = CalendarTools.minNullable(firstMonth, nextMonth);
        if (startMonth != null) {
            ok = calcolaTariffePrecedentiIndiretto(codicePdr, startMonth, dataUltimaLettura, offerte, status);
        }
        return ok;
    }

    private boolean calcolaTariffeMese(Set<String> activePdr, SafeMap<String, OffertaGas> offerte,
            GasServiceStatus status) {
        // The aggregation map is reset once for the whole reference month, so all PDRs of that
        // month share it.
        pdrAggregationMap = new HashMap<>();
        Set<String> pdrSet = getPdrOnlySet(annoRif, meseRif, onlyPdr, misureDao);
        Date mese = CalendarTools.getDate(annoRif, meseRif, 1);
        ListMap<String, ContrattoGas> contratti = giadaDao.getContratti(mese, reseller, pdrSet, false);
        if (!contratti.isEmpty()) {
            for (Map.Entry<String, List<ContrattoGas>> entry : contratti.entrySet()) {
                String codicePdr = entry.getKey();
                Date dataUltimaLettura = getDataUltimaLettura(codicePdr);
                List<ContrattoGas> contrattiPdr = entry.getValue();
                DataNotFoundException globalError = TariffeGasHelper
                        .getGlobalError(annoRif, meseRif, contrattiPdr, status, misureDao);
                // The result of the inherited overload is ignored, so this phase always reports
                // true.
                calcolaTariffeMese(annoRif, meseRif, activePdr, contrattiPdr, dataUltimaLettura, globalError, contratti,
                        offerte, status);
            }
            return true;
        } else {
            // The missing-index message is reported only on a full run, with no single PDR and
            // reseller "*". A filtered run with no contracts ends silently.
            if (onlyPdr.isEmpty() && reseller.equals("*")) {
                Sentence sentence = new Message("tariffe", "missing.indice");
                sentence.addParam(dateFormat.format(mese));
                talkManager.addSentence(sentence);
            }
            return true;
        }
    }

    /**
     * Months are processed one at a time while they are before the first day of the reference
     * month. Example: first month 1 and reference month 4 of the same year process months 1, 2 and
     * 3. A first month at or after the reference month runs no iteration and returns true.
     */
    private boolean calcolaTariffePrecedentiIndiretto(String codicePdr, Date firstMonth, Date dataUltimaLettura,
            SafeMap<String, OffertaGas> offerte, GasServiceStatus status) {
        Date rifMonth = CalendarTools.getDate(annoRif, meseRif, 1);
        boolean ok = true;
        Date currentMonth = firstMonth;
        while (ok && currentMonth.before(rifMonth)) {
            ok = calcolaTariffeMeseIndiretto(codicePdr, currentMonth, dataUltimaLettura, offerte, status);
            currentMonth = CalendarTools.getNextMese(currentMonth);
        }
        return ok;
    }
}
