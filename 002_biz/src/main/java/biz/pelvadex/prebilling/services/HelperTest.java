/*
 * Static builders for test measurement data. Each month builder walks every day of the month with
 * DaysOfMonthIterator and dates a RilGiorno through a PelvadexCalendar moved to that day. It fills
 * the day with 96 quarter-hour RilQuarto readings and adds it to a RilMese. One builder writes
 * values that grow with day and quarter, the other writes zeros, and the createRilQuarto overloads
 * supply the remaining constructor fields.
 */
package biz.pelvadex.prebilling.services;

import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.RilQuarto;
import biz.pelvadex.prebilling.model.misure.RilQuartoType;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.DaysOfMonthIterator;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;

/**
 * Helper for some tests
 */
public class HelperTest {

    /**
     * Builds a RilMese containing all the days
     */
    public static RilMese buildRilMese(final String codicePod, final int anno,
            final Month mese) {
        // Defaults the flow code to "PDO", the same code the short createRilQuarto overload uses.
        return buildRilMese(codicePod, "PDO", anno, mese);
    }

    /**
     * Builds a RilMese containing all the days
     */
    public static RilMese buildRilMese(final String codicePod,
            final String codiceFlusso, final int anno, final Month mese) {
        final RilMese rilMese = new RilMese(codicePod, anno, mese, null);
        // The iterator and the calendar are built for the same year and month, so setGiorno only
        // has to move the day before getDate.
        final DaysOfMonthIterator iterator = new DaysOfMonthIterator(anno, mese);
        final PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
        while (iterator.hasNext()) {
            final int giorno = iterator.next();
            calendar.setGiorno(giorno);
            final Date date = calendar.getDate();
            final RilGiorno rilGiorno = new RilGiorno(date);
            // 96 quarters of 15 minutes cover a 24-hour day, with indexes 0 to 95.
            for (int quarto = 0; quarto < 96; quarto++) {
                // Attiva is always 10.0 and the three reactive values are each giorno*quarto*2.
                // For example, day 3 and quarter 5 give 30.0, and quarter 0 gives 0.0 on every
                // day.
                final RilQuarto rq = createRilQuarto(quarto, codiceFlusso, "",
                        10.0, giorno * quarto * 2, giorno * quarto * 2,
                        giorno * quarto * 2);
                rilGiorno.add(rq);
            }
            rilMese.add(rilGiorno);
        }
        return rilMese;
    }

    public static RilQuarto createRilQuarto(final int index, final double attiva,
            final double reattiva, final double reattivaCapacitiva,
            final double reattivaInduttiva) {
        // Fixes the flow to "PDO", the id to empty, the eighth value to 0.0 and the type to REALE;
        // use the other overload to choose the flow and id.
        return new RilQuarto(index, "PDO", "", attiva, reattiva,
                reattivaCapacitiva, reattivaInduttiva, 0.0, RilQuartoType.REALE);
    }

    public static RilQuarto createRilQuarto(final int index,
            final String codiceFlusso, final String id, final double attiva,
            final double reattiva, final double reattivaCapacitiva,
            final double reattivaInduttiva) {
        return new RilQuarto(index, codiceFlusso, id, attiva, reattiva,
                reattivaCapacitiva, reattivaInduttiva, 0.0, RilQuartoType.REALE);
    }

    /**
     * Builds a rilmese containing all days of June 2016 with zero values
     */
    public static RilMese buildRilMeseZero(final String codicePod,
            final String codiceFlusso) {
        // Fixed at June 2016, whose 30 days give 2880 quarters.
        return builRilMeseZero(codicePod, 2016, Month.JUNE, codiceFlusso);
    }

    /**
     * Builds a rilmese containing all days with zero values
     */
    public static RilMese builRilMeseZero(final String codicePod, final int anno,
            final Month mese, final String codiceFlusso) {
        final RilMese rilMese = new RilMese(codicePod, anno, mese, null);
        final DaysOfMonthIterator iterator = new DaysOfMonthIterator(anno, mese);
        final PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
        while (iterator.hasNext()) {
            final int giorno = iterator.next();
            calendar.setGiorno(giorno);
            final Date date = calendar.getDate();
            final RilGiorno rilGiorno = new RilGiorno(date);
            // Same loop as buildRilMese, but every one of the four readings is 0.0.
            for (int quarto = 0; quarto < 96; quarto++) {
                final RilQuarto rq = createRilQuarto(quarto, codiceFlusso, "",
                        0.0, 0.0, 0.0, 0.0);
                rilGiorno.add(rq);
            }
            rilMese.add(rilGiorno);
        }
        return rilMese;
    }
}
