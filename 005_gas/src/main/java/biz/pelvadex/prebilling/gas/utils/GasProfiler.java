/*
 * Converts a quantity into the consumption attributed to one date.
 */
package biz.pelvadex.prebilling.gas.utils;

import java.util.Date;

public interface GasProfiler {
  
  double getConsumoGiorno(double qtConFla, Date data);

}
