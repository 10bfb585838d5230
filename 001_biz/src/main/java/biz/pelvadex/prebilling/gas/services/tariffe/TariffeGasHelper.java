/*
 * Static helpers for gas prebilling. They check readings and daily consumption, build per-day
 * tariff details and penalties, and store computed tariffs in the shared GasServiceStatus. They
 * also write standard readings through cached per-month list writers and turn exceptions into
 * localized messages through a TalkManager. The shared state lives in GasServiceStatus: a tariff
 * tree keyed by azienda, then annoMese, then codicePdr, and a writer cache keyed by (TipoLettura,
 * azienda), then month start. Both are filled lazily on first use. addTariffe updates expiry dates
 * of the previous month's tariffs for the same PDR before it adds the new contract, so months are
 * expected to be added in chronological order.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.common.IncoherentEndDates;
import biz.pelvadex.prebilling.common.TariffeCommonHelper;
import biz.pelvadex.prebilling.common.dao.BasicMisureDao;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.TipoFlat;
import biz.pelvadex.prebilling.common.utils.ListWriter;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.OffertaGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.PrezzoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;
import biz.pelvadex.prebilling.gas.services.common.WriteLetstdGasService;
import biz.pelvadex.prebilling.gas.services.tariffe.model.Consumo;
import biz.pelvadex.prebilling.gas.services.tariffe.model.DettaglioGiorno;
import biz.pelvadex.prebilling.gas.services.tariffe.model.TariffaGas;
import biz.pelvadex.prebilling.util.DefaultListWriter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.DaysOfMonthIterator;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.exceptions.DataException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.tools.MathUtils;
import org.lanbenex.pelvadex.tools.StringUtils;
import org.javatuples.Pair;

/**
 * Stateless holder of static methods; every change it makes goes to the GasServiceStatus, lists or
 * TalkManager that callers pass in.
 */
public class TariffeGasHelper {

    /**
     * True only when the contract starts strictly before the date that CalendarTools.getNextMese
     * returns for date, so a contract starting exactly on that date is excluded; a null start date
     * fails with NullPointerException.
     */
    public static boolean checkStart(final Date date, final ContrattoGas contratto) {
        final Date dataInizio = contratto.getDataInizio();
        final Date nextMonth = CalendarTools.getNextMese(date);
        return dataInizio.before(nextMonth);
    }

    /**
     * Returns the date of the last non-estimated reading in list order, not the latest date. For
     * real readings dated 1, 10 and 5 (in that list order), it returns 5. The result is null for a
     * null or empty list, or when every reading is estimated.
     */
    public static Date getDataUltimaLetturaReale(final List<MisuraGas> letture) {
        Date dataUltimaLetturaReale = null;
        if (letture != null) {
            for (final MisuraGas lettura : letture) {
                if (!lettura.isStimata()) {
                    dataUltimaLetturaReale = lettura.getDataMisura();
                }
            }
            return dataUltimaLetturaReale;
        } else {
            return dataUltimaLetturaReale;
        }
    }

    /**
     * Wraps each consumption in a DettaglioGiorno, keeping the input order.
     */
    public static List<DettaglioGiorno> buildDettagli(final List<? extends Consumo> consumi) {
        final List<DettaglioGiorno> dettagli = new ArrayList<>();
        for (final Consumo consumo : consumi) {
            dettagli.add(new DettaglioGiorno(consumo));
        }
        return dettagli;
    }

    /**
     * Relies on consumi being sorted by date, because only the last element is checked. An empty
     * list is reported at dataInizio. Otherwise, if the last day is before dataFine, the day after
     * it is reported as the first missing one: for a last day of 28 and a dataFine of 31, the
     * error names day 29. A last day equal to or after dataFine passes.
     */
    public static void checkConsumoFineMese(final String azienda, final String codicePdr, final List<DettaglioGiorno> consumi, final Date dataInizio, final Date dataFine) throws MissingMisuraException {
        if (consumi.isEmpty()) {
            throw new MissingMisuraException(ErroreElaborazioneGas.MISSING_CONSUMI, azienda, codicePdr, dataInizio);
        }
        final DettaglioGiorno lastConsumo = consumi.get(consumi.size() - 1);
        final Date dataLastConsumo = lastConsumo.getDataMisura();
        if (dataLastConsumo.before(dataFine)) {
            final Date dataConsumoMancante = CalendarTools.nextDay(dataLastConsumo);
            throw new MissingMisuraException(ErroreElaborazioneGas.MISSING_CONSUMI, azienda, codicePdr, dataConsumoMancante);
        }
    }

