/*
 * Loads the withdrawal profile of one profile code for every day of one month, then splits a
 * yearly consumption into a daily share using that day's percentage.
 */
package biz.pelvadex.prebilling.gas.utils;

import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.ProfiloPrelievo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.DaysOfMonthIterable;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;

public class AnnualGasProfiler implements GasProfiler {

    private final Map<Date, ProfiloPrelievo> profilo = new HashMap<>();

    /**
     * Makes one DAO call per day of the month, and a DataNotFoundException from any lookup ends
     * construction.
     */
    public AnnualGasProfiler(String cdProPre, int anno, Month mese, GiadaGasDao giada) throws DataNotFoundException {
        for (Integer day : new DaysOfMonthIterable(anno, mese)) {
            Date date = CalendarTools.getDate(anno, mese, day);
            ProfiloPrelievo profiloPrelievo = giada.getProfiloPrelievo(cdProPre, date);
            profilo.put(date, profiloPrelievo);
        }
    }

    @Override
    public double getConsumoGiorno(double consumoAnnuo, Date data) {
        // Only dates equal to a key built by CalendarTools.getDate for the loaded month find an
        // entry. Example: an annual 1200 with a day value of 0.5 gives 1200 * 0.5 / 100 = 6.
        ProfiloPrelievo profiloGiorno = profilo.get(data);
        double valore = profiloGiorno.getValore();
        double consumoGiorno = consumoAnnuo * valore / 100.0;
        return consumoGiorno;
    }
}
