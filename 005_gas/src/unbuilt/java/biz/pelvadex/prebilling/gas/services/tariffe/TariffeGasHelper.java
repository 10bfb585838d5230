package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.IncoherentEndDates;
import biz.pelvadex.prebilling.common.TariffeCommonHelper;
import biz.pelvadex.prebilling.common.dao.ApplicazioniDao;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.Contratto;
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
import org.lanbenex.pelvadex.exceptions.BasicKeyException;
import org.lanbenex.pelvadex.exceptions.DataException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.tools.MathUtils;
import org.lanbenex.pelvadex.tools.StringUtils;
import org.javatuples.Pair;

public class TariffeGasHelper {

    public static boolean checkStart(Date date, ContrattoGas contratto) {
        Date dataInizio = contratto.getDataInizio();
        Date nextMonth = CalendarTools.getNextMese(date);
        // Before is strict, so a start exactly on the returned date does not count.
        return dataInizio.before(nextMonth);
    }

    /**
     * Calcola la data dell'ultima lettura reale.
     * 
     * @param letture letture del contratto.
     * @return data dell'ultima lettura reale.
     */
    public static Date getDataUltimaLetturaReale(List<MisuraGas> letture) {
        // The list order decides the result: the last non-estimated element wins. The result is
        // null when the list is empty or every reading is estimated.
        Date dataUltimaLetturaReale = null;
        for (MisuraGas lettura : letture) {
            if (!lettura.isStimata()) {
                dataUltimaLetturaReale = lettura.getDataMisura();
            }
        }
        return dataUltimaLetturaReale;
    }

    public static List<DettaglioGiorno> buildDettagli(List<? extends Consumo> consumi) {
        List<DettaglioGiorno> dettagli = new ArrayList<DettaglioGiorno>();
        for (Consumo consumo : consumi) {
            dettagli.add(new DettaglioGiorno(consumo));
        }
        return dettagli;
    }

    public static void checkConsumoFineMese(String azienda, String codicePdr,
            List<DettaglioGiorno> consumi, Date dataInizio, Date dataFine)
                    throws MissingMisuraException {
        // An empty list is reported against dataInizio.
        if (consumi.isEmpty()) {
            throw new MissingMisuraException(ErroreElaborazioneGas.MISSING_CONSUMI, azienda, codicePdr, dataInizio);
        }
        DettaglioGiorno lastConsumo = consumi.get(consumi.size() - 1);
        Date dataLastConsumo = lastConsumo.getDataMisura();
        // Only the end of the series is checked, assuming the list is in date order. The reported
        // missing date is the day after the last consumption, and gaps inside the month are not
        // detected.
        if (dataLastConsumo.before(dataFine)) {
            Date dataConsumoMancante = CalendarTools.nextDay(dataLastConsumo);
            throw new MissingMisuraException(ErroreElaborazioneGas.MISSING_CONSUMI, azienda, codicePdr,
                    dataConsumoMancante);
        }
    }

    /**
     * Crea un set di prezzi dell'indice a zero per il mese.
     * 
     * @param anno anno.
     * @param mese mese.
     * @return lista dei prezzi a zero per ogni giorno del mese.
     */
    public static List<PrezzoGas> createPrezziZero(int anno, Month mese) {
        List<PrezzoGas> prezziIndice = new ArrayList<PrezzoGas>();
        PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
        // The iterator's value is unused; it only bounds the loop to the days of the month while
        // the calendar advances one day per pass.
        Iterator<Integer> iterator = new DaysOfMonthIterator(anno, mese);
        while (iterator.hasNext()) {
            iterator.next();
            Date data = calendar.getDate();
            // Each price has a null code and value 0, one per day in order.
            prezziIndice.add(new PrezzoGas(null, data, 0D));
            calendar.addGiorni(1);
        }
        return prezziIndice;
    }

    /**
     * Restituisce il codice dell'indice scivolo in funzione del codice indice
     * energetico.
     * 
     * @param offerte offerte.
     * @param codIndiceEnergetico codice dell'indice energetico.
     * @return codice dell'indice scivolo.
     * @throws DataNotFoundException errore di accesso ai dati.
     */
    public static String getCodIndiceScivolo(SafeMap<String, OffertaGas> offerte,
            String codIndiceEnergetico) throws DataNotFoundException {
        String codIndiceScivolo;
        // Null offers, an empty code or "0" skip the lookup, and the energy code is returned as
        // is.
        if (offerte != null && !StringUtils.isEmpty(codIndiceEnergetico)
                && !codIndiceEnergetico.equals("0")) {
            OffertaGas offerta = offerte.get(codIndiceEnergetico);
            codIndiceScivolo = offerta.getCodIndiceScivolo();
        } else {
            codIndiceScivolo = codIndiceEnergetico;
        }
        return codIndiceScivolo;
    }

