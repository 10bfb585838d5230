/*
 * Package-private GasProfiler that attributes zero consumption to every day, whatever quantity or
 * date it receives.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.utils.GasProfiler;

import java.util.Date;

class ZeroGasProfiler implements GasProfiler {

  @Override
  public double getConsumoGiorno(double qtConFla, Date data) {
    return 0;
  }

}
