/*
 * Gas adapter for the shared file copy step. Its execute method passes the run's execution id and
 * logger to the inherited execute, and the overrides below resolve the folders it works on from
 * the configuration and the function.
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

public class FileCopyStrategy extends AbstractFileCopyStrategy implements GasServiceStrategy {

    private final Funzionalita funzionalita;
    private final PrebillingGasConfiguration configuration;

    public FileCopyStrategy(Funzionalita funzionalita, PrebillingGasConfiguration configuration, TalkManager talkManager) {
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

    }

    @Override
    protected File[] getResellerTmpFolders(String idEsecuzione) {
        // Temporary reseller folders for this run, scoped to the function given at construction.
        return ConfigurationHelper.getResellerTmpFolders(configuration, idEsecuzione, funzionalita);
    }

    @Override
    protected File getResellerFolder(String id) {
        // The id selects a reseller's output folder in the configuration.
        return configuration.getResellerOutputFolder(id);
    }

    @Override
    protected File getExecutionTmpFolder(String idEsecuzione) {
        // Temporary folder of the whole run, independent of the function.
        return ConfigurationHelper.getExecutionTmpFolder(configuration, idEsecuzione);
    }
}
