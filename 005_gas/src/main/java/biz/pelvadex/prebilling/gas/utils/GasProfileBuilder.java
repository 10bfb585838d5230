/*
 * Factory that supplies the GasProfiler for a cdProPre, anno and mese.
 */
package biz.pelvadex.prebilling.gas.utils;

import org.lanbenex.pelvadex.calendar.Month;

public interface GasProfileBuilder {
 
  GasProfiler getProfiler(String cdProPre, int anno, Month mese);
  
}
