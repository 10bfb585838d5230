/*
 * Runs one prebilling functional case against the database described by the test folder's
 * configuration. openTest builds the configuration and four DAOs, empties the Giada, misure and
 * prebilling tables, and reloads them from the input CSV files. performTest reads init.csv to pick
 * an initialiser, which builds the request handler that runs over those DAOs. dumpDatabase then
 * writes the same tables to CSV for comparison, and closeTest releases whatever DAOs were opened.
 */
package biz.pelvadex.prebilling.test;

import biz.pelvadex.prebilling.config.FileConfiguration;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.config.map.DefaultConfigurationInstance;
import biz.pelvadex.prebilling.dao.IndiciDao;
import biz.pelvadex.prebilling.dao.JdbcIndiciDao;
import biz.pelvadex.prebilling.functest.TestInitialiser;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

import org.lanbenex.pelvadex.db.DbmsType;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class PrebillingTest extends AbstractPrebillingTest {

	/**
	 * The DAO fields are set in openTest and stay null if it fails before reaching them, which
	 * closeTest tolerates.
	 */
	private TestGiadaDao			giadaDao;
	private TestMisureDao			misureDao;
	private TestPrebillingDao		prebillingDao;
	private IndiciDao				indiciDao;
	private PrebillingConfiguration	configuration;
	
	@Override
	protected void closeTest() {
		if (giadaDao != null) {
			giadaDao.close();
		}
		if (misureDao != null) {
			misureDao.close();
		}
		if (prebillingDao != null) {
			prebillingDao.close();
		}
		if (indiciDao != null) {
			indiciDao.close();
		}
	}

	@Override
	protected String performTest() throws TestInvalidParameterValue {
		ConfigurationInstance configurationInstance = buildConfigurationInstance();
		try {
			JsonRequestHandler handler = buildHandler(configurationInstance);
			String result = handler.handleRequest(configurationInstance);
			return result;
		} catch (Exception exc) {
			// Any failure, including an unknown initialiser name in init.csv, surfaces as
			// TestInvalidParameterValue.
			throw new TestInvalidParameterValue(exc);
		} 
	}
	private static JsonRequestHandler buildHandler(ConfigurationInstance configurationInstance) throws IOException, ParseException{
		File initFile = new File(testFolder, "init.csv");
		String[] params = loadParams(initFile);
		// The first field of init.csv names the initialiser and is matched after trimming and
		// upper-casing; the rest are its parameters, so a row "x;a;b" selects constant X with
		// parameters ["a","b"].
		TestInitialiser initialiser = TestInitialiser.valueOf(params[0].trim().toUpperCase());
		params = Arrays.copyOfRange(params, 1, params.length);
		TalkManager talkManager = buildTalkManager();
		return initialiser.loadHandler(params, configurationInstance, talkManager);
	}
	private ConfigurationInstance buildConfigurationInstance() {
		return new DefaultConfigurationInstance(prebillingDao, misureDao, giadaDao, indiciDao, configuration);
	}	


	
	private void initDatabase(DbmsType dbType) throws IOException, SQLException, ParseException {		
		clearDatabase();
		System.out.println("database cleared");
		File inputFolder = new File(testFolder, "input");		
		importFiles(inputFolder, Names.GIADA_NAMES, giadaDao, dbType);
		importFiles(inputFolder, Names.MISURE_NAMES, misureDao, dbType);
		importFiles(inputFolder, Names.PREBILLING_NAMES, prebillingDao, dbType);
	}
	
	/**
	 * Tables are emptied before import; only the Giada DAO resets sequences here.
	 */
	private void clearDatabase() throws SQLException {		
		clearDatabase(Names.GIADA_NAMES, giadaDao);
		clearDatabase(Names.MISURE_NAMES, misureDao);
		clearDatabase(Names.PREBILLING_NAMES, prebillingDao);
		giadaDao.resetSequences();
	}
	
	@Override
	protected void dumpDatabase(File dumpFolder) throws SQLException, FileNotFoundException {
		// The output folder is deleted before each run, so it has to be recreated before the dumps
		// are written.
		dumpFolder.mkdirs();
		dumpFiles(dumpFolder, Names.GIADA_NAMES, giadaDao);
		dumpFiles(dumpFolder, Names.MISURE_NAMES, misureDao);
		dumpFiles(dumpFolder, Names.PREBILLING_NAMES, prebillingDao);
	}

	@Override
	protected void openTest(List<File> configFiles) throws IOException, SQLException, ParseException {		
		configuration = new FileConfiguration(testFolder, configFiles, "test");		
		// The Giada database type is used to bind values for all three import groups; the DAOs
		// must exist before initDatabase runs.
		DbmsType dbType = configuration.getGiadaType();
		giadaDao = new TestGiadaDao(configuration);
		misureDao = new TestMisureDao(configuration);
		prebillingDao = new TestPrebillingDao(configuration);
		indiciDao = new JdbcIndiciDao(configuration);
		initDatabase(dbType);		
	}
			
}
