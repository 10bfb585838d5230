package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.misure.model.fasce.CalendarioFasceMensile;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.calendar.CalendarMap;
import biz.pelvadex.prebilling.model.calendar.CalendarioCommercialeHelper;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.RilQuarto;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.StatusTransaction;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;

/**
 * Classe che costruisce delle {@code Misura} a partire da una rilevazione
 * mensile. Dopo la costruzione e' sufficiente richiamare iterativamente i
 * metodi {@code setOfferta} e {@code buildMisuraRaw} per ottenere le
 * successive {@code Misura}.
 * <p>
 * La classe accumula i quarti d'ora adiacenti con lo stesso codiceFlusso e
 * interrompe la misura quando trova un giorno mancante nella rilevazione o
 * quando la data della rilevazione supera la data indicata.
 * </p>
 */
public class MisuraAccumulator {

    /**
     * Days of the monthly reading. They are advanced only by next(), so each RilGiorno is visited
     * once across all calls to buildMisuraRaw.
     */
    private Iterator<RilGiorno> iterator;
    // rilevazione giornaliera corrente
    private RilGiorno rilGiorno;

    /**
     * This is null until setOfferta is called, and also when the offer's calendar id equals the
     * ARERA one. buildMisuraRaw then marks the measure as not commercial.
     */
    private CalendarioFasceMensile calComm;

    // data attesa
    private PelvadexCalendar expected;

    // codice flusso atteso
    private String expectedFlusso;

    private String codiceOfferta;

    private final CalendarMap calendarMap;

    private final int anno;
    private final Month mese;
    private final PrebillingConfiguration configuration;
    private final CalendarioFasceMensile calArera;

    /**
     * Quarter-hour index in rilGiorno where the next measure starts. It is reset to 0 whenever a
     * new day is taken.
     */
    private int startIndex;

    public MisuraAccumulator(RilMese rilMese, CalendarMap calendarMap,
            PrebillingConfiguration configuration)
            throws CalendarNotFoundException {
        this.calendarMap = calendarMap;
        this.configuration = configuration;
        this.iterator = rilMese.iterator();
        // This must run before expectedFlusso is read, since that comes from the first day. With
        // an empty month rilGiorno stays null, and every measure built afterwards is empty.
        this.next();
        this.anno = rilMese.getAnno();
        this.mese = rilMese.getMese();
        // ricerchiamo il calendario arera per il prebilling
        String idCalArera = this.configuration.getIdCalendarioArera();
        String codicePod = rilMese.getCodicePod();
        this.calArera = CalendarioCommercialeHelper.getCalendario(idCalArera,
                anno, mese, codicePod, this.calendarMap);
        // Days are expected from day 1 of the month, so a reading whose first day is later counts
        // as a gap.
        this.expected = new PelvadexCalendar(anno, mese, 1);
        this.expectedFlusso = (rilGiorno == null) ? null : rilGiorno
                .getFirstCodiceFlusso();
    }

    private void next() {
        if (iterator.hasNext()) {
            rilGiorno = iterator.next();
            startIndex = 0;
        } else {
            rilGiorno = null;
        }
    }