    /**
     * Restituisce il writer per un tipo di file, per un'azienda e un mese.
     * 
     * @param tipo tipo di file.
     * @param azienda azienda.
     * @param dataInizioMese data di inizio mese.
     * @param status status del servizio di tariffe.
     * @return list writer.
     */
    public static ListWriter getListWriter(TipoLettura tipo, String azienda, Date dataInizioMese,
            GasServiceStatus status) {
        Pair<TipoLettura, String> key = new Pair<TipoLettura, String>(tipo, azienda);
        Map<Pair<TipoLettura, String>, Map<Date, ListWriter>> writer = status.getLetstdWriter();
        Map<Date, ListWriter> aziendaWriter = writer.get(key);
        // Nested maps are created on first use. The same writer is returned for the same type,
        // company and month, so rows accumulate across contracts.
        if (aziendaWriter == null) {
            aziendaWriter = new HashMap<Date, ListWriter>();
            writer.put(key, aziendaWriter);
        }
        // Keys use Date equality to the millisecond, so callers must pass the same instant for
        // month start to share a writer.
        ListWriter o = aziendaWriter.get(dataInizioMese);
        if (o == null) {
            o = new DefaultListWriter();
            aziendaWriter.put(dataInizioMese, o);
        }
        return o;
    }

    /**
     * Aggiunge le tariffe del contratto nell'oggetto final version di tariffe.
     * 
     * @param status
     *            status del servizio di tariffe.
     * @param azienda
     *            identificativo dell'azienda.
     * @param tariffeContratto
     *            tariffe del contratto.
     * @throws IncoherentEndDates
     *             errore di incoerenza negli estremi dei consumi dei vari
     *             shadow.
     */
    public static void addTariffe(GasServiceStatus status, String azienda,
            TariffeContratto tariffeContratto) throws IncoherentEndDates {
        Map<String, Map<String, TariffePdr>> tariffeAzienda = getTariffeAzienda(status, azienda);
        // This runs before the new tariffs are added and checked. Previous-month tariffs may
        // already have their expiry fixed even when the check below throws.
        fixDataScadenza(tariffeContratto, tariffeAzienda);
        String annoMese = tariffeContratto.getAnnoMese();
        Map<String, TariffePdr> tariffeAziendaMese = getTariffeAziendaMese(tariffeAzienda, annoMese);
        String codicePdr = tariffeContratto.getCodicePdr();
        TariffePdr tariffePdr = getTariffePdr(tariffeAziendaMese, codicePdr);

        tariffePdr.add(tariffeContratto);
        try {
            checkDettagli(tariffePdr);
        } catch (IncoherentEndDates exc) {
            tariffeAziendaMese.remove(codicePdr);
            throw exc;
        }
        // tariffePdr is already in the map from getTariffePdr; this put just stores the same
        // instance again.
        tariffeAziendaMese.put(codicePdr, tariffePdr);

        // The counter is incremented only after the details check passes.
        status.count(azienda, "tariffa", 1);
    }

    private static void checkDettagli(TariffePdr tariffePdr) throws IncoherentEndDates {
        for (Map.Entry<Date, TariffePdrData> tariffeDataEntry : tariffePdr.entrySet()) {
            TariffePdrData tariffeData = tariffeDataEntry.getValue();
            checkDettagli(tariffeData);
        }
    }

    private static void checkDettagli(TariffePdrData tariffeData) throws IncoherentEndDates {
        List<TariffeContratto> tariffe = tariffeData.getTariffe();
        checkDettagli(tariffe);
    }

    /**
     * The size counter restarts for each date entry, so different validity dates may have
     * different detail lengths.
     */
    private static void checkDettagli(List<TariffeContratto> tariffe) throws IncoherentEndDates {
        int prevSize = 0;
        for (TariffeContratto tariffaContratto : tariffe) {
            for (TariffaGas tariffaGas : tariffaContratto.getTariffe()) {
                List<DettaglioGiorno> dettagli = tariffaGas.getDettagli();
                if (dettagli != null) {
                    int size = dettagli.size();
                    // Within one TariffePdrData, every tariff with details must cover the same
                    // number of days. For example, sizes 30, 30, 31 throw at the third. A size of
                    // 0 resets the comparison, so 30, 0, 31 passes.
                    if (prevSize > 0 && prevSize != size) {
                        String azienda = tariffaContratto.getCodAzienda().toString();
                        String codicePdr = tariffaContratto.getCodicePdr();
                        Date data = tariffaContratto.getDataValidita();
                        throw new IncoherentEndDates(azienda, codicePdr, data);
                    }
                    prevSize = size;
                }
            }
        }
    }

    private static TariffePdr getTariffePdr(Map<String, TariffePdr> tariffeAziendaMese,
            String codicePdr) {
        TariffePdr tariffe = tariffeAziendaMese.get(codicePdr);
        if (tariffe == null) {
            tariffe = new TariffePdr();
            tariffeAziendaMese.put(codicePdr, tariffe);
        }
        return tariffe;
    }

