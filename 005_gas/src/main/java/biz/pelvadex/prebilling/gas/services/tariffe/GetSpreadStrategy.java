/*
 * A strategy step that loads the applicazioni map from the measurement DAO and stores it on the
 * shared status, then returns true.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;

import java.util.Map;

public class GetSpreadStrategy implements GasServiceStrategy
{

  private final MisureGasDao misureGasDao;

  public GetSpreadStrategy( MisureGasDao misureGasDao )
  {
    this.misureGasDao = misureGasDao;
  }

  @Override
  public boolean execute( GasServiceStatus status )
  {
    Map<String, Applicazione> applicazioni = misureGasDao.getApplicazioni();
    // The map is stored exactly as the DAO returned it, so an empty map still ends in success.
    status.setApplicazioni(applicazioni);
    return true;
  }

}
