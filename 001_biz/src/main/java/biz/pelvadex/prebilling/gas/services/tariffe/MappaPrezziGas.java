/*
 * Caches gas prices for each month, keyed by the date of the month's first day. Two requests for
 * the same year and month read the DAO only once; the second is served from the map.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.PrezzoGas;

import java.util.Date;
import java.util.HashMap;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

public class MappaPrezziGas extends HashMap<Date, SafeListMap<String, PrezzoGas>> {

    private static final long serialVersionUID = 1L;

    private final MisureGasDao misureDao;

    public MappaPrezziGas(MisureGasDao misureDao) {
	super();
	this.misureDao = misureDao;
    }

    public SafeListMap<String, PrezzoGas> getPrezziGasMese(int anno, Month mese) {
	Date key = CalendarTools.getDate(anno, mese, 1);
	SafeListMap<String, PrezzoGas> prezziGasMese = this.get(key);
	if (prezziGasMese == null) {
	    // On a miss the DAO result is stored under the month key before being returned.
	    prezziGasMese = this.misureDao.getPrezzi(anno, mese);
	    this.put(key, prezziGasMese);
	}
	return prezziGasMese;
    }

}