    /**
     * The iterator's value is discarded and serves only to count the days of the month. The dates
     * come from the calendar built for anno/mese, advanced one day per step, so the list holds one
     * zero price per day in day order, with a null index code.
     */
    public static List<PrezzoGas> createPrezziZero(final int anno, final Month mese) {
        final List<PrezzoGas> prezziIndice = new ArrayList<>();
        final PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
        for (final Iterator<Integer> iterator = new DaysOfMonthIterator(anno, mese); iterator.hasNext();) {
            iterator.next();
            final Date data = calendar.getDate();
            prezziIndice.add(new PrezzoGas(null, data, 0.));
            calendar.addGiorni(1);
        }
        return prezziIndice;
    }

    /**
     * With no offers, or with an empty or "0" index code, the input code is returned unchanged.
     * Otherwise the code is looked up in offerte, which may raise the declared
     * DataNotFoundException.
     */
    public static String getCodIndiceScivolo(final SafeMap<String, OffertaGas> offerte, final String codIndiceEnergetico) throws DataNotFoundException {
        String codIndiceScivolo;
        if (offerte == null || StringUtils.isEmpty(codIndiceEnergetico) || codIndiceEnergetico.equals("0")) {
            codIndiceScivolo = codIndiceEnergetico;
        } else {
            final OffertaGas offerta = offerte.get(codIndiceEnergetico);
            codIndiceScivolo = offerta.getCodIndiceScivolo();
        }
        return codIndiceScivolo;
    }

    /**
     * Same guard as getCodIndiceScivolo, but the fallback is 0 instead of the input code.
     */
    public static int getCheckControlloScivolo(final SafeMap<String, OffertaGas> offerte, final String codIndiceEnergetico) throws DataNotFoundException {
        int checkControlloScivolo;
        if (offerte == null || StringUtils.isEmpty(codIndiceEnergetico) || codIndiceEnergetico.equals("0")) {
            checkControlloScivolo = 0;
        } else {
            final OffertaGas offerta = offerte.get(codIndiceEnergetico);
            checkControlloScivolo = offerta.getCheckControlloScivolo();
        }
        return checkControlloScivolo;
    }

    /**
     * Get-or-create on two levels. The first level is keyed by (tipo, azienda), the second by
     * month-start Date. Repeat calls with an equal Date return the same writer, so lines for one
     * month accumulate in one place.
     */
    public static ListWriter getListWriter(final TipoLettura tipo, final String azienda, final Date dataInizioMese, final GasServiceStatus status) {
        final Pair<TipoLettura, String> key = new Pair<>(tipo, azienda);
        final Map<Pair<TipoLettura, String>, Map<Date, ListWriter>> writer = status.getLetstdWriter();
        Map<Date, ListWriter> aziendaWriter = writer.get(key);
        if (aziendaWriter == null) {
            aziendaWriter = new HashMap<>();
            writer.put(key, aziendaWriter);
        }
        ListWriter meseWriter = aziendaWriter.get(dataInizioMese);
        if (meseWriter == null) {
            meseWriter = new DefaultListWriter();
            aziendaWriter.put(dataInizioMese, meseWriter);
        }
        return meseWriter;
    }

    /**
     * Order matters. Previous-month tariffs of the same application type get their expiry updated
     * first. Then the PDR entry for this month is fetched or created and the contract is added.
     * Finally detail lengths are validated. The counter is bumped only when validation succeeds.
     */
    public static void addTariffe(final GasServiceStatus status, final String azienda, final TariffeContratto tariffeContratto) throws IncoherentEndDates {
        final Map<String, Map<String, TariffePdr>> tariffeAzienda = getTariffeAzienda(status, azienda);
        fixDataScadenza(tariffeContratto, tariffeAzienda);
        final String annoMese = tariffeContratto.getAnnoMese();
        final Map<String, TariffePdr> tariffeAziendaMese = getTariffeAziendaMese(tariffeAzienda, annoMese);
        final String codicePdr = tariffeContratto.getCodicePdr();
        final TariffePdr tariffePdr = getTariffePdr(tariffeAziendaMese, codicePdr);
        tariffePdr.add(tariffeContratto);
        try {
            checkDettagli(tariffePdr);
        } catch (final IncoherentEndDates exc) {
            // Removes the whole PDR entry for the month, including tariffs added by earlier calls,
            // so one incoherent contract discards that PDR's month before the error propagates.
            tariffeAziendaMese.remove(codicePdr);
            throw exc;
        }
        tariffeAziendaMese.put(codicePdr, tariffePdr);
        status.count(azienda, "tariffa", 1);
    }

