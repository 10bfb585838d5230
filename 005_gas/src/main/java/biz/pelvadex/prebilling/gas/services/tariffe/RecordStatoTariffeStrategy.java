/*
 * A strategy step that hands the whole status and the talk manager to the DAO's
 * recordStatoTariffe. It returns the DAO's result as the outcome of the step.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RecordStatoTariffeStrategy implements GasServiceStrategy
{
  private final MisureGasDao misureDao;
  private final TalkManager talkManager;

  public RecordStatoTariffeStrategy( MisureGasDao misureDao, TalkManager talkManager ) 
  {
    this.misureDao = misureDao;
    this.talkManager = talkManager;
  }

  @Override
  public boolean execute( GasServiceStatus status )
  {
    // A false from the DAO becomes this step's result unchanged.
    return misureDao.recordStatoTariffe(status, talkManager);
  }

}
