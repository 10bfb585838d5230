/*
 * Adapts the shared status-check strategy to gas processing. execute takes the run id from the
 * service status and the reference date from the configuration, then hands both to the inherited
 * execute(date, id). That flow calls back getStato, saveStato and getTmpFolder. State is read
 * through the measures DAO for every functionality and every scope derived from the company. It is
 * saved, and the temp folder resolved, using only the first functionality and a single scope.
 */
package biz.pelvadex.prebilling.gas.services.common;

import biz.pelvadex.prebilling.common.AbstractCheckStatusStrategy;
import biz.pelvadex.prebilling.common.dao.StatoElaborazione;
import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.ConfigurationHelper;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class CheckGasStatusStrategy
    extends AbstractCheckStatusStrategy
    implements GasServiceStrategy {
  /**
   * Must not be empty, because getTmpFolder and saveStato use element 0.
   */
  private final List<Funzionalita> funzionalita;
  /**
   * Single scope used when saving state; an empty company becomes "*".
   */
  private final String             ambito;
  /**
   * Scopes passed when reading state; built by getAmbiti.
   */
  private final List<String>       ambiti;
  private final PrebillingGasConfiguration configuration;
  private final MisureGasDao       misuredao;

  /**
   * Costruttore.
   * 
   * @param funzionalita la {@code Funzionalita}
   * @param azienda il codice dell'azienda
   * @param message il messaggio
   * @param configuration la configurazione
   * @param misuredao l'oggetto {@code MisureGasDao}
   */
  public CheckGasStatusStrategy(Funzionalita funzionalita, String azienda, String message,
    PrebillingGasConfiguration configuration, MisureGasDao misuredao, TalkManager talkManager) {
    // Wraps the single functionality in a one-element list so both constructors share one path.
    this(Arrays.asList(funzionalita), azienda, message, configuration, misuredao, talkManager);
  }

  /**
   * Costruttore.
   * 
   * @param funzionalita la lista di {@code Funzionalita}
   * @param azienda il codice dell'azienda
   * @param message il messaggio
   * @param configuration la configurazione
   * @param misuredao l'oggetto {@code MisureGasDao}
   */
  public CheckGasStatusStrategy(List<Funzionalita> funzionalita, String azienda, String message,
    PrebillingGasConfiguration configuration, MisureGasDao misuredao, TalkManager talkManager) {
    super(azienda, message, talkManager);
    this.funzionalita = funzionalita;
    // azienda must be non-null, since both helpers call isEmpty on it.
    this.ambito = getAmbito(azienda);
    this.ambiti = getAmbiti(azienda);
    this.configuration = configuration;
    this.misuredao = misuredao;
  }

  @Override
  public boolean execute(GasServiceStatus status) {
    String idEsecuzione = status.getIdEsecuzione();
    // The date comes from the configuration, so the check runs against the configured day rather
    // than anything carried in the status.
    Date date = configuration.getToDay();
    return execute(date, idEsecuzione);
  }

  @Override
  protected File getTmpFolder(String idEsecuzione) {
    return ConfigurationHelper.getTmpFolder(configuration, idEsecuzione, funzionalita.get(0));
  }

  @Override
  protected StatoElaborazione getStato() throws DataNotFoundException {
    // Reads with the whole functionality list and all scopes, unlike saveStato.
    return misuredao.getStato(funzionalita, ambiti);
  }

  @Override
  protected void saveStato(TipoStato stato, Date date, String idEsecuzione) {
    misuredao.saveStato(this.funzionalita.get(0), this.ambito, stato, date, idEsecuzione);
  }

  /**
   * Example: "" gives "*", while "A1" or "*" is returned unchanged.
   */
  private static String getAmbito(String azienda) {
    return azienda.isEmpty() ? "*" : azienda;
  }

  /**
   * Example: "A1" gives ["RESELLER-A1", "RESELLER-*"], while "" or "*" gives only ["RESELLER-%"].
   * So a specific company also matches state saved under the generic scope.
   */
  private static List<String> getAmbiti(String azienda) {
    List<String> ambiti = new ArrayList<String>();
    if (azienda.isEmpty() || azienda.equals("*")) {
      ambiti.add("RESELLER-%");
    } else {
      ambiti.add(new StringBuilder("RESELLER-").append(azienda).toString());
      ambiti.add("RESELLER-*");
    }
    return ambiti;
  }
}
