/*
 * A strategy step that ignores the status it is given and returns true every time it executes.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;

@Deprecated
public class GetPrezziGasStrategy implements GasServiceStrategy
{
  @Override
  public boolean execute( GasServiceStatus status )
  {
    return true;
  }

}
