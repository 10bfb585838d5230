/*
 * Builder that returns a new DailyProfiler on every call, ignoring cdProPre, anno and mese.
 */
package biz.pelvadex.prebilling.gas.utils;

import org.lanbenex.pelvadex.calendar.Month;

public class DailyProfileBuilder implements GasProfileBuilder {

  @Override
  public GasProfiler getProfiler(String cdProPre, int anno, Month mese) {
    return new DailyProfiler();
  }

}
