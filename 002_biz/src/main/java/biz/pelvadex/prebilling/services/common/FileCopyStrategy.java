/*
 * Copies one run's temporary output folders for a Funzionalita into the configured output folders.
 * execute takes the run id and logger from the ServiceStatus and passes them to the inherited
 * execute(String, Logger). The overridden hooks supply the folders to copy: copyDispatcher handles
 * the dispatcher and middleware folders, and the reseller getters map the run and each reseller id
 * to a source or destination. A partitioned call does the same copy as a full run.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.common.AbstractFileCopyStrategy;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.web.xml.IsolableServiceStrategy;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.file.FileSystemTools;
import org.lanbenex.pelvadex.file.NotDirectoryException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class FileCopyStrategy extends AbstractFileCopyStrategy implements
        ServiceStrategy, IsolableServiceStrategy {

    /**
     * Kept here as well as handed to super because every folder lookup below needs the
     * Funzionalita and the configuration.
     */
    private final Funzionalita funzionalita;
    private final PrebillingConfiguration configuration;

    public FileCopyStrategy(Funzionalita funzionalita,
            PrebillingConfiguration configuration, TalkManager talkManager) {
        super(configuration, talkManager);
        this.funzionalita = funzionalita;
        this.configuration = configuration;
    }

    @Override
    public boolean execute(ServiceStatus status) {
        Logger logger = status.getLogger();
        String idEsecuzione = status.getIdEsecuzione();
        return execute(idEsecuzione, logger);
    }

    @Override
    protected void copyDispatcher(String idEsecuzione, Logger logger)
            throws NotDirectoryException, IOException {
        // The source depends on both run id and Funzionalita; a missing source is skipped
        // silently, not treated as an error.
        File source = ConfigurationHelper.getDispatcherTmpFolder(configuration,
                idEsecuzione, funzionalita);
        if (source.exists()) {
            File destination = configuration.getDispatcherOutputFolder();
            // mkdirs creates the destination and any parent folders when absent, so folderCopy
            // gets an existing target.
            destination.mkdirs();
            FileSystemTools.folderCopy(source, destination, logger);
        }
        // The middleware copy is independent: it runs whether or not a dispatcher folder existed.
        source = ConfigurationHelper.getMiddlewareTmpFolder(configuration,
                idEsecuzione, funzionalita);
        if (source.exists()) {
            File destination = configuration.getMiddlewareOutputFolder();
            destination.mkdirs();
            FileSystemTools.folderCopy(source, destination, logger);
        }
    }

    @Override
    protected File[] getResellerTmpFolders(String idEsecuzione) {
        // One temporary folder per reseller for this run and Funzionalita.
        File[] res = ConfigurationHelper.getResellerTmpFolders(configuration,
                idEsecuzione, funzionalita);
        return res;
    }

    @Override
    protected File getResellerFolder(String id) {
        // The destination depends on the reseller id only, so successive runs write into the same
        // reseller folder.
        return configuration.getResellerOutputFolder(id);
    }

    @Override
    protected File getExecutionTmpFolder(String idEsecuzione) {
        return ConfigurationHelper.getExecutionTmpFolder(configuration,
                idEsecuzione);
    }

    /**
     * The partition is ignored and the whole run is copied, as the existing comment notes.
     */
    @Override
    public boolean executePartition(ServiceStatus status, Partition partition) {
        // non devo fare un raggruppamento logico!
        return execute(status);
    }
}
