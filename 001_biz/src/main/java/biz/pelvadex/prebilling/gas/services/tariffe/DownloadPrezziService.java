/*
 * Compares one month's gas prices from the Perseo price service with the stored ones and writes
 * the new or changed prices back through MisureGasDao. The public downloadPrezzi loads the month's
 * stored prices, picks the offers, and for each offer calls the old plain-text service or the
 * newer credentialed one. Each of these builds a date-ordered map with one entry per day.
 * updatePrezzi then collects prices missing from storage, collects prices whose value differs, and
 * saves them all in one pass at the end.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.MisuraException;
import biz.pelvadex.prebilling.common.utils.CommonDownloadPerseoHelper;
import biz.pelvadex.prebilling.common.utils.InvalidResponseException;
import biz.pelvadex.prebilling.common.utils.MissingCodicePerseoException;
import biz.pelvadex.prebilling.common.utils.MissingValueException;
import biz.pelvadex.prebilling.common.utils.PerseoUnknownException;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.OffertaGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.PrezzoGas;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.arrays.Condition;
import org.lanbenex.pelvadex.arrays.Filter;
import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.tools.MathUtils;
import org.lanbenex.pelvadex.tools.StringUtils;

class DownloadPrezziService {

    /**
     * Runs in a fixed order: missing dates first, then changed values, and only then the save. If
     * checkVariazioniPrezzo throws because bloccoIndice is set, savePrezzi is never reached, so
     * nothing is stored for this index, not even the missing dates already collected.
     */
    public static void updatePrezzi(
            Map<Date, PrezzoGas> prezziPerseo,
            List<PrezzoGas> prezziDb,
            String indice,
            boolean bloccoIndice,
            MisureGasDao misureDao,
            TalkManager talkManager)
            throws InconsistentOptionException {
        // A LinkedHashSet keeps prices in the order they were found, so saves follow the
        // missing-then-changed sequence.
        Set<PrezzoGas> prezziToSave = new LinkedHashSet<>();
        checkPrezziMancanti(prezziPerseo, prezziDb, prezziToSave);
        checkVariazioniPrezzo(prezziPerseo, prezziDb, indice, prezziToSave, bloccoIndice, talkManager);
        savePrezzi(prezziToSave, misureDao);
    }

    private static void savePrezzi(Set<PrezzoGas> prezziToSave, MisureGasDao misureDao) {
        for (PrezzoGas prezzo : prezziToSave) {
            misureDao.savePrezzo(prezzo.getIndice(), prezzo.getData(), prezzo.getValore());
        }
    }

    /**
     * Walks the stored prices and, for each, looks up the downloaded price with the same date. A
     * price is queued whenever the downloaded value, after MathUtils.round with 3, is not exactly
     * equal to the stored double.
     */
    private static void checkVariazioniPrezzo(
            Map<Date, PrezzoGas> prezziPerseo,
            List<PrezzoGas> prezziDb,
            String indice,
            Set<PrezzoGas> prezziToSave,
            boolean bloccoIndice,
            TalkManager talkManager)
            throws InconsistentOptionException {
        // Stays null until the first difference, so at most one PRICE_CHANGES message is added per
        // index, and it names the date of that first difference.
        Sentence sentence = null;
        PrezzoGas prezzoPerseo;
        PrezzoGas prezzoDb;
        Iterator<PrezzoGas> iteratorDb = prezziDb.iterator();
        while (iteratorDb.hasNext()) {
            prezzoDb = iteratorDb.next();
            Date data = prezzoDb.getData();
            prezzoPerseo = prezziPerseo.get(data);
            double valorePerseo = prezzoPerseo.getValore();
            double valoreDb = prezzoDb.getValore();
            if (MathUtils.round(valorePerseo, 3) != valoreDb) {
                if (sentence == null) {
                    ErroreElaborazioneGas errore = ErroreElaborazioneGas.PRICE_CHANGES;
                    String message = errore.getMessage();
                    sentence = new Message("prezzi", message);
                    sentence.addParam(indice);
                    DateFormat dateFormat = CommonHelper.getStandardDateFormat();
                    sentence.addParam(dateFormat.format(data));
                    sentence.addParam(indice);
                    talkManager.addSentence(sentence);
                    // The exception carries the first differing date and stops the whole check
                    // before any price is queued or saved.
                    if (bloccoIndice) {
                        throw new InconsistentOptionException(indice, data, null, 0.0, 0.0, errore);
                    }
                }
                // Every differing date is queued, not just the first one reported.
                prezziToSave.add(prezzoPerseo);
            }
        }
    }

    /**
     * Pairs the downloaded entries and the stored list by position, advancing both together. A
     * downloaded price is queued when the stored price at the same position has another date or
     * the list has run out. For example, downloaded days 1,2,3 against stored days 1,2 queues day
     * 3, which is paired with null. Both sides must be in the same date order, which the TreeMap
     * from buildPrezzi gives on the Perseo side.
     */
    private static void checkPrezziMancanti(
            Map<Date, PrezzoGas> prezziPerseo,
            List<PrezzoGas> prezziDb,
            Set<PrezzoGas> prezziToSave) {
        PrezzoGas prezzoDb;
        Iterator<PrezzoGas> iteratorDb = prezziDb.iterator();
        prezzoDb = iteratorDb.hasNext() ? iteratorDb.next() : null;
        for (Map.Entry<Date, PrezzoGas> entryPrezzoPerseo : prezziPerseo.entrySet()) {
            Date dataPerseo = entryPrezzoPerseo.getKey();
            Date dataDb = prezzoDb == null ? null : prezzoDb.getData();
            // dataPerseo comes first because dataDb is null once the stored list is used up, and
            // equals(null) is simply false.
            if (!dataPerseo.equals(dataDb)) {
                prezziToSave.add(entryPrezzoPerseo.getValue());
            }
            prezzoDb = iteratorDb.hasNext() ? iteratorDb.next() : null;
        }
    }

    /**
     * Errors tied to one offer (MisuraException and MissingCodicePerseoException) become a
     * "prezzi" message, and the loop moves on to the next offer. Any other exception ends the loop
     * for the remaining offers.
     */
    public static void downloadPrezzi(
            int anno,
            Month mese,
            String onlyIndice,
            String prezziBaseUrl,
            String credentials,
            boolean bloccoIndice,
            MisureGasDao misureDao,
            TalkManager talkManager)
            throws IOException, DataNotFoundException, InconsistentOptionException, PerseoUnknownException {
        // Stored prices are read before the URL check, so a DataNotFoundException from this lookup
        // is thrown even when no download would happen.
        SafeListMap<String, PrezzoGas> prezziMap = misureDao.getPrezzi(anno, mese);
        // A blank base URL turns the whole download off with no message.
        if (prezziBaseUrl == null || prezziBaseUrl.trim().isEmpty()) {
            return;
        }
        Iterable<OffertaGas> offerte = getOfferte(misureDao, onlyIndice);
        for (OffertaGas offerta : offerte) {
            String indice = offerta.getIndice();
            List<PrezzoGas> prezziDb = getPrezziOfferta(indice, prezziMap);
            try {

                Logger logger = talkManager.getLogger();

                // Empty credentials select the older service; any credentials select the newer
                // JSON service, which uses a different id and date range.
                boolean oldPerseo = StringUtils.isEmpty(credentials);
                Map<Date, PrezzoGas> prezziPerseo;
                if (oldPerseo)
                    prezziPerseo = downloadPrezzi(offerta, anno, mese, prezziBaseUrl, logger);
                else
                    prezziPerseo = downloadPrezziNew(offerta, anno, mese, prezziBaseUrl, credentials, logger);
                updatePrezzi(prezziPerseo, prezziDb, indice, bloccoIndice, misureDao, talkManager);
            } catch (MisuraException exc) {
                String message = exc.getMessage();
                Sentence sentence = new Message("prezzi", message);
                String key = exc.getKey();
                sentence.addParam(key);
                Date data = exc.getData();
                DateFormat dateFormat = CommonHelper.getStandardDateFormat();
                sentence.addParam(dateFormat.format(data));
                talkManager.addSentence(sentence);
            } catch (MissingCodicePerseoException exc) {
                String message = ErroreElaborazioneGas.MISSING_ID_PERSEO.getMessage();
                Sentence sentence = new Message("prezzi", message);
                String reference = exc.getReference();
                sentence.addParam(reference);
                talkManager.addSentence(sentence);
            }
        }
    }

    /**
     * An index with no stored prices gets an empty list, so checkPrezziMancanti queues every
     * downloaded day and checkVariazioniPrezzo has nothing to compare.
     */
    private static List<PrezzoGas> getPrezziOfferta(
            String key,
            SafeListMap<String, PrezzoGas> prezziMap) {
        List<PrezzoGas> prezzi;
        try {
            prezzi = prezziMap.get(key);
        } catch (DataNotFoundException exc) {
            prezzi = new ArrayList<>();
        }
        return prezzi;
    }

    private static Iterable<OffertaGas> getOfferte(
            MisureGasDao misureDao,
            String onlyIndice)
            throws DataNotFoundException {
        Iterable<OffertaGas> offerteGas = misureDao.getOfferte();
        // An empty onlyIndice or the value "0" keeps all offers; any other value keeps only the
        // offers accepted by OffertaGasCondition for it.
        if (!StringUtils.isEmpty(onlyIndice) && (!(onlyIndice.equals("0")))) {
            Condition<OffertaGas> condition = new OffertaGasCondition(onlyIndice);
            Filter<OffertaGas> filter = new Filter<>(condition);
            List<OffertaGas> offerte = filter.filter(offerteGas);
            offerteGas = offerte;
        }

        // An empty result, whether filtered or not, is an error rather than a silent no-op.
        if (!offerteGas.iterator().hasNext())
            throw new DataNotFoundException("missing.offerte", onlyIndice);

        return offerteGas;
    }

    /**
     * Asks the older service for the month from day 1 through its last day. For a 30-day month
     * that is day 1 to day 30, found by adding one month and then taking away one day.
     */
    private static Map<Date, PrezzoGas> downloadPrezzi(
            OffertaGas offerta,
            int anno,
            Month mese,
            String prezziBaseUrl,
            Logger logger)
            throws IOException, MissingCodicePerseoException, MissingPrezziException, PerseoUnknownException {
        PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
        Date startDate = calendar.getDate();

        String startDateFmt = CommonHelper.getPlainDateFormat().format(startDate);

        calendar.addMesi(1);
        calendar.addGiorni(-1);
        Date endDate = calendar.getDate();

        String endDateFmt = CommonHelper.getPlainDateFormat().format(endDate);
        String idPerseo = offerta.getIdPerseo();

        URL url = new URL(prezziBaseUrl + "/" + idPerseo + "?startDate=" + startDateFmt + "&endDate=" + endDateFmt
                + "&dates=true&simulation=0&scenario=0");
        logger.info(url.toString());
        String indice = offerta.getIndice();
        Map<Date, PrezzoGas> prezzi = new HashMap<>();
        try {
            List<Double> values = CommonDownloadPerseoHelper.getValues(url, 1.0);
            prezzi = buildPrezzi(values, indice, anno, mese);
        } catch (MissingValueException exc) {
            Date data = exc.getDate();
            throw new MissingPrezziException(indice, data);
        } catch (InvalidResponseException exc) {
            throw new MissingCodicePerseoException(offerta.getIndice(), "prezzi");
        }
        return prezzi;
    }

    /***
     * nuovo metodo per il download dei prezzi da perseo nuovi
     * 
     * @param prezziBaseUrl nuovo servizio, risposta JSON
     */
    private static Map<Date, PrezzoGas> downloadPrezziNew(
            OffertaGas offerta,
            int anno,
            Month mese,
            String prezziBaseUrl,
            String credentials,
            Logger logger) throws IOException, MissingCodicePerseoException, PerseoUnknownException {

        PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
        Date startDate = calendar.getDate();

        String startDateFmt = CommonHelper.getStandardDateFormat().format(startDate);

        // mese in piu
        calendar.addMesi(1);
        // Unlike the older call, no day is subtracted, so the end date is day 1 of the next month.
        Date endDate = calendar.getDate();

        String endDateFmt = CommonHelper.getStandardDateFormat().format(endDate);
        // The newer service is queried by getIdPerseo2, passed as the name parameter rather than
        // as a path segment.
        String idPerseo = offerta.getIdPerseo2();

        if (StringUtils.isEmpty(idPerseo)) {
        }

        URL url = new URL(prezziBaseUrl + "?name=" + idPerseo + "&startDate=" + startDateFmt + "&endDate="
                + endDateFmt);

        logger.info(url.toString());
        String indice = offerta.getIndice();
        List<Double> values;
        try {
            values = CommonDownloadPerseoHelper.getValuesNew(url, credentials, 1.0);
        } catch (InvalidResponseException exc) {
            throw new MissingCodicePerseoException(offerta.getIndice(), "prezzi");
        }

        // Any value past the month's last day would be placed on a date computed by
        // CalendarTools.getDate for a day number beyond the month.
        return buildPrezzi(values, indice, anno, mese);
    }

    /**
     * Assigns the values to days by position: the first value goes to day 1 of the month, the
     * second to day 2, and so on. For example, three values give days 1, 2 and 3.
     */
    protected static Map<Date, PrezzoGas> buildPrezzi(
            List<Double> values,
            String indice,
            int anno,
            Month mese) {
        // A TreeMap keeps entries sorted by date, which the positional walk in checkPrezziMancanti
        // depends on.
        Map<Date, PrezzoGas> prezzi = new TreeMap<>();
        int giorno = 1;
        for (Double prezzoValue : values) {
            Date data = CalendarTools.getDate(anno, mese, giorno);
            PrezzoGas prezzo = new PrezzoGas(indice, data, prezzoValue);
            prezzi.put(data, prezzo);
            giorno++;
        }
        return prezzi;
    }

}
