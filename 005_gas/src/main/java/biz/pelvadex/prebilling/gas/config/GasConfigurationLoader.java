/*
 * Loads one named gas configuration from a folder and wires it to its two JDBC DAOs, returning
 * everything as a single ConfigurationGasInstance. Both DAOs are built right after the file is
 * read, so an instance is returned only once both DAO constructors have succeeded.
 */
package biz.pelvadex.prebilling.gas.config;

import biz.pelvadex.prebilling.common.config.InvalidConfigurationException;
import biz.pelvadex.prebilling.gas.dao.giada.JdbcGiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.JdbcMisureGasDao;

import java.io.File;
import java.io.IOException;
import java.util.InvalidPropertiesFormatException;
import java.util.logging.Logger;

public class GasConfigurationLoader {

    private final File folder;
    /**
     * Passed unchanged to every FileGasConfiguration this loader builds.
     */
    private final String version;

    public GasConfigurationLoader(File folder, String version) {
        this.folder = folder;
        this.version = version;
    }

    public ConfigurationGasInstance loadConfiguration(String codice)
            throws InvalidConfigurationException, InvalidPropertiesFormatException, IOException {
        Logger logger = Logger.getLogger(getClass().getName());
        try {
            // A code such as "nord" reads nord.cfg from the loader's folder.
            String filename = codice + ".cfg";
            FileGasConfiguration config = new FileGasConfiguration(folder, filename, version);
            JdbcMisureGasDao misureGasDao = new JdbcMisureGasDao(config);
            JdbcGiadaGasDao giadaGasDao = new JdbcGiadaGasDao(config);
            ConfigurationGasInstance configurationInstance = new DefaultConfigurationGasInstance(misureGasDao,
                    giadaGasDao, config);
            logger.info("caricata configurazione " + codice);
            logger.info("aperta connessione " + config.getMisureDbName() + "/" + config.getMisureDbUser());
            logger.info("aperta connessione " + config.getGiadaDbName() + "/" + config.getGiadaDbUser());
            return configurationInstance;
        } catch (RuntimeException exc) {
            logger.severe(exc.toString());
            throw new InvalidConfigurationException(codice);
        }
    }

}
