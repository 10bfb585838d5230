/*
 * Resolves which calendar an offer uses and loads it, turning a missing calendar into a
 * POD-specific error.
 */
package biz.pelvadex.prebilling.model.calendar;

import biz.pelvadex.misure.model.fasce.CalendarioFasceMensile;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.StatusTransaction;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;

public class CalendarioCommercialeHelper {
    /**
     * Loads through the shared CalendarMap cache. A DataNotFoundException is rewrapped as
     * CalendarNotFoundException carrying codicePod, so the failure names the POD being processed.
     */
    public static CalendarioFasceMensile getCalendario(String id, int anno, Month mese, String codicePod, CalendarMap calendarMap)
            throws CalendarNotFoundException {
        try {
            CalendarioFasceMensile calendario = calendarMap.get(id, anno, mese);
            return calendario;
        } catch(DataNotFoundException exc) {
            throw new CalendarNotFoundException(exc, codicePod);
        }
    }

    public static String getCalendarId(String codiceOfferta, StatusTransaction transaction) {
        OffertaCommerciale offerta = transaction.getOffertaCommerciale(codiceOfferta);
        return offerta.getCalendarId();
    }

    /**
     * Returns true when the offer's calendar id differs from the configured ARERA calendar id.
     * Because equals is called on the configured id, a null offer calendar id also yields true.
     */
    public static  boolean isCommerciale(StatusTransaction transaction, String codiceOfferta, PrebillingConfiguration configuration) {
        String id = getCalendarId(codiceOfferta, transaction);
        return !configuration.getIdCalendarioArera().equals(id);
    }
}
