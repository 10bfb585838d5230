/*
 * Caches monthly band calendars per calendar id, year and month, loading each from the prebilling
 * DAO on its first request and reusing it afterwards.
 */
package biz.pelvadex.prebilling.model.calendar;

import biz.pelvadex.misure.model.fasce.CalendarioFasceMensile;
import biz.pelvadex.prebilling.dao.PrebillingDao;

import java.util.LinkedHashMap;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;

public class CalendarMap {
    private PrebillingDao dao;
    /**
     * Keys have the form id/year/monthIndex; for example id A, year Y and month index 4 give
     * "A/Y/4". A null id becomes "null" through String.valueOf.
     */
    private Map<String, CalendarioFasceMensile> map;
    public CalendarMap(PrebillingDao prebillingDao) {
        this.dao = prebillingDao;
        this.map = new LinkedHashMap<String, CalendarioFasceMensile>();
    }

    public CalendarioFasceMensile get(String id, int anno, Month mese) throws DataNotFoundException {
        String key = new StringBuilder(String.valueOf(id)).append("/").append(anno).append("/").append(mese.getIndex()).toString();
        CalendarioFasceMensile calendar = this.map.get(key);
        // A DAO exception leaves nothing cached, and a null result is stored but still reloads on
        // the next call.
        if (calendar == null) {
            calendar = this.dao.getCalendarioFasce(id, anno, mese);
            this.map.put(key, calendar);
        }
        return calendar;
    }
}