    private static Map<String, TariffePdr> getTariffeAziendaMese(
            Map<String, Map<String, TariffePdr>> tariffeAzienda, String annoMese) {
        Map<String, TariffePdr> tariffeAziendaMese = tariffeAzienda.get(annoMese);
        if (tariffeAziendaMese == null) {
            // The TreeMap keeps the PDRs of a month sorted by codicePdr.
            tariffeAziendaMese = new TreeMap<String, TariffePdr>();
            tariffeAzienda.put(annoMese, tariffeAziendaMese);
        }
        return tariffeAziendaMese;
    }

    private static Map<String, Map<String, TariffePdr>> getTariffeAzienda(GasServiceStatus status,
            String azienda) {
        Map<String, Map<String, Map<String, TariffePdr>>> tariffe = status.getTariffe();

        Map<String, Map<String, TariffePdr>> tariffeAzienda = tariffe.get(azienda);
        if (tariffeAzienda == null) {
            // The LinkedHashMap keeps a company's months in the order they were first added.
            tariffeAzienda = new LinkedHashMap<String, Map<String, TariffePdr>>();
            tariffe.put(azienda, tariffeAzienda);
        }
        return tariffeAzienda;
    }

    private static void fixDataScadenza(TariffeContratto tariffeContratto,
            Map<String, Map<String, TariffePdr>> tariffeAzienda) {
        String annoMesePrec = tariffeContratto.getAnnoMesePrec();
        Map<String, TariffePdr> tariffeAziendaMesePrec = tariffeAzienda.get(annoMesePrec);
        if (tariffeAziendaMesePrec != null) {
            String codicePdr = tariffeContratto.getCodicePdr();
            TariffePdr tariffePdrMesePrec = tariffeAziendaMesePrec.get(codicePdr);
            if (tariffePdrMesePrec != null) {
                // Every previous-month tariff of this PDR with a matching type is fixed, across
                // all its validity dates.
                for (Map.Entry<Date, TariffePdrData> entryPdrData : tariffePdrMesePrec.entrySet()) {
                    TariffePdrData tariffePdrData = entryPdrData.getValue();
                    for (TariffeContratto tariffaPrec : tariffePdrData.getTariffe()) {
                        if (check(tariffeContratto, tariffaPrec)) {
                            tariffaPrec.fixDataScadenza();
                        }
                    }
                }
            }
        }
    }

    /**
     * Previous tariffs are matched only on the application type, not on code or date.
     */
    private static boolean check(TariffeContratto tariffa, TariffeContratto tariffaPrec) {
        if (tariffa.getApplicazione().getTipo() != tariffaPrec.getApplicazione().getTipo()) {
            return false;
        }
        return true;
    }

    /**
     * Genera il messaggio di errore da un'eccezione.
     * 
     * @param anno
     *            anno.
     * @param mese
     *            mese.
     * @param codicePdr
     *            codice del punto di riconsegna.
     * @param exc
     *            eccezione che ha innescato l'invocazione del metodo.
     * @param talkManager
     *            talk manager.
     * @return messaggio formattato di errore.
     */
    public static String handleException(int anno, Month mese, String codicePdr,
            BasicKeyException exc, TalkManager talkManager) {
        String message = exc.getMessage();
        Sentence sentence = new Message("tariffe", message);
        // The first parameter joins PDR, month index and year, for example "X - 3/2024" for month
        // index 3 of 2024.
        sentence.addParam(codicePdr + " - " + mese.getIndex() + "/" + anno);
        sentence.addParam(exc.getKey());
        talkManager.addSentence(sentence);
        return talkManager.getMessage(sentence);
    }

    /**
     * Genera il messaggio di errore da un'eccezione.
     * 
     * @param anno
     *            anno.
     * @param mese
     *            mese.
     * @param codicePdr
     *            codice del punto di riconsegna.
     * @param exc
     *            eccezione che ha innescato l'invocazione del metodo.
     * @param talkManager
     *            talk manager.
     * @return messaggio formattato di errore.
     */
    public static String handleException(int anno, Month mese, String codicePdr,
            DataException exc, TalkManager talkManager) {
        String message = exc.getMessage();
        Sentence sentence = new Message("tariffe", message);
        sentence.addParam(codicePdr + " - " + mese.getIndex() + "/" + anno);
        talkManager.addSentence(sentence);
        return talkManager.getMessage(sentence);
    }

    /**
     * Genera un messaggio di errore.
     * 
     * @param dateFormat
     *            formato della data.
     * @param exc
     *            eccezione di sequenza non valida di indici.
     * @param talkManager
     *            talk manager.
     * @return messaggio di errore.
     */
    public static String handleException(DateFormat dateFormat, InvalidSequenceException exc,
            TalkManager talkManager) {
        String message = exc.getMessage();
        Sentence sentence = new Message("tariffe", message);
        sentence.addParam(exc.getKey());
        String indice = exc.getIndice();
        Date data = exc.getData();
        sentence.addParam(indice + " - " + dateFormat.format(data));
        talkManager.addSentence(sentence);
        return talkManager.getMessage(sentence);
    }

