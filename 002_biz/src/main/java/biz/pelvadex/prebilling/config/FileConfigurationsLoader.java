/*
 * Turns a configuration key into a FileConfiguration read from <key>.cfg in the folder, then wraps
 * it, with four JDBC DAOs built from it, in a DefaultConfigurationInstance. The instance method
 * delegates to the static one with the folder and version fixed at construction. Any
 * RuntimeException thrown while building the configuration, the DAOs or the log messages is logged
 * and rethrown as InvalidConfigurationException carrying only the key, while an IOException from
 * reading the file passes through unchanged.
 */
package biz.pelvadex.prebilling.config;

import biz.pelvadex.prebilling.common.config.InvalidConfigurationException;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.config.map.DefaultConfigurationInstance;
import biz.pelvadex.prebilling.dao.JdbcGiadaDao;
import biz.pelvadex.prebilling.dao.JdbcIndiciDao;
import biz.pelvadex.prebilling.dao.JdbcMisureDao;
import biz.pelvadex.prebilling.dao.JdbcPrebillingDao;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Classe che si occupa del caricamento di una configurazione a partire dalla cartella.
 */
public class FileConfigurationsLoader {

    private final File folder;
    private final String version;

    public FileConfigurationsLoader(final File folder, final String version) {
        this.folder = folder;
        this.version = version;
    }

    /**
     * Uses the folder and version given to the constructor.
     */
    public ConfigurationInstance loadConfigurationInstance(final String key)
            throws InvalidConfigurationException, IOException {
        return loadConfigurationInstance(key, folder, version);
    }

    public static ConfigurationInstance loadConfigurationInstance(final String key,
            final File folder, final String version)
            throws InvalidConfigurationException, IOException {

        // The logger is named after FileConfiguration, not after this class.
        final Logger logger = Logger.getLogger(FileConfiguration.class.getName());
        try {
            // e.g. the key main reads main.cfg inside folder.
            final String fileName = String.format("%s.cfg", key);
            final FileConfiguration config = new FileConfiguration(folder, fileName, version);

            // Every DAO receives the same config object, so all four share its settings.
            final JdbcPrebillingDao prebillingDao = new JdbcPrebillingDao(config);
            final JdbcMisureDao misureDao = new JdbcMisureDao(config);
            final JdbcGiadaDao giadaDao = new JdbcGiadaDao(config);
            final JdbcIndiciDao indiciDao = new JdbcIndiciDao(config);
            final ConfigurationInstance configurationInstance =
                    new DefaultConfigurationInstance(prebillingDao, misureDao, giadaDao, indiciDao,
                            config);

            logger.info("caricata configurazione " + key + "(" + folder.getAbsolutePath());
            logger.info("aperta connessione " + config.getPrebillingDbName() + "/"
                    + config.getPrebillingDbUser());
            logger.info("aperta connessione " + config.getMisureDbName() + "/"
                    + config.getMisureDbUser());
            logger.info("aperta connessione " + config.getGiadaDbName() + "/"
                    + config.getGiadaDbUser());
            logger.info("aperta connessione " + config.getIndiciDbName() + "/"
                    + config.getIndiciDbUser());
            return configurationInstance;
        } catch (final RuntimeException exc) {
            logger.log(Level.SEVERE, exc.toString());
            throw new InvalidConfigurationException(key);
        }
    }


}