    /**
     * Validates each validity-date group of the PDR separately; lengths are never compared across
     * groups.
     */
    private static void checkDettagli(final TariffePdr tariffePdr) throws IncoherentEndDates {
        for (final Map.Entry<Date, TariffePdrData> tariffeDataEntry : tariffePdr.entrySet()) {
            final TariffePdrData tariffeData = tariffeDataEntry.getValue();
            checkDettagli(tariffeData);
        }
    }

    private static void checkDettagli(final TariffePdrData tariffeData) throws IncoherentEndDates {
        final List<TariffeContratto> tariffe = tariffeData.getTariffe();
        checkDettagli(tariffe);
    }

    /**
     * Within one group, every TariffaGas with non-null details must have the same number of days.
     * Null lists are skipped, and an empty list seen first sets no reference. Example: sizes 30,
     * 30, 31 throw on the third, reporting the contract that owns the 31-day tariff.
     */
    private static void checkDettagli(final List<TariffeContratto> tariffe) throws IncoherentEndDates {
        int size;
        int prevSize = 0;
        for (final TariffeContratto tariffaContratto : tariffe) {
            for (final TariffaGas tariffaGas : tariffaContratto.getTariffe()) {
                final List<DettaglioGiorno> dettagli = tariffaGas.getDettagli();
                if (dettagli != null) {
                    size = dettagli.size();
                    if (prevSize > 0 && prevSize != size) {
                        final String azienda = tariffaContratto.getCodAzienda().toString();
                        final String codicePdr = tariffaContratto.getCodicePdr();
                        final Date data = tariffaContratto.getDataValidita();
                        throw new IncoherentEndDates(azienda, codicePdr, data);
                    }
                    prevSize = size;
                }
            }
        }
    }

    /**
     * Get-or-create; the new entry is stored at once, so a later failure must remove it
     * explicitly, as addTariffe does.
     */
    private static TariffePdr getTariffePdr(final Map<String, TariffePdr> tariffeAziendaMese, final String codicePdr) {
        TariffePdr tariffe = tariffeAziendaMese.get(codicePdr);
        if (tariffe == null) {
            tariffe = new TariffePdr();
            tariffeAziendaMese.put(codicePdr, tariffe);
        }
        return tariffe;
    }

    /**
     * A TreeMap, so PDR codes within a month iterate in sorted order.
     */
    private static Map<String, TariffePdr> getTariffeAziendaMese(final Map<String, Map<String, TariffePdr>> tariffeAzienda, final String annoMese) {
        Map<String, TariffePdr> tariffeAziendaMese = tariffeAzienda.get(annoMese);
        if (tariffeAziendaMese == null) {
            tariffeAziendaMese = new TreeMap<>();
            tariffeAzienda.put(annoMese, tariffeAziendaMese);
        }
        return tariffeAziendaMese;
    }

    /**
     * A LinkedHashMap, so an azienda's months keep the order in which they were first added.
     */
    private static Map<String, Map<String, TariffePdr>> getTariffeAzienda(final GasServiceStatus status, final String azienda) {
        final Map<String, Map<String, Map<String, TariffePdr>>> tariffe = status.getTariffe();
        Map<String, Map<String, TariffePdr>> tariffeAzienda = tariffe.get(azienda);
        if (tariffeAzienda == null) {
            tariffeAzienda = new LinkedHashMap<>();
            tariffe.put(azienda, tariffeAzienda);
        }
        return tariffeAzienda;
    }