    /**
     * Genera un messaggio di errore.
     * 
     * @param dateFormat
     *            formato della data.
     * @param exc
     *            eccezione di opzioni incoerenti.
     * @param talkManager
     *            talk manager.
     * @return messaggio di errore.
     */
    public static String handleException(DateFormat dateFormat, InconsistentOptionException exc,
            TalkManager talkManager) {
        String message = exc.getMessage();
        Sentence sentence = new Message("tariffe", message);
        sentence.addParam(exc.getCodice());
        Date dtIndice = exc.getDtIndice();
        // Null dates are passed as null parameters, so the formatter is never called with null.
        sentence.addParam(dtIndice == null ? null : dateFormat.format(dtIndice));
        Date inizioMese = exc.getInizioMese();
        sentence.addParam(inizioMese == null ? null : dateFormat.format(inizioMese));
        talkManager.addSentence(sentence);
        return talkManager.getMessage(sentence);
    }

    public static String handleException(DateFormat dateFormat, MisuraGasException exc,
            TalkManager talkManager) {
        String message = exc.getMessage();
        String riferimento = exc.getRiferimento();
        String codicePdr = exc.getKey();
        Date data = exc.getData();
        String flusso = exc.getFlusso();
        Sentence sentence = handleMessage(dateFormat, message,
                new StringBuilder(String.valueOf(codicePdr)).append(" / ").append(riferimento).toString(), data,
                flusso, talkManager);
        return talkManager.getMessage(sentence);
    }

    public static Sentence handleMessage(DateFormat dateFormat, String message, String codicePdr,
            Date data, String flusso, TalkManager talkManager) {
        Sentence sentence = new Message("tariffe", message);
        sentence.addParam(codicePdr);
        // Unlike the inconsistent-option handler, the date is formatted unchecked and must not be
        // null.
        sentence.addParam(dateFormat.format(data));
        sentence.addParam(flusso);

        talkManager.addSentence(sentence);
        return sentence;
    }

    /**
     * Controlla se il misuratore ha un ingresso.
     * 
     * @param misura
     *            misura correntemente analizzata.
     * @param azienda
     *            identificativo dell'azienda.
     * @throws MissingIngressoException
     *             errore di ingresso non trovato.
     */
    public static void checkIngresso(MisuraGas misura, String azienda)
            throws MissingIngressoException {
        if (!misura.hasIngresso()) {
            String codicePdr = misura.getCodicePdr();
            Date dataMisura = misura.getDataMisura();
            throw new MissingIngressoException(azienda, codicePdr, dataMisura);
        }
    }

    /**
     * Controlla che il contatore non sia cambiato dall'ultima lettura.
     * 
     * @param contratto
     *            contratto correntemente analizzato.
     * @param prevMisura
     *            ultima misura analizzata.
     * @param misura
     *            misura correntemente analizzata.
     * @throws CounterChangedException
     *             errore di cambio di contatore.
     * @throws CoeffCorrChangedException
     *             errore di cambio coefficiente di correzione.
     */
    public static void checkContinuita(Contratto contratto, MisuraGas prevMisura, MisuraGas misura)
            throws CounterChangedException, CoeffCorrChangedException {
        String matrMis = misura.getMatrMis();
        String matrConv = misura.getMatrConv();
        String matrMisPrev = prevMisura.getMatrMis();
        String matrConvPrev = prevMisura.getMatrConv();
        String codicePdr = contratto.getCodice();
        String azienda = contratto.getAzienda();
        // A matricola is compared only when both readings have one. A change in either the meter
        // or the converter is reported as CounterChangedException, and the meter is checked first.
        if (!StrategyHelper.isNull(matrMis) && !StrategyHelper.isNull(matrMisPrev)
                && !matrMis.equals(matrMisPrev)) {
            Date dataMisura = misura.getDataMisura();
            String flusso = misura.getFlusso();
            throw new CounterChangedException(codicePdr, azienda, matrMisPrev, matrMis, dataMisura,
                    flusso);
        }

        if (!StrategyHelper.isNull(matrConv) && !StrategyHelper.isNull(matrConvPrev)
                && !matrConv.equals(matrConvPrev)) {
            Date dataMisura = misura.getDataMisura();
            String flusso = misura.getFlusso();
            throw new CounterChangedException(codicePdr, azienda, matrConvPrev, matrConv, dataMisura,
                    flusso);
        }

        // The correction coefficient is compared only when the current measure has no converter
        // and the previous one did not come from the "igmg" flow. The comparison is an exact
        // double equality.
        if (!misura.hasConvertitore() && !"igmg".equals(prevMisura.getFlusso())) {
            double preCoeff = prevMisura.getCoeffCorr();
            double postCoeff = misura.getCoeffCorr();
            if (preCoeff != postCoeff) {
                Date preData = prevMisura.getDataMisura();
                Date postData = misura.getDataMisura();
                throw new CoeffCorrChangedException(codicePdr, azienda, preCoeff, postCoeff,
                        preData, postData);
            }
        }

    }

    public static void handleConsumo(Date data, double valCons, boolean convertitore,
            double segnanteMis, double segnanteConv, List<Consumo> consumi, String tipo) {
        if (!handleSameDay(data, valCons, segnanteMis, segnanteConv, consumi)) {
            Consumo consumo = new Consumo(data, valCons, segnanteMis, segnanteConv, convertitore,
                    tipo);
            consumi.add(consumo);
        }

    }

