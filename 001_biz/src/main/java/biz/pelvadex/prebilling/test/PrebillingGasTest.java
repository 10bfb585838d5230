/*
 * Runs one gas prebilling test inside the AbstractPrebillingTest lifecycle. openTest loads the
 * configuration from the test folder, creates both test DAOs and resets the database by clearing
 * every table listed in GasNames plus the temporary tables, then importing the input folder.
 * performTest reads init.csv: its first value names a TestGasInitialiser, and the remaining values
 * go to that initialiser to build a handler, whose JSON result is returned. dumpDatabase writes
 * the measures tables and temporary tables, and closeTest closes whichever DAOs exist. performTest
 * depends on the fields set in openTest.
 */
package biz.pelvadex.prebilling.test;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.config.DefaultConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.config.FileGasConfiguration;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.web.JsonGasRequestHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.InvalidPropertiesFormatException;
import java.util.List;

import org.lanbenex.pelvadex.db.DbmsType;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class PrebillingGasTest extends AbstractPrebillingTest {

    private PrebillingGasConfiguration configuration;
    private TestMisureGasDao misureDao;
    private TestGiadaGasDao giadaDao;

    @Override
    protected void closeTest() {
        // Each DAO is closed only if it was created, since openTest may not have reached its
        // constructor.
        if (misureDao != null) {
            misureDao.close();
        }
        if (giadaDao != null) {
            giadaDao.close();
        }
    }

    @Override
    protected String performTest() throws TestInvalidParameterValue {
        final ConfigurationGasInstance configurationInstance = buildConfigurationInstance();
        try {
            final JsonGasRequestHandler handler = buildHandler(configurationInstance);
            final String result = handler.handleRequest(configurationInstance);
            return result;
        } catch (Exception exc) {
            throw new TestInvalidParameterValue(exc);
        }
    }

    private static JsonGasRequestHandler buildHandler(
            ConfigurationGasInstance configurationInstance) throws IOException,
            ParseException {
        File initFile = new File(testFolder, "init.csv");
        String[] params = loadParams(initFile);
        // The selector is trimmed and upper-cased before the enum lookup, so " consumi " is looked
        // up as CONSUMI. A name with no matching constant makes valueOf throw.
        TestGasInitialiser initialiser = TestGasInitialiser.valueOf(params[0].trim().toUpperCase());
        // Drops the selector so the initialiser sees only its own parameters, starting at index 0.
        params = Arrays.copyOfRange(params, 1, params.length);
        TalkManager talkManager = buildTalkManager();
        return initialiser.loadHandler(params, configurationInstance, talkManager);
    }

    private ConfigurationGasInstance buildConfigurationInstance() {
        return new DefaultConfigurationGasInstance(misureDao,
                giadaDao,
                configuration);
    }

    private void initDatabase(DbmsType dbType) throws IOException, SQLException,
            ParseException {
        // Tables are cleared before importing, so rows from an earlier run cannot mix with the
        // input files.
        clearDatabase();
        System.out.println("database cleared");
        final File inputFolder = new File(testFolder, "input");
        // Both groups are imported with the database type read from the measures configuration in
        // openTest.
        importFiles(inputFolder, GasNames.GIADA_NAMES, giadaDao, dbType);
        importFiles(inputFolder, GasNames.MISURE_NAMES, misureDao, dbType);
    }

    private void clearDatabase() throws SQLException {
        clearDatabase(GasNames.GIADA_NAMES, giadaDao);
        clearDatabase(GasNames.MISURE_NAMES, misureDao);
        clearTemporaryTables(misureDao);
    }
    @Override
    protected void dumpDatabase(File dumpFolder) throws FileNotFoundException, SQLException {
        dumpFolder.mkdirs();
        // Only the measures tables and temporary tables are dumped. The giada tables are imported
        // but not written out.
        dumpFiles(dumpFolder, GasNames.MISURE_NAMES, misureDao);
        dumpTemporaryTables(dumpFolder, misureDao);
    }

    @Override
    protected void openTest(List<File> configFiles)
            throws InvalidPropertiesFormatException, IOException, SQLException,
            ParseException {
        configuration = new FileGasConfiguration(testFolder,
                configFiles,
                "test");
        // This type is passed to initDatabase and used for importing both the giada and the
        // measures tables.
        final DbmsType dbType = configuration.getMisureType();
        misureDao = new TestMisureGasDao(configuration);
        giadaDao = new TestGiadaGasDao(configuration);
        initDatabase(dbType);

    }
}