    /**
     * Does nothing when the previous month or this PDR has no stored tariffs. Otherwise it calls
     * fixDataScadenza on every earlier contract whose application type matches the new one, across
     * all validity-date groups.
     */
    private static void fixDataScadenza(final TariffeContratto tariffeContratto, final Map<String, Map<String, TariffePdr>> tariffeAzienda) {
        final String annoMesePrec = tariffeContratto.getAnnoMesePrec();
        final Map<String, TariffePdr> tariffeAziendaMesePrec = tariffeAzienda.get(annoMesePrec);
        if (tariffeAziendaMesePrec != null) {
            final String codicePdr = tariffeContratto.getCodicePdr();
            final TariffePdr tariffePdrMesePrec = tariffeAziendaMesePrec.get(codicePdr);
            if (tariffePdrMesePrec != null) {
                for (final Map.Entry<Date, TariffePdrData> entryPdrData : tariffePdrMesePrec.entrySet()) {
                    final TariffePdrData tariffePdrData = entryPdrData.getValue();
                    for (final TariffeContratto tariffaPrec : tariffePdrData.getTariffe()) {
                        if (check(tariffeContratto, tariffaPrec)) {
                            tariffaPrec.fixDataScadenza();
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches on the application type only, compared as int values.
     */
    private static boolean check(final TariffeContratto tariffa, final TariffeContratto tariffaPrec) {
        if (tariffa.getApplicazione().getTipo() == tariffaPrec.getApplicazione().getTipo()) {
            return true;
        }
        return false;
    }

    /* LOG */

    public static String handleException(final String codice, final String key, final String message, final TalkManager talkManager) {
        // Params go in the order codice, key; key may be null, as the DataException overload
        // passes. The sentence is registered before it is rendered.
        final Sentence sentence = new Message("tariffe", message);
        sentence.addParam(codice);
        sentence.addParam(key);
        talkManager.addSentence(sentence);
        return talkManager.getMessage(sentence);
    }

    public static String handleException(final int anno, final Month mese, final String codicePdr, final DataException exc, final TalkManager talkManager) {
        // Builds a code of the form "<codicePdr> - <month index>/<anno>". String.valueOf turns a
        // null PDR code into "null" instead of failing.
        final String codice = new StringBuilder(String.valueOf(codicePdr)).append(" - ").append(mese.getIndex()).append("/").append(anno).toString();
        final String message = exc.getMessage();
        return handleException(codice, null, message, talkManager);
    }

    /**
     * The second param joins the index code and the formatted exception date; a null date makes
     * DateFormat.format fail.
     */
    public static String handleException(final DateFormat dateFormat, final InvalidSequenceException exc, final TalkManager talkManager) {
        final String message = exc.getMessage();
        final Sentence sentence = new Message("tariffe", message);
        sentence.addParam(exc.getKey());
        final String indice = exc.getIndice();
        final Date data = exc.getData();
        sentence.addParam(new StringBuilder(String.valueOf(indice)).append(" - ").append(dateFormat.format(data)).toString());
        talkManager.addSentence(sentence);
        return talkManager.getMessage(sentence);
    }

    /**
     * The reference shown to the user is "<codicePdr> / <riferimento>", taken from the exception's
     * key and reference.
     */
    public static String handleException(final DateFormat dateFormat, final MisuraGasException exc, final TalkManager talkManager) {
        final String message = exc.getMessage();
        final String riferimento = exc.getRiferimento();
        final String codicePdr = exc.getKey();
        final Date data = exc.getData();
        final String flusso = exc.getFlusso();
        final Sentence sentence = handleMessage(dateFormat, message, new StringBuilder(String.valueOf(codicePdr)).append(" / ").append(riferimento).toString(), data, flusso, talkManager);
        return talkManager.getMessage(sentence);
    }

    /**
     * Params go in the order code, formatted date, flusso. The sentence is returned unrendered so
     * callers choose when to render it.
     */
    public static Sentence handleMessage(final DateFormat dateFormat, final String message, final String codicePdr, final Date data, final String flusso, final TalkManager talkManager) {
        final Sentence sentence = new Message("tariffe", message);
        sentence.addParam(codicePdr);
        sentence.addParam(dateFormat.format(data));
        sentence.addParam(flusso);
        talkManager.addSentence(sentence);
        return sentence;
    }

    /* HANDLING */

    public static void checkIngresso(final MisuraGas misura, final String azienda) throws MissingIngressoException {
        // Raises MissingIngressoException, carrying the PDR and reading date, when the reading
        // lacks an ingresso.
        if (!misura.hasIngresso()) {
            final String codicePdr = misura.getCodicePdr();
            final Date dataMisura = misura.getDataMisura();
            throw new MissingIngressoException(azienda, codicePdr, dataMisura);
        }
    }

    /**
     * Meter serials are checked before converter serials, and the first mismatch wins. A
     * comparison is skipped when either side is null according to StrategyHelper.isNull. The
     * correction coefficient is then compared, with exact double equality, only when the current
     * reading has no converter and the previous one is not a substitution.
     */
    public static void checkContinuita(final String codicePdr, final String azienda, final MisuraGas prevMisura, final MisuraGas misura) throws CounterChangedException, CoeffCorrChangedException {
        final String matrMis = misura.getLetMatrMis();
        final String matrConv = misura.getLetMatrConv();
        final String matrMisPrev = prevMisura.getLetMatrMis();
        final String matrConvPrev = prevMisura.getLetMatrConv();
        if (!StrategyHelper.isNull(matrMis) && !StrategyHelper.isNull(matrMisPrev) && !matrMis.equals(matrMisPrev)) {
            final Date dataMisura = misura.getDataMisura();
            final String flusso = misura.getFlusso();
            throw new CounterChangedException(codicePdr, azienda, matrMisPrev, matrMis, dataMisura, flusso);
        }

        if (!StrategyHelper.isNull(matrConv) && !StrategyHelper.isNull(matrConvPrev) && !matrConv.equals(matrConvPrev)) {
            final Date dataMisura = misura.getDataMisura();
            final String flusso = misura.getFlusso();
            throw new CounterChangedException(codicePdr, azienda, matrConvPrev, matrConv, dataMisura, flusso);
        }
        if (!misura.hasConvertitore() && !prevMisura.isSostituzione()) {
            final double preCoeff = prevMisura.getCoeffCorr();
            final double postCoeff = misura.getCoeffCorr();
            if (preCoeff != postCoeff) {
                final Date preData = prevMisura.getDataMisura();
                final Date postData = misura.getDataMisura();
                throw new CoeffCorrChangedException(codicePdr, azienda, preCoeff, postCoeff, preData, postData);
            }
        }
    }

    /**
     * Same-day readings are merged into the last entry instead of creating a second one. This only
     * works if consumi is built in date order, because only the last element is inspected.
     */
    public static void handleConsumo(final Date data, final double valCons, final boolean convertitore, final double segnanteMis, final double segnanteConv, final List<Consumo> consumi, final String tipo, final String flusso) {
        if (!handleSameDay(data, valCons, segnanteMis, segnanteConv, consumi)) {
            final Consumo consumo = new Consumo(data, valCons, segnanteMis, segnanteConv, convertitore, tipo, flusso);
            consumi.add(consumo);
        }
    }

    /**
     * On a date match, valCons is passed to addConsumo on the last entry and both counter readings
     * are overwritten, so the later reading's counters win.
     */
    private static boolean handleSameDay(final Date dataMisura, final double valCons, final double segnanteMis, final double segnanteConv, final List<Consumo> consumi) {
        boolean handled = false;
        if (!consumi.isEmpty()) {
            final Consumo lastConsumo = consumi.get(consumi.size() - 1);
            final Date dataLastDettaglio = lastConsumo.getDataMisura();
            if (dataLastDettaglio.equals(dataMisura)) {
                lastConsumo.addConsumo(valCons);
                lastConsumo.setSegnanteMis(segnanteMis);
                lastConsumo.setSegnanteConv(segnanteConv);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Undoes one counter wrap. With 5 digits the wrap point is 100000: 100003 becomes 3, and 99999
     * is unchanged. Only one wrap is removed, so 200003 becomes 100003.
     */
    public static double checkGiroContatore(final int numCifre, final double segnante) {
        final double giroContatore = Math.pow(10, numCifre);
        return segnante >= giroContatore ? segnante - giroContatore : segnante;
    }

    /**
     * Removes estimated readings in place through the iterator, which avoids
     * ConcurrentModificationException; a null list is ignored.
     */
    public static void removeStimate(final List<MisuraGas> misure) {
        if (misure != null) {
            for (final Iterator<MisuraGas> iterator = misure.iterator(); iterator.hasNext();) {
                final MisuraGas misura = iterator.next();
                if (misura.isStimata()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Uses the contract's own index code and the given value, and records that code as the applied
     * index.
     */
    public static TariffeContratto calcolaTariffaDefault(final ContrattoGas contratto, final int anno, final Month mese, final double valore, final GasServiceStatus status) {
        final String codIndEne = contratto.getCodIndiceEnergetico();
        final TariffeContratto tariffeContratto = calcolaTariffaSpeciale(contratto, anno, mese, codIndEne, valore, false, status);
        tariffeContratto.setCodIndiceApplicato(codIndEne);
        return tariffeContratto;
    }

    /**
     * Builds the tariff with value 0 and the scivolo flag set. The applied index comes from the
     * offer lookup, or is the contract code itself when the guard in getCodIndiceScivolo applies.
     */
    public static TariffeContratto calcolaTariffaScivolo(final ContrattoGas contratto, final int anno, final Month mese, final SafeMap<String, OffertaGas> offerte, final GasServiceStatus status) throws DataNotFoundException {
        final String codIndEne = contratto.getCodIndiceEnergetico();
        final TariffeContratto tariffeContratto = calcolaTariffaSpeciale(contratto, anno, mese, codIndEne, 0., true, status);
        final String codIndiceScivolo = getCodIndiceScivolo(offerte, codIndEne);
        tariffeContratto.setCodIndiceApplicato(codIndiceScivolo);
        return tariffeContratto;
    }

    /**
     * Wraps the contract, with its application from status, around a single TariffaGas that has no
     * details and whose only nonzero amount is valore.
     */
    private static TariffeContratto calcolaTariffaSpeciale(final ContrattoGas contratto, final int anno, final Month mese, final String codIndEne, final double valore, final boolean scivolo, final GasServiceStatus status) {
        final int tipoApplicazione = contratto.getTipoApplicazione();
        final Applicazione applicazione = status.getApplicazione(contratto);
        final Date dataScadenza = contratto.getDataScadenza();
        final TariffeContratto tariffeContratto = new TariffeContratto(contratto, anno, mese, applicazione, codIndEne, dataScadenza, false, scivolo, 0.);
        final TariffaGas tariffa = new TariffaGas(anno, mese, tipoApplicazione, null, null, valore, 0., 0., 0.);
        tariffeContratto.add(tariffa);
        return tariffeContratto;
    }

    /**
     * Like calcolaTariffaScivolo but uses the contract's emtaruni as the value. It skips the offer
     * lookup and keeps the contract's index as the applied code.
     */
    public static TariffeContratto calcolaTariffaScivoloFixing(final ContrattoGas contratto, final int anno, final Month mese, final GasServiceStatus status) {
        final String codIndiceEnergetico = contratto.getCodIndiceEnergetico();
        final int tipoApplicazione = contratto.getTipoApplicazione();
        final Applicazione applicazione = status.getApplicazione(contratto);
        final Date dataScadenza = contratto.getDataScadenza();
        final double emtaruni = contratto.getEmtaruni();
        final TariffeContratto tariffeContratto = new TariffeContratto(contratto, anno, mese, applicazione, codIndiceEnergetico, dataScadenza, false, true, 0.);
        final TariffaGas tariffa = new TariffaGas(anno, mese, tipoApplicazione, null, null, emtaruni, 0., 0., 0.);
        tariffeContratto.add(tariffa);
        tariffeContratto.setCodIndiceApplicato(codIndiceEnergetico);
        return tariffeContratto;
    }

    /**
     * A zero inpcsAcquisto (below 1e-8) combined with a positive price is an error; a zero price
     * with zero inpcs returns 0. Example: price 36 with inpcs 10 gives 36*10/3600 = 0.1, then
     * rounded to nCifre.
     */
    public static double getPrezzoConvertito(final double prezzo, final int nCifre, final ContrattoGas contratto) throws InvalidInpcsException {
        final double inpcsAcquisto = contratto.getInpcsAcquisto();
        if (Math.abs(inpcsAcquisto) < 1e-8 && prezzo > 1e-8) {
            final String codicePdr = contratto.getCodice();
            final String azienda = contratto.getReseller();
            final Date inizio = contratto.getDataInizio();
            throw new InvalidInpcsException(azienda, codicePdr, inizio);
        }
        return MathUtils.round(prezzo * inpcsAcquisto / 3600, nCifre);
    }

    /**
     * Runs only for a nonzero penalty type. Days and index prices are walked in lockstep and the
     * loop stops at the shorter sequence, so prices must be in day order starting at the first
     * day. An InvalidInpcsException stops the loop before any penalty is set.
     */
    public static void applicaPenale(final ContrattoGas contratto, final int anno, final Month mese, final SafeListMap<String, PrezzoGas> prezziGas, final int nCifre, final TariffeContratto tariffe) throws DataNotFoundException, InvalidInpcsException {
        final int tipoAppPenale = contratto.getTipoAppPenale();
        if (tipoAppPenale != 0) {
            final double qtConFla = contratto.getQtConFla();
            final double prezzoGiornoFlat = contratto.getEmtaruni();
            final double emspreneg = contratto.getEmspreneg();
            final String cdindneg = contratto.getCdindneg();
            final List<PrezzoGas> prezziIndice = prezziGas.get(cdindneg);
            final Iterator<PrezzoGas> pIterator = prezziIndice.iterator();
            double valorePenale = 0.;
            double consumoPenale = 0.;
            final List<DettaglioGiorno> dettagli = new ArrayList<>();
            for (final DaysOfMonthIterator dIterator = new DaysOfMonthIterator(anno, mese); dIterator.hasNext() && pIterator.hasNext();) {
                final int day = dIterator.next();
                final PrezzoGas prezzoGiorno = pIterator.next();
                final double valorePrezzo = prezzoGiorno.getValore();
                final double prezzoGiornoReale = getPrezzoConvertito(valorePrezzo, nCifre, contratto);
                final Date data = CalendarTools.getDate(anno, mese, day);
                // Negative daily prices are clipped to zero. Example: flat 0.30, converted 0.25
                // and emspreneg 0.02 give 0.07, and a quantity of 100 costs 7.0. Flat 0.20 with
                // the same inputs gives -0.03, clipped to 0.
                final double prezzoPenaleGiorno = Math.max(0., prezzoGiornoFlat - prezzoGiornoReale + emspreneg);
                final double valorePenaleGiorno = qtConFla * prezzoPenaleGiorno;
                final Consumo consumo = new Consumo(data, qtConFla, 0., 0., false, "", "");
                final DettaglioGiorno dettaglio = new DettaglioGiorno(consumo);
                dettaglio.setConsumoEfficace(qtConFla);
                dettaglio.setPrezzo(prezzoPenaleGiorno);
                dettaglio.setCosto(valorePenaleGiorno);
                dettagli.add(dettaglio);
                // Each day counts the full flat quantity, so the totals are quantity × number of
                // days processed and the sum of the daily costs.
                consumoPenale += qtConFla;
                valorePenale += valorePenaleGiorno;
            }
            final TariffaGas penale = new TariffaGas(anno, mese, tipoAppPenale, dettagli, null, 0., consumoPenale, 0., valorePenale);
            tariffe.setPenale(penale);
        }
    }

    /**
     * The contract reading is kept only when its date is set, strictly before startDate, and no
     * earlier than the day before the contract starts. Example: for a contract starting on day 10,
     * a reading on day 9 is kept and one on day 8 yields null.
     */
    public static MisuraGas getMisuraContratto(final ContrattoGas contratto, final String matrConvRif, final Date startDate) {
        MisuraGas misuraContratto = contratto.getMisuraGas(matrConvRif);
        final Date dataMisuraContratto = misuraContratto.getDataMisura();
        final Date dataInizio = contratto.getDataInizio();
        final Date dataRiferimento = CalendarTools.previousDay(dataInizio);
        if (dataMisuraContratto == null || !dataMisuraContratto.before(startDate) || dataMisuraContratto.before(dataRiferimento)) {
            misuraContratto = null;
        }
        return misuraContratto;
    }

    /**
     * Skipped when there is no contract reading. Otherwise the two coefficients must match exactly
     * as doubles.
     */
    public static void checkCoerenzaContratto(final MisuraGas misuraContratto, final MisuraGas misuraRiferimento, final String azienda) throws CoeffCorrChangedException {
        if (misuraContratto != null) {
            final double coeffCorrContr = misuraContratto.getCoeffCorr();
            final double coeffCorrRif = misuraRiferimento.getCoeffCorr();
            if (coeffCorrContr != coeffCorrRif) {
                final Date dataMisuraContratto = misuraContratto.getDataMisura();
                final Date dataMisuraRif = misuraRiferimento.getDataMisura();
                final String codicePdr = misuraContratto.getCodicePdr();
                throw new CoeffCorrChangedException(codicePdr, azienda, coeffCorrContr, coeffCorrRif, dataMisuraContratto, dataMisuraRif);
            }
        }
    }

    /**
     * Keeps whichever reading compareTo ranks higher; a tie goes to the new reading, and a null
     * new reading keeps the current one.
     */
    public static MisuraGas updateMisuraRiferimento(final MisuraGas misuraRiferimento, final MisuraGas misura) {
        MisuraGas update = misuraRiferimento;
        if (misura != null && (misuraRiferimento == null || misura.compareTo(misuraRiferimento) >= 0)) {
            update = misura;
        }
        return update;
    }

    // LETTURE

    public static MisuraGas handleLetStd(final ContrattoGas contratto, final Date dataInizioMese, final Date dataFineTariffa, final ConsumiMesePdr consumiDataPdr, final boolean convertitore, final double segnanteMis, final double segnanteConv, final TipoLettura tipoLettura, final String mesLet, final GasServiceStatus status, final WriteLetstdGasService letstdGasWriter, final boolean esportaLetture, final Date dataUltimaLettura) {
        // When exporting, one line goes into the month's cached writer and the counter is bumped.
        // The message type becomes "RGL" when the tariff end is on or before the last real reading
        // date. A new MisuraGas dated at the tariff end is returned whether or not anything is
        // exported.
        final String azienda = contratto.getReseller();
        final String codicePdr = contratto.getCodice();
        final String matrLett = consumiDataPdr.getMatrLett();
        final String matrConv = consumiDataPdr.getMatrConv();
        final double coeffCorr = consumiDataPdr.getCoeffCorr();
        MisuraGas misura = null;
        if (esportaLetture) {
            final ListWriter meseWriter = getListWriter(tipoLettura, azienda, dataInizioMese, status);
            // A null dataUltimaLettura keeps the given mesLet.
            final String actualMesLet = dataUltimaLettura != null && !dataFineTariffa.after(dataUltimaLettura) ? "RGL" : mesLet;
            letstdGasWriter.write(meseWriter, contratto, "", dataFineTariffa, segnanteMis, segnanteConv, actualMesLet, convertitore);
            status.count(azienda, "lettura", 1);
        }
        misura = new MisuraGas("", "giada", codicePdr, dataFineTariffa, tipoLettura, matrLett, matrConv, segnanteMis, segnanteConv, coeffCorr, null, null, null, null, "giada", null, null, null);
        return misura;
    }

    public static MisuraGas handleLetStd(final ContrattoGas contratto, final Date dataInizioMese, final Date dataFineTariffa, final ConsumiMesePdr consumiDataPdr, final Consumo lastConsumo, final TipoLettura tipoLettura, final String mesLet, final GasServiceStatus status, final WriteLetstdGasService letstdGasWriter, final boolean esportaLetture, final Date dataUltimaLettura) {
        // Takes the counter readings and converter flag from the last consumption; a null mesLet
        // falls back to that consumption's flusso.
        final boolean convertitore = lastConsumo.isConvertitore();
        final double segnanteMis = lastConsumo.getSegnanteMisuratore();
        final double segnanteConv = lastConsumo.getSegnanteConvertitore();
        final String fixMesLet = mesLet == null ? lastConsumo.getFlusso() : mesLet;
        return handleLetStd(contratto, dataInizioMese, dataFineTariffa, consumiDataPdr, convertitore, segnanteMis, segnanteConv, tipoLettura, fixMesLet, status, letstdGasWriter, esportaLetture, dataUltimaLettura);
    }

    /**
     * Stops at the first contract that produces an error and returns null when none does. Within
     * one contract both checks run, so a missing subapplication overrides a missing-sbil error
     * found for that same contract.
     */
    public static DataNotFoundException getGlobalError(final int anno, final Month mese, final Iterable<ContrattoGas> contrattiPdr, final GasServiceStatus status, final BasicMisureDao misureDao) {
        DataNotFoundException globalError = null;
        for (final Iterator<ContrattoGas> iterator = contrattiPdr.iterator(); globalError == null && iterator.hasNext();) {
            final ContrattoGas contratto = iterator.next();
            final Applicazione applicazione = status.getApplicazione(contratto);
            final TipoFlat tipoFlat = applicazione.getTipoFlat();
            if (tipoFlat.isMissingSbil(contratto)) {
                globalError = buildGlobalError(ErroreElaborazioneGas.MISSING_SBIL, 0);
            }
            if (tipoFlat.isFixing()) {
                final List<Applicazione> subapplicazioni = TariffeCommonHelper.getSubapplicazioni(applicazione, anno, mese, status, misureDao);
                if (subapplicazioni.isEmpty()) {
                    final int idTipoApp = applicazione.getTipo();
                    globalError = buildGlobalError(ErroreElaborazioneGas.SUBAPP_NOTFOUND, idTipoApp);
                }
            }
        }
        return globalError;
    }

    /**
     * Packs the enum's message, the key (0 for sbil, the application type for a missing
     * subapplication) and the enum ordinal into the exception.
     */
    private static DataNotFoundException buildGlobalError(final ErroreElaborazioneGas error, final int key) {
        final String messaggio = error.getMessage();
        final int ordinal = error.ordinal();
        return new DataNotFoundException(messaggio, key, ordinal);
    }

}
