/*
 * Builds a CalendarMap from PrebillingDao, loads the commercial offers keyed by string, and stores
 * both in the ServiceStatus with the configured ARERA calendar id. execute always returns true.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.calendar.CalendarMap;
import biz.pelvadex.prebilling.model.calendar.OffertaCommerciale;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class GetCalendarStrategy implements ServiceStrategy {

    private final PrebillingDao prebillingDao;
    private final PrebillingConfiguration configuration;

    public GetCalendarStrategy(PrebillingConfiguration configuration,
            PrebillingDao prebillingDao) {
        this.configuration = configuration;
        this.prebillingDao = prebillingDao;
    }

    @Override
    public boolean execute(ServiceStatus status) {
        // A new CalendarMap is built from the DAO on every call to execute.
        CalendarMap calendarMap = new CalendarMap(prebillingDao);
        SafeMap<String, OffertaCommerciale> offerteCommerciali = prebillingDao
                .getOfferteCommerciali();
        // All three values are handed to the status in a single call.
        status.setCalendarMap(calendarMap, offerteCommerciali,
                configuration.getIdCalendarioArera());
        return true;
    }

}
