/*
 * Checks the export of RNO adjustments for October 2016: a test ServiceStatus is filled with RNO
 * records and a pod map, ExportLogRettifiche runs on it, and the text file it writes in the
 * dispatcher tmp letture folder is compared with the expected lines. A second case runs the same
 * export with no RNOs and expects the folder to stay empty. Each case clears the folder first, so
 * only that run's output is inspected.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.DefaultPodMap;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Rno;
import biz.pelvadex.prebilling.services.rettifiche.ExportLogRettifiche;
import biz.pelvadex.test.TextTestHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.junit.Test;

public class ExportLogRnoTest extends TestCase {

	/**
	 * One expected line per RNO added in testExecute: pod code, reading date as yyyy-MM-dd, then
	 * nine semicolon-terminated value fields that are all zero for these measures.
	 */
	private static final String[] CONTENT = { 
		"pod1;2016-10-05;+000000000,000;+000000000,000;+000000000,000;+000000000,000;+000000000,000;+000000000,000;+000000000,000;+000000000,000;+000000000,000;",
		"pod1;2016-10-15;+000000000,000;+000000000,000;+000000000,000;+000000000,000;+000000000,000;+000000000,000;+000000000,000;+000000000,000;+000000000,000;",
		"pod2;2016-10-05;+000000000,000;+000000000,000;+000000000,000;+000000000,000;+000000000,000;+000000000,000;+000000000,000;+000000000,000;+000000000,000;"
	};
	/**
	 * Matches the exported file name for October 2016. The trailing digits are left free, so the
	 * check does not depend on the exact suffix of the name.
	 */
	private static final String REGEXP = "rettifiche-nonorarie-2016-10-(\\d*).txt";
	@Test
	public void testExecute() throws UnsupportedEncodingException, IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		File folder = ConfigurationHelper.getDispatcherTmpLettureFolder(configuration, null, Funzionalita.LETTURE);
		// Clearing first stops files left by earlier runs from matching REGEXP here, or from being
		// counted in the empty-folder check of testExecuteNoFile.
		TextTestHelper.clearFolder(folder);
		TalkManager talkManager = new TalkManager();
		ExportLogRettifiche strategy = new ExportLogRettifiche(2016, Month.OCTOBER, configuration, talkManager);
		ServiceStatus status = new TestServiceStatus(configuration);
		
		List<Rno> rnos = new ArrayList<>();
		// One pod-data map, holding only an empty DatiPdp entry, is shared by all three Mno
		// instances below.
		Map<String, Map<String, String>> datipod = new HashMap<>();
		datipod.put("DatiPdp", new HashMap<String, String>());
		// pod1 gets two measures (5 and 15 October) and pod2 gets one, which gives the three lines
		// of CONTENT.
		Misura misura11 = PrebillingTestHelper.newMisura(CalendarTools.getDate(2016, Month.OCTOBER, 5), false, 3);
		rnos.add(new Rno(new Mno(null,"RNO", "pod1", misura11, null, null, "dispatcher", null, null, null, null, datipod, "", "", null, null, null, "", "", null, ""), null, false, false, false, false));
		Misura misura12 = PrebillingTestHelper.newMisura(CalendarTools.getDate(2016, Month.OCTOBER, 15), false, 3);
		rnos.add(new Rno(new Mno(null,"RNO", "pod1", misura12, null, null, "dispatcher", null, null, null, null, datipod, "", "", null, null, null, "", "", null, ""), null, false, false, false, false));
		Misura misura2 = PrebillingTestHelper.newMisura(CalendarTools.getDate(2016, Month.OCTOBER, 5), false, 3);
		rnos.add(new Rno(new Mno(null,"RNO", "pod2", misura2, null, null, "dispatcher", null, null, null, null, datipod, "", "", null, null, null, "", "", null, ""), null, false, false, false, false));
		status.addRno(rnos);
		
		// Both pods belong to azienda1 and carry the same "dispatcher" value that each Mno uses.
		DefaultPodMap pods = new DefaultPodMap();	
		pods.add(new Pod("pod1", false, 0, "azienda1", null, false, false, false, null, "dispatcher", false, false, null, 0, 0, false, 0, 0, 0, 0, 0, 0, "1", 1, 1, 1, false, null));
		pods.add(new Pod("pod2", false, 0, "azienda1", null, false, false, false, null, "dispatcher", false, false, null, 0, 0, false, 0, 0, 0, 0, 0, 0, "1", 1, 1, 1, false, null));
		status.setPodMap(pods);
		// execute must report success, and the written file, read as UTF-8, must hold exactly the
		// CONTENT lines.
		boolean ok = strategy.execute(status);
		assertTrue(ok);
		TextTestHelper.checkTextFile(folder, REGEXP, "UTF-8", CONTENT);
	}
	
	@Test
	public void testExecuteNoFile() {
		PrebillingConfiguration configuration = new TestConfiguration();
		File folder = ConfigurationHelper.getDispatcherTmpLettureFolder(configuration, null, Funzionalita.LETTURE);
		TextTestHelper.clearFolder(folder);
		TalkManager talkManager = new TalkManager();
		List<Rno> rnos = new ArrayList<>();
		ServiceStatus status = new TestServiceStatus(configuration);		
		status.addRno(rnos);
		ExportLogRettifiche strategy = new ExportLogRettifiche(2016, Month.OCTOBER, configuration, talkManager);
		boolean ok = strategy.execute(status);
		assertTrue(ok);
		File[] listFiles = folder.listFiles();
		assertEquals(0, listFiles.length);
	}

}