    private static boolean handleSameDay(Date dataMisura, double valCons, double segnanteMis,
            double segnanteConv, List<Consumo> consumi) {
        boolean handled = false;
        if (!consumi.isEmpty()) {
            Consumo lastConsumo = consumi.get(consumi.size() - 1);
            Date dataLastDettaglio = lastConsumo.getDataMisura();
            // A reading on the same instant as the last consumption is merged into it. The
            // quantity is summed and the counter readings are replaced by the newer ones. Only the
            // last element is compared, so input must arrive in date order.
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
     * Controlla se il segnante ha fatto un giro contatore e in caso lo gestisce.
     * 
     * @param contratto
     *            contratto correntemente analizzato.
     * @param segnante
     *            segnante del contatore.
     * @return segnante aggiustato per il giro contatore.
     */
    public static double checkGiroContatore(ContrattoGas contratto, double segnante) {
        int numCifre = contratto.getNumCifre();
        double giroContatore = Math.pow(10, numCifre);
        // One full counter turn is subtracted at most once. For example, numCifre 5 gives 100000,
        // and 100250 becomes 250 while 100000 becomes 0. A value of 200000 or more stays at 100000
        // or above.
        return segnante >= giroContatore ? segnante - giroContatore : segnante;
    }

    /**
     * Rimuove dall'elenco le misure stimate.
     * 
     * @param misure
     *            lista delle misure da processare.
     */
    public static void removeStimate(List<MisuraGas> misure) {
        // Removal is done in place through the iterator, so the list must support remove.
        Iterator<MisuraGas> iterator = misure.iterator();
        while (iterator.hasNext()) {
            MisuraGas misura = iterator.next();
            if (misura.isStimata()) {
                iterator.remove();
            }
        }
    }

    /**
     * @param contratto ContrattoGas
     * @param anno int
     * @param mese Month
     * @param valore double
     * @param status GasServiceStatus
     * @return TariffeContratto
     */
    public static TariffeContratto calcolaTariffaDefault(ContrattoGas contratto, int anno,
            Month mese, double valore, GasServiceStatus status) {
        String codIndEne = contratto.getCodIndiceEnergetico();
        TariffeContratto tariffeContratto = calcolaTariffaSpeciale(contratto, anno, mese, codIndEne,
                valore, false, status);
        // The default tariff applies the energy index code itself.
        tariffeContratto.setCodIndiceApplicato(codIndEne);
        return tariffeContratto;
    }

    public static TariffeContratto calcolaTariffaScivolo(ContrattoGas contratto, int anno,
            Month mese, SafeMap<String, OffertaGas> offerte, GasServiceStatus status)
            throws DataNotFoundException {
        String codIndEne = contratto.getCodIndiceEnergetico();
        TariffeContratto tariffeContratto = calcolaTariffaSpeciale(contratto, anno, mese, codIndEne,
                0D, true, status);

        // The scivolo tariff is built with value 0, and the applied code is resolved through the
        // offers.
        String codIndiceScivolo = getCodIndiceScivolo(offerte, codIndEne);
        tariffeContratto.setCodIndiceApplicato(codIndiceScivolo);
        return tariffeContratto;
    }

    private static TariffeContratto calcolaTariffaSpeciale(ContrattoGas contratto, int anno,
            Month mese, String codIndEne, double valore, boolean scivolo, GasServiceStatus status) {

        int tipoApplicazione = contratto.getTipoApplicazione();
        Applicazione applicazione = status.getApplicazione(contratto);
        Date dataScadenza = contratto.getDataScadenza();
        TariffeContratto tariffeContratto = new TariffeContratto(contratto, anno, mese,
                applicazione, codIndEne, dataScadenza, false, scivolo, 0D);

        // scalino 0
        TariffaGas tariffa = new TariffaGas(anno, mese, tipoApplicazione, null, null, valore, 0D,
                0D, 0D);
        tariffeContratto.add(tariffa);
        return tariffeContratto;
    }

    /**
     * Calcola la tariffa scivolo fixing quando e' disponibile l'indice del mese in
     * fixing.
     * 
     * @param contratto
     *            contratto.
     * @param anno
     *            anno.
     * @param mese
     *            mese.
     * @param status
     *            status del servizio di tariffe.
     * @return tariffa calcolata in fixing.
     */
    public static TariffeContratto calcolaTariffaScivoloFixing(ContrattoGas contratto, int anno,
            Month mese, GasServiceStatus status) {
        String codIndiceEnergetico = contratto.getCodIndiceEnergetico();
        int tipoApplicazione = contratto.getTipoApplicazione();
        Applicazione applicazione = status.getApplicazione(contratto);
        Date dataScadenza = contratto.getDataScadenza();
        // In fixing, the contract's emtaruni becomes the step value of the single tariff.
        double emtaruni = contratto.getEmtaruni();

        TariffeContratto tariffeContratto = new TariffeContratto(contratto, anno, mese, applicazione,
                codIndiceEnergetico, dataScadenza, false, true, 0D);

        TariffaGas tariffa = new TariffaGas(anno, mese, tipoApplicazione, null, null, emtaruni, 0D,
                0D, 0D);
        tariffeContratto.add(tariffa);
        tariffeContratto.setCodIndiceApplicato(codIndiceEnergetico);
        return tariffeContratto;
    }

    public static double getPrezzoConvertito(PrezzoGas prezzo, int nCifre, ContrattoGas contratto)
            throws InvalidInpcsException {
        double inpcsAcquisto = contratto.getInpcsAcquisto();
        double valore = prezzo.getValore();

        /* controllo INPCS valorizzato quando il valore dell'INDICE e' buono */

        if (Math.abs(inpcsAcquisto) < 1e-8 && valore > 1e-8) {
            String codicePdr = contratto.getCodice();
            String azienda = contratto.getAzienda();
            Date inizio = contratto.getDataInizio();
            throw new InvalidInpcsException(azienda, codicePdr, inizio);
        }

        // The index price is scaled by the contract's INPCS and divided by 3600, then rounded with
        // MathUtils.round to nCifre. For example, valore 20 and inpcsAcquisto 38.1 give 20 * 38.1
        // / 3600 ≈ 0.21167 before rounding.
        return MathUtils.round(valore * inpcsAcquisto / 3600D, nCifre);
    }

    public static void applicaPenale(ContrattoGas contratto, int anno, Month mese,
            SafeListMap<String, PrezzoGas> prezziGas, int nCifre, TariffeContratto tariffe)
            throws DataNotFoundException, InvalidInpcsException {
        int tipoAppPenale = contratto.getTipoAppPenale();
        // A penalty type of 0 means no penalty, and tariffe is left unchanged.
        if (tipoAppPenale != 0) {
            // applico la penale sul prezzo spot calcolato con l'indice
            double qtConFla = contratto.getQtConFla();
            double prezzoGiornoFlat = contratto.getEmtaruni();
            double emspreneg = contratto.getEmspreneg();
            String cdindneg = contratto.getCdindneg();
            List<PrezzoGas> prezziIndice = prezziGas.get(cdindneg);
            Iterator<PrezzoGas> pIterator = prezziIndice.iterator();
            double valorePenale = 0D;
            double consumoPenale = 0D;
            // The penalty details reuse DettaglioGiorno so they share the layout of ordinary
            // consumption details.
            List<DettaglioGiorno> dettagli = new ArrayList<DettaglioGiorno>();
            DaysOfMonthIterator dIterator = new DaysOfMonthIterator(anno, mese);
            // creo la lista giornaliera della penale
            while (dIterator.hasNext() && pIterator.hasNext()) {
                int day = dIterator.next();
                PrezzoGas prezzoGiorno = pIterator.next();
                double prezzoGiornoReale = TariffeGasHelper.getPrezzoConvertito(prezzoGiorno,
                        nCifre, contratto);
                Date data = CalendarTools.getDate(anno, mese, day);
                // The daily penalty price never goes below zero. For example, flat 0.30, real 0.25
                // and spread 0.02 give 0.07, and with qtConFla 100 the day costs 7.0. A real price
                // of 0.40 gives max(0, -0.08) = 0.
                double prezzoPenaleGiorno = Math.max(0,
                        prezzoGiornoFlat - prezzoGiornoReale + emspreneg);
                double valorePenaleGiorno = qtConFla * prezzoPenaleGiorno;
                // allineo con l'oggetto DettaglioGiorno
                Consumo consumo = new Consumo(data, qtConFla, 0D, 0D, false, "");
                DettaglioGiorno dettaglio = new DettaglioGiorno(consumo);
                dettaglio.setConsumoEfficace(qtConFla);
                dettaglio.setPrezzo(prezzoPenaleGiorno);
                dettaglio.setCosto(valorePenaleGiorno);
                // inserisco il dettaglio nell'elenco
                dettagli.add(dettaglio);
                consumoPenale += qtConFla;
                valorePenale += valorePenaleGiorno;
            }
            TariffaGas penale = new TariffaGas(anno, mese, tipoAppPenale, dettagli, null,
                    0D, consumoPenale, 0D, valorePenale);
            tariffe.setPenale(penale);
        }
    }

    /**
     * Restituisce la misura del contratto se compatibile con il flusso della misura
     * di riferimento e se è compreso nell'intervallo di validità della misura di
     * riferimento.
     * 
     * @param contratto contratto.
     * @param matrConvRif matricola del convertitore della misura di riferimento.
     * @param startDate data inizio mese della tariffa.
     * @return misura del contratto.
     */
    public static MisuraGas getMisuraContratto(ContrattoGas contratto, String matrConvRif,
            Date startDate) {
        MisuraGas misuraContratto = contratto.getMisuraGas(matrConvRif);

        Date dataMisuraContratto = misuraContratto.getDataMisura();
        Date dataInizio = contratto.getDataInizio();
        Date dataRiferimento = CalendarTools.previousDay(dataInizio);
        // A contract measure is kept only if it is dated before startDate and not before the day
        // preceding the contract start. For example, a start on the 10th with startDate on the 1st
        // of the next month accepts the 9th through the last day. A null date yields null, but the
        // measure returned by getMisuraGas is dereferenced directly.
        if (dataMisuraContratto == null || !dataMisuraContratto.before(startDate)
                || dataMisuraContratto.before(dataRiferimento)) {
            misuraContratto = null;
        }
        return misuraContratto;
    }

    /**
     * Verifica che il coefficiente di correzione lato contratto e' identico a
     * quello di misura.
     * 
     * @param misuraContratto misura del contratto.
     * @param misuraRiferimento misura di riferimento.
     * @param azienda identificativo dell'azienda.
     * @throws CoeffCorrChangedException errore di cambio coefficiente di
     * correzione.
     */
    public static void checkCoerenzaContratto(MisuraGas misuraContratto,
            MisuraGas misuraRiferimento, String azienda) throws CoeffCorrChangedException {
        if (misuraContratto != null) {
            double coeffCorrContr = misuraContratto.getCoeffCorr();
            double coeffCorrRif = misuraRiferimento.getCoeffCorr();
            // A null contract measure skips the check. Otherwise the coefficients must be exactly
            // equal as doubles.
            if (coeffCorrContr != coeffCorrRif) {
                Date dataMisuraContratto = misuraContratto.getDataMisura();
                Date dataMisuraRif = misuraRiferimento.getDataMisura();
                String codicePdr = misuraContratto.getCodicePdr();
                throw new CoeffCorrChangedException(codicePdr, azienda, coeffCorrContr, coeffCorrRif,
                        dataMisuraContratto, dataMisuraRif);
            }
        }
    }

    /**
     * Compara la data della misura coi dati del contrato con quelli della misura di
     * riferimento e restituisce quello più recente.
     * 
     * @param misuraRiferimento misura di riferimento.
     * @param misura misura.
     * @return misura.
     */
    public static MisuraGas updateMisuraRiferimento(MisuraGas misuraRiferimento, MisuraGas misura) {
        MisuraGas update = misuraRiferimento;
        // A null candidate never replaces the reference. On a tie under MisuraGas.compareTo the
        // new measure wins.
        if (misura != null && (misuraRiferimento == null || misura.compareTo(misuraRiferimento) >= 0)) {
            update = misura;
        }
        return update;
    }

    /**
     * @param contratto ContrattoGas
     * @param dataInizioMese Date
     * @param dataFine Date
     * @param dataUltimaLettura Date
     * @param matrLett String
     * @param matrConv String
     * @param coeffCorr double
     * @param tipoLettura TipoLettura
     * @param mesLet String
     * @param status GasServiceStatus
     * @param letstdGasWriter WriteLetstdGasService
     * @param esportaLetture boolean
     * @return MisuraGas
     */
    @Deprecated
    public static MisuraGas handleLetStd(ContrattoGas contratto, Date dataInizioMese, Date dataFine,
            Date dataUltimaLettura, String matrLett, String matrConv, double coeffCorr,
            TipoLettura tipoLettura, String mesLet, GasServiceStatus status,
            WriteLetstdGasService letstdGasWriter, boolean esportaLetture) {
        String azienda = contratto.getAzienda();
        String codicePdr = contratto.getCodice();
        MisuraGas misura = null;
        double segnanteMis = 0;
        double segnanteConv = 0D;
        ListWriter meseWriter = getListWriter(tipoLettura, azienda, dataInizioMese, status);
        // "RGL" is used when dataFine is on or before the last reading date; otherwise mesLet is
        // used.
        String actualMesLet = dataUltimaLettura != null && !dataFine.after(dataUltimaLettura)
                ? "RGL" : mesLet;
        boolean convertitore = false;
        // This overload always writes a row with zero counter readings and no converter. Only the
        // counter depends on esportaLetture.
        letstdGasWriter.write(meseWriter, contratto, "", dataFine, segnanteMis, segnanteConv,
                actualMesLet, convertitore);
        if (esportaLetture) {
            status.count(azienda, "lettura", 1);
        }
        misura = new MisuraGas("", "giada", codicePdr, dataFine, tipoLettura, matrLett,
                matrConv, segnanteMis, segnanteConv, coeffCorr, true, null);
        return misura;
    }

    /**
     * @param contratto ContrattoGas
     * @param dataInizioMese Date
     * @param dataFineTariffa Date
     * @param consumiDataPdr ConsumiMesePdr
     * @param convertitore boolean
     * @param segnanteMis double
     * @param segnanteConv double
     * @param tipoLettura TipoLettura
     * @param mesLet String
     * @param status GasServiceStatus
     * @param letstdGasWriter WriteLetstdGasService
     * @param esportaLetture boolean
     * @param dataUltimaLettura Date
     * @return MisuraGas
     */
    public static MisuraGas handleLetStd(ContrattoGas contratto, Date dataInizioMese,
            Date dataFineTariffa, ConsumiMesePdr consumiDataPdr, boolean convertitore,
            double segnanteMis, double segnanteConv, TipoLettura tipoLettura, String mesLet,
            GasServiceStatus status, WriteLetstdGasService letstdGasWriter, boolean esportaLetture,
            Date dataUltimaLettura) {
        String azienda = contratto.getAzienda();
        String codicePdr = contratto.getCodice();
        String matrLett = consumiDataPdr.getMatrLett();
        String matrConv = consumiDataPdr.getMatrConv();
        double coeffCorr = consumiDataPdr.getCoeffCorr();
        MisuraGas misura = null;

        // The row is written and counted only when exporting; the measure is returned in both
        // cases.
        if (esportaLetture) {
            ListWriter meseWriter = getListWriter(tipoLettura, azienda, dataInizioMese, status);
            String actualMesLet = dataUltimaLettura != null
                    && !dataFineTariffa.after(dataUltimaLettura) ? "RGL" : mesLet;
            letstdGasWriter.write(meseWriter, contratto, "", dataFineTariffa, segnanteMis,
                    segnanteConv, actualMesLet, convertitore);
            status.count(azienda, "lettura", 1);
        }
        misura = new MisuraGas("", "giada", codicePdr, dataFineTariffa, tipoLettura, matrLett,
                matrConv, segnanteMis, segnanteConv, coeffCorr, true, null);
        return misura;
    }

    /**
     * @param contratto ContrattoGas
     * @param dataInizioMese Date
     * @param dataFineMese Date
     * @param consumiDataPdr ConsumiMesePdr
     * @param lastConsumo Consumo
     * @param tipoLettura TipoLettura
     * @param mesLet String
     * @param status GasServiceStatus
     * @param letstdGasWriter WriteLetstdGasService
     * @param esportaLetture boolean
     * @param dataUltimaLettura Date
     * @return MisuraGas
     */
    public static MisuraGas handleLetStd(ContrattoGas contratto, Date dataInizioMese,
            Date dataFineMese, ConsumiMesePdr consumiDataPdr, Consumo lastConsumo,
            TipoLettura tipoLettura, String mesLet, GasServiceStatus status,
            WriteLetstdGasService letstdGasWriter, boolean esportaLetture, Date dataUltimaLettura) {
        // The closing readings and converter flag come from the last consumption of the month.
        boolean convertitore = lastConsumo.isConvertitore();
        double segnanteMis = lastConsumo.getSegnanteMisuratore();
        double segnanteConv = lastConsumo.getSegnanteConvertitore();
        return handleLetStd(contratto, dataInizioMese, dataFineMese, consumiDataPdr, convertitore,
                segnanteMis, segnanteConv, tipoLettura, mesLet, status, letstdGasWriter,
                esportaLetture, dataUltimaLettura);
    }

    /**
     * Restituisce l'eventuale errore globale di elaborazione che impedisce il
     * calcolo o la rettifica di tutti i contratti.
     * 
     * @param anno anno.
     * @param mese mese.
     * @param contrattiPdr contratti da controllare.
     * @param status status del servizio di tariffe.
     * @param misureDao dao delle applicazioni.
     * @return errore globale, o null se assente.
     */
    public static DataNotFoundException getGlobalError(int anno, Month mese,
            Iterable<ContrattoGas> contrattiPdr, GasServiceStatus status,
            ApplicazioniDao misureDao) {
        DataNotFoundException globalError = null;
        Iterator<ContrattoGas> iterator = contrattiPdr.iterator();
        while (globalError == null && iterator.hasNext()) {
            ContrattoGas contratto = iterator.next();
            Applicazione applicazione = status.getApplicazione(contratto);
            TipoFlat tipoFlat = applicazione.getTipoFlat();
            // Both checks run on the same contract, so a fixing SUBAPP_NOTFOUND error replaces a
            // MISSING_SBIL error found just before. The loop stops after the first contract that
            // sets an error.
            if (tipoFlat.isMissingSbil(contratto)) {
                // MISSING_SBIL carries key 0, while SUBAPP_NOTFOUND carries the application type.
                globalError = buildGlobalError(ErroreElaborazioneGas.MISSING_SBIL, 0);
            }
            if (tipoFlat.isFixing()) {
                List<Applicazione> subapplicazioni = TariffeCommonHelper.getSubapplicazioni(
                        applicazione, anno, mese, status, misureDao);
                if (subapplicazioni.isEmpty()) {
                    int idTipoApp = applicazione.getTipo();
                    globalError = buildGlobalError(ErroreElaborazioneGas.SUBAPP_NOTFOUND, idTipoApp);
                }
            }
        }
        return globalError;
    }

    protected static DataNotFoundException buildGlobalError(ErroreElaborazioneGas error, int key) {
        String messaggio = error.getMessage();
        int ordinal = error.ordinal();
        // The error code is the enum ordinal, so reordering the constants of ErroreElaborazioneGas
        // changes the code that is produced.
        return new DataNotFoundException(messaggio, key, ordinal);
    }
}
