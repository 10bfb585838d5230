/*
 * Runs ExportRfoStrategy for September 2017 with every reseller and TipoEstrazione.TUTTI. The
 * status is first given a calendar map backed by MockExportRfoPrebillingDao, mock commercial
 * offers and an RFO map from defineStatus. PDO lookups by the strategy go to
 * ExportRfoMockMisureDao, which builds a PDO for any pod requested. The test asserts nothing about
 * the result or the folder, so it fails only if execute throws.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.MockOfferteCommerciali;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.TipoEstrazione;
import biz.pelvadex.prebilling.model.calendar.CalendarMap;
import biz.pelvadex.prebilling.model.calendar.OffertaCommerciale;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.services.rettifiche.ExportRfoStrategy;
import biz.pelvadex.test.TextTestHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class ExportRfoStrategyTest extends TestCase {

	public void testExecute() {
		PrebillingConfiguration configuration = new TestConfiguration();
		ServiceStatus status = new TestServiceStatus(configuration);
		File folder = ConfigurationHelper.getDispatcherTmpLettureFolder(configuration, status.getIdEsecuzione(), Funzionalita.LETTURE);
		TextTestHelper.clearFolder(folder);
		PrebillingDao prebillingDao = new MockExportRfoPrebillingDao();
		CalendarMap calendarMap = new CalendarMap(prebillingDao);
		SafeMap<String, OffertaCommerciale> offerteCommerciali = new MockOfferteCommerciali();
		// The calendar id is taken from the test configuration, so the calendar set on the status
		// follows TestConfiguration.
		status.setCalendarMap(calendarMap, offerteCommerciali, configuration.getIdCalendarioArera());
		defineStatus(status);
		TalkManager talkManager = new TalkManager();
		// Reseller "*" named "tutti", paired with TipoEstrazione.TUTTI below, as in the
		// substitutions test.
		Reseller tutti = new Reseller("*", "tutti", null, false, false);
		MisureDao misureDao = new ExportRfoMockMisureDao();
		// Runs for September 2017, while the RFO map set up below holds August 2017 entries.
		ExportRfoStrategy strategy = new ExportRfoStrategy(2017, Month.SEPTEMBER, tutti, TipoEstrazione.TUTTI, configuration, misureDao, talkManager);
		strategy.execute(status);
	}
	
	/**
	 * Stores one RFO map in the status, keyed by the date of 1 August 2017, holding one PDO each
	 * for pod1 to pod4.
	 */
	private static void defineStatus(ServiceStatus status) {
		// A TreeMap keeps the pods ordered by code. Putting the same code twice would keep only
		// the later PDO.
		Map<String, Pdo> rfos = new TreeMap<String, Pdo>();
		Pdo rfo1 = new Pdo(null, false, new RilMese("pod1", 2017, Month.AUGUST, null), null, null, "dispatcher", null, null, null, "", "", null, "");
		// rfo1 and rfo2 describe the same pod and month; only rfo2 is put in the map.
		Pdo rfo2 = new Pdo(null, false, new RilMese("pod1", 2017, Month.AUGUST, null), null, null, "dispatcher", null, null, null, "", "", null, "");
		Pdo rfo3 = new Pdo(null, false, new RilMese("pod2", 2017, Month.AUGUST, null), null, null, "dispatcher", null, null, null, "", "", null, "");
		Pdo rfo4 = new Pdo(null, false, new RilMese("pod3", 2017, Month.AUGUST, null), null, null, "dispatcher", null, null, null, "", "", null, "");
		Pdo rfo5 = new Pdo(null, false, new RilMese("pod4", 2017, Month.AUGUST, null), null, null, "dispatcher", null, null, null, "", "", null, "");
		rfos.put("pod1", rfo2);
		rfos.put("pod2", rfo3);
		rfos.put("pod3", rfo4);
		rfos.put("pod4", rfo5);
		// Day 1 of August 2017 supplies the single date key of rfoMap.
		PelvadexCalendar calendar = new PelvadexCalendar(2017, Month.AUGUST, 1);
		Map<Date, Map<String, Pdo>> rfoMap = new HashMap<Date, Map<String, Pdo>>();
		rfoMap.put(calendar.getDate(), rfos);
		status.setRfoMap(rfoMap);
		List<Pdo> rfoScartati = new ArrayList<Pdo>();
		rfoScartati.add(rfo1);
	}
	
}