    /**
     * Costruisce una misura a partire dai dati delle rilevazioni giornaliere,
     * accumulando i quarti d'ora con lo stesso codice flusso. La misura si
     * interrompe quando
     * <ul>
     * <li>nella rilevazione mensile manca un giorno;</li>
     * <li>la data della rilevazione supera la data indicata;</li>
     * <li>cambia il codice flusso dei quarti d'ora.</li>
     * </ul>
     * 
     * @param stimata
     * @param date
     * @param potMax
     * @return la misura costruita
     */
    public Misura buildMisuraRaw(

            boolean stimata, Date date, double potMax) {
        // creiamo la misura "raw"
        boolean commerciale = (this.calComm != null);
        // This is null once the days are exhausted.
        String codiceFlusso = getCodiceFlusso(rilGiorno, startIndex);
        HashSet<String> id = new LinkedHashSet<String>();
        Misura misura = new Misura(null, stimata, 3, codiceFlusso, id,
                commerciale, codiceOfferta, potMax);

        while (rilGiorno != null) {

            // verifichiamo la data
            Date expectedDate = expected.getDate();
            Date rilDate = this.rilGiorno.getDate();
            // A date mismatch means a missing day. The measure is closed there and expected jumps
            // to the reading's date, so the next call starts from it.
            if (!rilDate.equals(expectedDate)) {
                // verifichiamo che la misura non sia completamente vuota
                Date misDate = misura.getDate();
                // For an empty measure the date is the day before the reading. For example, a
                // reading on the 5th gives the 4th.
                if (misDate == null) {
                    // misura vuota: le diamo come data il giorno prima
                    // della rilevazione
                    PelvadexCalendar cal = new PelvadexCalendar(rilDate);
                    cal.addGiorni(-1);
                    misDate = cal.getDate();
                    misura.setCalcolata(misDate);
                }
                // abbiamo trovato un buco: impostiamo la nuova data prevista
                expected.setDate(rilDate);
                // rilGiorno is not consumed, so the next call restarts from this same day.
                break;
            }
            // controllo datamisura
            if (rilDate.after(date)) {
                // fine misura per lo switchout o altro.
                misura.setCalcolata(date);
                // The day is not consumed either, so a later call with a later date resumes from
                // it.
                break;
            }
            // settiamo la data della misura su questa rilevazione
            misura.setCalcolata(rilDate);
            int index = misura.add(rilGiorno, startIndex, this.expectedFlusso,
                    this.calArera, this.calComm);
            // giorno completato: passiamo al giorno seguente
            if (index >= 100) {
                this.next();
                expected.addGiorni(1);
            } else {
                // il codice flusso cambia a partire da questo quarto d'ora
                startIndex = index;
                RilQuarto rilQuarto = rilGiorno.get(index);
                // The closed measure keeps the flow it accumulated, and only then does
                // expectedFlusso move to the new quarter's code.
                misura.setCodiceFlusso(this.expectedFlusso);
                codiceFlusso = rilQuarto.getCodiceFlusso();
                this.expectedFlusso = codiceFlusso;
                break;
            }

        }

        return misura;
    }

    private static String getCodiceFlusso(RilGiorno rilGiorno, int startIndex) {
        return (rilGiorno == null) ? null : rilGiorno
                .getCodiceFlusso(startIndex);
    }

    /**
     * Imposta l'offerta e il relativo calendario commerciale.
     * 
     * @param codiceOfferta
     * @param codicePod
     * @param transaction
     * @throws CalendarNotFoundException
     */
    public void setOfferta(String codiceOfferta, String codicePod,
            StatusTransaction transaction) throws CalendarNotFoundException {
        String idCalComm = getIdCalendarioCommerciale(codiceOfferta, transaction);
        setOfferta(codiceOfferta, codicePod, idCalComm);
    }

    public void setOfferta(String codiceOfferta, String codicePod,
            String idCalComm) throws CalendarNotFoundException {
        this.codiceOfferta = codiceOfferta;
        String idCalArera = this.configuration.getIdCalendarioArera();

        try {
            // nessun calendario commerciale se coincide con quello arera
            this.calComm = idCalArera.equals(idCalComm) ? null : this.calendarMap
                    .get(idCalComm, anno, mese);
        }
        catch (DataNotFoundException exc) {
            throw new CalendarNotFoundException(exc, codicePod);
        }
    }

    private static String getIdCalendarioCommerciale(String codiceOfferta,
            StatusTransaction transaction) {
        return CalendarioCommercialeHelper.getCalendarId(codiceOfferta,
                transaction);
    }

    /**
     * After a gap this is the date of the first reading past the gap.
     */
    public Date getExpectedDate() {
        return this.expected.getDate();
    }
}
