/*
 * Tests ExportLogSostituzioniStrategy for October 2016 through the status it reads. The first case
 * registers four pods, stores PDOs for pod1 to pod3 and Mno measurements for pod2 to pod4 dated 12
 * to 14 October 2016. It then expects one UTF-8 file listing pod2 and pod3 with "2016-10". In this
 * data those are the only pods with both a PDO and a measurement: pod1 has no measurement and pod4
 * has no PDO. The second case builds the same pods and PDOs but sets an empty measurement map and
 * expects no file, while execute still returns true.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ErrorWrapper;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.TipoEstrazione;
import biz.pelvadex.prebilling.model.giada.DefaultPodMap;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.test.TextTestHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.safe.DefaultSafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMapError;
import org.junit.Test;

public class ExportLogSostituzioniTest extends TestCase {

	/**
	 * Expected file lines: pod code and the year-month of the run. pod1 and pod4 are absent
	 * because each lacks either a PDO or a measurement in testExecute.
	 */
	private static final String[] CONTENT  = {
		"pod2;2016-10",
		"pod3;2016-10",
		};
	
	/**
	 * Test method for {@link biz.pelvadex.prebilling.services.letture.ExportLogSostituzioniStrategy#execute(biz.pelvadex.prebilling.model.ServiceStatus)}.
	 * @throws IOException 
	 * @throws UnsupportedEncodingException 
	 */
	@SuppressWarnings("boxing")
	@Test
	public void testExecute() throws UnsupportedEncodingException, IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		ServiceStatus status = new TestServiceStatus(configuration);
		File folder = ConfigurationHelper.getDispatcherTmpLettureFolder(configuration, status.getIdEsecuzione(), Funzionalita.LETTURE);
		TextTestHelper.clearFolder(folder);
		TalkManager talkManager = new TalkManager();
		DefaultPodMap pods = new DefaultPodMap();
		// The epoch is used as a fixed date for every pod, so the data does not depend on when the
		// test runs.
		Date startDate = new Date(0L);
		// The four pods differ only in their code; all other constructor arguments are identical.
		Pod pod1 = new Pod("pod1", false, 0, null, startDate, true, true, true, startDate, "dispatcher", false, false, null, 0D, 0D, false, 0D, 0D, 0D, 0D, 0D, 0D, "1", 1D, 1D, 1D, false, null);
		Pod pod2 = new Pod("pod2", false, 0, null, startDate, true, true, true, startDate, "dispatcher", false, false, null, 0D, 0D, false, 0D, 0D, 0D, 0D, 0D, 0D, "1", 1D, 1D, 1D, false, null);
		Pod pod3 = new Pod("pod3", false, 0, null, startDate, true, true, true, startDate, "dispatcher", false, false, null, 0D, 0D, false, 0D, 0D, 0D, 0D, 0D, 0D, "1", 1D, 1D, 1D, false, null);
		Pod pod4 = new Pod("pod4", false, 0, null, startDate, true, true, true, startDate, "dispatcher", false, false, null, 0D, 0D, false, 0D, 0D, 0D, 0D, 0D, 0D, "1", 1D, 1D, 1D, false, null);
		pods.add(pod1);
		pods.add(pod2);
		pods.add(pod3);
		pods.add(pod4);
		// The PDO map is built with a PDO_NOTFOUND error wrapper. Below, it receives entries for
		// pod1, pod2 and pod3 only.
		SafeMapError error = new ErrorWrapper("pdo", ErroriElaborazione.PDO_NOTFOUND);
		DefaultSafeListMap<String, Pdo> pdos = new DefaultSafeListMap<String, Pdo>(error);
		// Each PDO is tied to a pod only by the pod code in its RilMese; the year and month are
		// left as 0 and null.
		RilMese rilMese = new RilMese("pod1", 0, null, null);
		pdos.add(new Pdo(null, false, rilMese, null, null, "dispatcher", null, null, null, "", "", null, ""));
		rilMese = new RilMese("pod2", 0, null, null);
		pdos.add(new Pdo(null, false, rilMese, null, null, "dispatcher", null, null, null, "", "", null, ""));
		rilMese = new RilMese("pod3", 0, null, null);
		pdos.add(new Pdo(null, false, rilMese, null, null, "dispatcher", null, null, null, "", "", null, ""));
		status.setPdo(pdos);
		Reseller tutti = new Reseller("*", "tutti", null, false, false);
		MappaMisureAzienda pnos = new MappaMisureAzienda(TipoEstrazione.TUTTI, tutti, talkManager, null);
		// A single map with an empty "DatiPdp" entry is shared by all three Mno objects below.
		Map<String, Map<String, String>> datipod = new HashMap<String, Map<String,String>>();
		datipod.put("DatiPdp", new HashMap<String, String>());
		// Dates 12, 13 and 14 October 2016 all fall in the month the strategy is built for, so
		// each measurement belongs to the exported period.
		Misura misura = PrebillingTestHelper.newMisura(CalendarTools.getDate(2016, Month.OCTOBER, 12), false, 0);
		Mno pno2 = new Mno(null, null, "pod2", misura, null, null, "dispatcher", null, null, null, null, datipod, "", "", null, null, null, "", "", null, "");
		misura = PrebillingTestHelper.newMisura(CalendarTools.getDate(2016, Month.OCTOBER, 13), false, 0);
		Mno pno3 = new Mno(null, null, "pod3", misura, null, null, "dispatcher", null, null, null, null, datipod, "", "", null, null, null, "", "", null, "");
		misura = PrebillingTestHelper.newMisura(CalendarTools.getDate(2016, Month.OCTOBER, 14), false, 0);
		Mno pno4 = new Mno(null, null, "pod4", misura, null, null, "dispatcher", null, null, null, null, datipod, "", "", null, null, null, "", "", null, "");
		List<Mno> misure = new ArrayList<Mno>();
		misure.add(pno2);
		misure.add(pno3);
		misure.add(pno4);
		// The list passes through fillMno before addMisurePeriodo stores it in the measurement
		// map, together with the pod registry built above.
		PrebillingTestHelper.fillMno(misure);
		pnos.addMisurePeriodo(status, misure, pods, null);
		status.setPno(pnos);
		// This strategy takes no Funzionalita argument, yet its output is expected in the same
		// letture folder that was cleared above.
		ServiceStrategy strategy = new ExportLogSostituzioniStrategy(2016, Month.OCTOBER, configuration, talkManager);
		boolean ok = strategy.execute(status);
		assertTrue(ok);
		File[] listFiles = folder.listFiles();
		// One file only, even though three measurements were added.
		assertEquals(1, listFiles.length);
		// The name is matched as a pattern whose suffix is any run of digits, so the check does
		// not depend on that suffix's value.
		TextTestHelper.checkTextFile(folder, "sostituzioni-2016-10-(\\d*).txt", "UTF-8", CONTENT);
	}
	
	/**
	 * Same pods and PDOs as testExecute, but the measurement map stays empty, so no pod has both a
	 * PDO and a measurement.
	 */
	@Test
	public void testExecuteNoFile() {
		PrebillingConfiguration configuration = new TestConfiguration();
		ServiceStatus status = new TestServiceStatus(configuration);
		File folder = ConfigurationHelper.getDispatcherTmpLettureFolder(configuration, status.getIdEsecuzione(), Funzionalita.LETTURE);
		TextTestHelper.clearFolder(folder);
		TalkManager talkManager = new TalkManager();
		DefaultPodMap pods = new DefaultPodMap();
		Date startDate = new Date(0L);
		// Here the ninth Pod argument is null, while testExecute passes startDate in that
		// position.
		Pod pod1 = new Pod("pod1", false, 0, null, startDate, true, true, true, null, "dispatcher", false, false, null, 0D, 0D, false, 0D, 0D, 0D, 0D, 0D, 0D, "1", 1D, 1D, 1D, false, null);
		Pod pod2 = new Pod("pod2", false, 0, null, startDate, true, true, true, null, "dispatcher", false, false, null, 0D, 0D, false, 0D, 0D, 0D, 0D, 0D, 0D, "1", 1D, 1D, 1D, false, null);
		Pod pod3 = new Pod("pod3", false, 0, null, startDate, true, true, true, null, "dispatcher", false, false, null, 0D, 0D, false, 0D, 0D, 0D, 0D, 0D, 0D, "1", 1D, 1D, 1D, false, null);
		Pod pod4 = new Pod("pod4", false, 0, null, startDate, true, true, true, null, "dispatcher", false, false, null, 0D, 0D, false, 0D, 0D, 0D, 0D, 0D, 0D, "1", 1D, 1D, 1D, false, null);
		pods.add(pod1);
		pods.add(pod2);
		pods.add(pod3);
		pods.add(pod4);
		SafeMapError error = new ErrorWrapper("pdo", ErroriElaborazione.PDO_NOTFOUND);
		DefaultSafeListMap<String, Pdo> pdos = new DefaultSafeListMap<String, Pdo>(error);
		RilMese rilMese = new RilMese("pod1", 0, null, null);
		pdos.add(new Pdo(null, false, rilMese, null, null, "dispatcher", null, null, null, "", "", null, ""));
		rilMese = new RilMese("pod2", 0, null, null);
		pdos.add(new Pdo(null, false, rilMese, null, null, "dispatcher", null, null, null, "", "", null, ""));
		rilMese = new RilMese("pod3", 0, null, null);
		pdos.add(new Pdo(null, false, rilMese, null, null, "dispatcher", null, null, null, "", "", null, ""));
		status.setPdo(pdos);
		Reseller tutti = new Reseller("*", "tutti", null, false, false);
		MappaMisureAzienda pnos = new MappaMisureAzienda(TipoEstrazione.TUTTI, tutti, talkManager, null);
		// An empty MappaMisureAzienda is set, with no addMisurePeriodo call.
		status.setPno(pnos);
		ServiceStrategy strategy = new ExportLogSostituzioniStrategy(2016, Month.OCTOBER, configuration, talkManager);
		boolean ok = strategy.execute(status);
		assertTrue(ok);
		File[] listFiles = folder.listFiles();
		// No output file is allowed when there are no measurements.
		assertEquals(0, listFiles.length);
	}

}
