/*
 * Tests ExportLogScartiStrategy by putting Scarto records into the service status and checking
 * what the strategy writes to the temporary letture folder. With three records, execute must
 * return true and leave exactly one UTF-8 file, scarti-2016-3.txt, whose lines match CONTENT. With
 * an empty list, execute must still return true and leave the folder empty. Both cases clear the
 * folder first, so the file counts reflect only the current run.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Scarto;
import biz.pelvadex.test.TextTestHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.junit.Test;

public class ExportLogScartiTest extends TestCase {

	/**
	 * Expected lines in order, one per Scarto built in testExecute. Each line holds the pod, the
	 * date, the year, the month number and three values with a comma as decimal separator. For
	 * example, the first record's 7.492 for March 2015 becomes "2015;3;7,492".
	 */
	private static final String[] CONTENT  = {
		"pod1;2016-10-05;2015;3;7,492;1,083;43,209",
		"pod1;2016-10-15;2015;3;56,631;9,722;8,736",
		"pod2;2016-10-05;2015;3;52,849;36,451;74,206",
		};
	
	/**
	 * Test method for {@link biz.pelvadex.prebilling.services.letture.ExportLogScartiStrategy#execute(biz.pelvadex.prebilling.model.ServiceStatus)}.
	 * @throws IOException 
	 * @throws UnsupportedEncodingException 
	 */
	@Test
	public void testExecute() throws UnsupportedEncodingException, IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		ServiceStatus status = new TestServiceStatus(configuration);
		File folder = ConfigurationHelper.getDispatcherTmpLettureFolder(configuration, status.getIdEsecuzione(), Funzionalita.LETTURE);
		TextTestHelper.clearFolder(folder);
		TalkManager talkManager = new TalkManager();
		// The file name checked below, scarti-2016-3.txt, matches the 2016 and March given here,
		// not the 2015 period or the October dates of the records.
		ExportLogScartiStrategy strategy = new ExportLogScartiStrategy(Funzionalita.LETTURE, 2016, Month.MARCH, configuration, talkManager);
		List<Scarto> scarti = new ArrayList<Scarto>();
		// The two pod1 records differ only in date and values, so both must produce a line and
		// neither may overwrite the other.
		Scarto scarto = new Scarto("pod1", CalendarTools.getDate(2016, Month.OCTOBER, 5) ,2015, Month.MARCH, 7.492, 1.083, 43.209);
		scarti.add(scarto);
		scarto = new Scarto("pod1", CalendarTools.getDate(2016, Month.OCTOBER, 15) ,2015, Month.MARCH, 56.631, 9.722, 8.736);
		scarti.add(scarto);
		scarto = new Scarto("pod2", CalendarTools.getDate(2016, Month.OCTOBER, 5) ,2015, Month.MARCH, 52.849, 36.451, 74.206);
		scarti.add(scarto);
		status.setScarti(scarti);
		boolean ok = strategy.execute(status);
		assertTrue(ok);
		File[] listFiles = folder.listFiles();
		// Exactly one file is allowed, so nothing else may be written to the folder for three
		// records.
		assertEquals(1, listFiles.length);
		File file = new File(folder, "scarti-2016-3.txt");
		// checkTextFile compares the file, read as UTF-8, with the three CONTENT lines.
		TextTestHelper.checkTextFile(file, "UTF-8", CONTENT);
	}

	/**
	 * Same setup with no Scarto records, which shows that the file is only created when there is
	 * something to log.
	 */
	@Test
	public void testExecuteNoFile() {
		PrebillingConfiguration configuration = new TestConfiguration();
		ServiceStatus status = new TestServiceStatus(configuration);
		File folder = ConfigurationHelper.getDispatcherTmpLettureFolder(configuration, status.getIdEsecuzione(), Funzionalita.LETTURE);
		TextTestHelper.clearFolder(folder);
		TalkManager talkManager = new TalkManager();
		ExportLogScartiStrategy strategy = new ExportLogScartiStrategy(Funzionalita.LETTURE, 2016, Month.MARCH, configuration, talkManager);
		List<Scarto> scarti = new ArrayList<Scarto>();
		status.setScarti(scarti);
		boolean ok = strategy.execute(status);
		assertTrue(ok);
		File[] listFiles = folder.listFiles();
		// A successful run with an empty list must not leave even an empty file.
		assertEquals(0, listFiles.length);
	}

}
