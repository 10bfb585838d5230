/*
 * Runs GestioneMatricoleStrategy with stub Giada and Misure DAOs and checks per-reseller counts
 * and export files. The test clears the temp import folders for a1 and a2 under the current
 * execution id, then executes the strategy with an empty reseller list. It expects a1 to read 5
 * pods and handle 4, and a2 to read and handle 2. Each folder must then hold exactly one text file
 * whose name carries the reseller code and whose lines match the fixed-width content.
 */
package biz.pelvadex.prebilling.services.gestionematricole;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.matricolefittizie.GestioneMatricoleStrategy;
import biz.pelvadex.test.TextTestHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.CountMap;

public class GestioneMatricoleStrategyTest extends TestCase {

	/**
	 * Fixed-width expected lines. In each pod line, 20072020 is the 20 July 2020 date from
	 * getPodMatricolaFittizia, and the meter code comes from the RCU ("matricola11234561" for
	 * pod1, not "mat1"). pod5 is absent because the stub has no RCU for it.
	 */
	private static final String[] CONTENT = {
			"@33                                                        .", "%pod1                          20072020matricola11234561   .", "%pod2                          20072020matricola11234562   .",
			"%pod3                          20072020matricola11234563   .", "%pod4                          20072020matricolapod41234   ." };

	private static final String[] CONTENT2 = {
			"@33                                                        .", "%pod6                          20072020matricolapod66666   .", "%pod7                          20072020matricolapod77777   ." };

	public void testExecute() throws UnsupportedEncodingException, IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		ServiceStatus status = new TestServiceStatus(configuration);
		// The folder path depends on the execution id from the status, so it must be resolved from
		// the same status that is passed to execute.
		File folder1 = ConfigurationHelper.getResellerTmpImportFolder(configuration, status.getIdEsecuzione(), "a1", Funzionalita.GESTIONE_MATRICOLE);
		TextTestHelper.clearFolder(folder1);
		File folder2 = ConfigurationHelper.getResellerTmpImportFolder(configuration, status.getIdEsecuzione(), "a2", Funzionalita.GESTIONE_MATRICOLE);
		TextTestHelper.clearFolder(folder2);
		GiadaDao giadaDao = new GestioneMatricoleMockGiadaDao();		
		MisureDao misureDao = new GestioneMatricoleMockMisureDao();
		TalkManager talkManager = new TalkManager();
		ServiceStrategy strategy = new GestioneMatricoleStrategy(configuration, giadaDao, misureDao, talkManager, "");
		// The status gets an empty reseller list before execute is called.
		List<Reseller> resellers = new ArrayList<>();
		status.setResellers(resellers);
		strategy.execute(status);
		Map<String, CountMap<String>> results = status.getResults();
		CountMap<String> a1Map = results.get("a1");
		// For a1, five pods are read and four handled, the difference being pod5.
		assertEquals(5, a1Map.getCount("letti"));
		assertEquals(4, a1Map.getCount("gestiti"));
		CountMap<String> a2Map = results.get("a2");
		assertEquals(2, a2Map.getCount("letti"));
		assertEquals(2, a2Map.getCount("gestiti"));
		
		File[] files = folder1.listFiles();
		assertEquals(1, files.length);
		File file = files[0];
		String fileName = file.getName();
		// Only the prefix and suffix are checked; the middle of the file name is not fixed by this
		// test.
		assertTrue(fileName.startsWith("gestione-matricole-fittizie-a1-"));
		assertTrue(fileName.endsWith(".txt"));
		TextTestHelper.checkTextFile(file, "UTF-8", CONTENT);
		files = folder2.listFiles();
		assertEquals(1, files.length);
		file = files[0];
		fileName = file.getName();
		assertTrue(fileName.startsWith("gestione-matricole-fittizie-a2-"));
		assertTrue(fileName.endsWith(".txt"));		
		TextTestHelper.checkTextFile(file, "UTF-8", CONTENT2);
	}

}
