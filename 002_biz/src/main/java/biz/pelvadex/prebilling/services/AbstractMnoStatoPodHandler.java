/*
 * Specializes the generic state-of-POD handler for Mno measures: the constructor forwards the
 * service name and measures DAO to the superclass, and subclasses supply the per-Mno state
 * handling.
 */
package biz.pelvadex.prebilling.services;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.common.statopod.AbstractPrestazioneStatoPodHandler;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodChecker;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;

import org.lanbenex.pelvadex.db.DataNotFoundException;

public abstract class AbstractMnoStatoPodHandler extends AbstractPrestazioneStatoPodHandler<Mno> {

  /**
   * Subclasses decide how one Mno is handled, given its POD code, the client reference date, the
   * open transaction and the checker; they may reject it through the declared exceptions.
   */
  protected abstract void handleStato(Mno obj, String codicePod, String dataRiferimentoCliente,
      StatusTransaction transaction, StatoPodChecker<Mno> checker)
      throws DataNotFoundException, StatoPodInvalidoException, StatoPodObsoletoException,
      PraticaAnnullataException;

  public AbstractMnoStatoPodHandler(String servizio, MisureDao misureDao) {
    super(servizio, misureDao);

  }
}
