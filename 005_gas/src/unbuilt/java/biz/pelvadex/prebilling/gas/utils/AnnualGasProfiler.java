/*
 * Loads one ProfiloPrelievo per day of a month from GiadaGasDao, then spreads a quantity over
 * those days as a percentage. All data is read in the constructor, so getConsumoGiorno only does
 * map lookups.
 */
package biz.pelvadex.prebilling.gas.utils;

import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.ProfiloPrelievo;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.DaysOfMonthIterable;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;

public class AnnualGasProfiler implements GasProfiler {
  
  private final Map<Date, ProfiloPrelievo> profilo = new HashMap<Date, ProfiloPrelievo>();
  
  public AnnualGasProfiler(String cdProPre, int anno, Month mese, GiadaGasDao giadaDao) throws DataNotFoundException {
    // Any DataNotFoundException during the loop escapes the constructor, so no profiler exists for
    // that month.
    for(Iterator iterator = new DaysOfMonthIterable(anno, mese).iterator(); iterator.hasNext();) {
      Integer day = (Integer) iterator.next();
      // The map keys are the Dates from CalendarTools.getDate, and HashMap matches a Date by its
      // exact instant, so getConsumoGiorno must receive that same instant.
      Date date = CalendarTools.getDate(anno, mese, day);
      ProfiloPrelievo profiloPrelievo = giadaDao.getProfiloPrelievo(cdProPre, date);
      profilo.put(date, profiloPrelievo);
    }
  }

  @Override
  public double getConsumoGiorno(double consumoAnnuo, Date data) {
    ProfiloPrelievo profiloGiorno = profilo.get(data);
    double valore = profiloGiorno.getValore();
    // The profile value is treated as a percentage: 1200 with a value of 0.5 gives 1200 * 0.5 /
    // 100 = 6.
    return consumoAnnuo * valore / 100;
  }
  
}
