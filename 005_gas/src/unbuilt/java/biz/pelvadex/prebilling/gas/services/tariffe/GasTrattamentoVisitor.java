/*
 * Picks a measurement manager through a visit, then forwards both lookups to that manager. Each
 * visit method replaces the current manager with a mixed, non-regime or regime one, built from the
 * stored DAO and talk manager where the constructor takes them. A visit must run before either
 * lookup, because the manager field starts as null.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.common.model.TrattamentoVisitor;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;

import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class GasTrattamentoVisitor implements TrattamentoVisitor
{
  private final MisureGasDao misureDao;
  private final TalkManager  talkManager;
  /**
   * Stays null until a visit method runs, and each later visit discards the previous manager.
   */
  private GasTrattamentoManager manager;

  public GasTrattamentoVisitor( MisureGasDao misureDao, TalkManager talkManager )
  {
    this.misureDao = misureDao;
    this.talkManager = talkManager;
  }

  public List<MisuraGas> getMisureRettifica( String codicePdr, int annoRif, Month meseRif )
  {
    return manager.getMisureRettifica(codicePdr, annoRif, meseRif);
  }

  public List<MisuraGas> getMisurePeriodiche( String codicePdr, int annoRif, Month meseRif )
  {
    return manager.getMisurePeriodiche(codicePdr, annoRif, meseRif);
  }

  public void visitBoth()
  {
    manager = new GasBothManager(misureDao, talkManager);
  }

  public void visitNonregime()
  {
    // The non-regime manager is built without the DAO or the talk manager.
    manager = new GasNonregimeManager();
  }

  public void visitRegime()
  {
    manager = new GasRegimeManager(misureDao, talkManager); 
  }

}
