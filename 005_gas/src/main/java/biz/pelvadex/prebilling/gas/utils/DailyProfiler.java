/*
 * Pass-through profiler: the daily consumption is the given quantity, whatever the date.
 */
package biz.pelvadex.prebilling.gas.utils;

import java.util.Date;

public class DailyProfiler implements GasProfiler {
  @Override
  public double getConsumoGiorno(double qtConFla, Date data) {
    return qtConFla;
  }

}
