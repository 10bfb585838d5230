/*
 * Plugs the gas configuration into the shared file-copy strategy. execute takes the run id and
 * logger from the service status and passes them to the inherited execute. The parent then asks
 * this class for the run's temp folder, the per-reseller temp folders of the one functionality,
 * and each reseller's output folder. All of these are resolved from the stored configuration.
 */
package biz.pelvadex.prebilling.gas.services.common;

import biz.pelvadex.prebilling.common.AbstractFileCopyStrategy;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.ConfigurationHelper;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;

import java.io.File;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Strategia di copia dei file.
 * 
 */

public class FileCopyStrategy extends AbstractFileCopyStrategy
  implements GasServiceStrategy {
  /**
   * A single functionality selects which reseller temp folders of the run are copied.
   */
  private final Funzionalita funzionalita;
  private final PrebillingGasConfiguration configuration;

  /**
   * Costruttore.
   * 
   * @param funzionalita la {@code Funzionalita}
   * @param configuration la configurazione
   */
  public FileCopyStrategy(final Funzionalita funzionalita, final PrebillingGasConfiguration configuration, final TalkManager talkManager) {
    super(configuration, talkManager);
    this.funzionalita = funzionalita;
    this.configuration = configuration;
  }

  @Override
  public boolean execute(GasServiceStatus status) {
    String idEsecuzione = status.getIdEsecuzione();
    Logger logger = status.getLogger();
    return execute(idEsecuzione, logger);
  }
  
  @Override
  protected void copyDispatcher(String idEsecuzione, Logger logger) {
    // NO OP    
  }

  @Override
  protected File[] getResellerTmpFolders(String idEsecuzione) {
    // Folders depend on both the run id and the functionality, so runs stay separate.
    return ConfigurationHelper.getResellerTmpFolders(configuration, idEsecuzione, funzionalita);
  }
  
  @Override
  protected File getResellerFolder(String id) {
    // id is the reseller identifier, mapped to its output folder by the configuration.
    return configuration.getResellerOutputFolder(id);
  }
  
  @Override
  protected File getExecutionTmpFolder(String idEsecuzione) {
    // The run folder does not depend on the functionality.
    return ConfigurationHelper.getExecutionTmpFolder(configuration, idEsecuzione);    
  }
}
