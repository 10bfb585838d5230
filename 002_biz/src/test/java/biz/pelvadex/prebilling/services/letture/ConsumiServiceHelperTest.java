/*
 * Checks that getMisureMese returns no measures for a pod month that holds no days of readings.
 * This holds even though the pod data gives a maximum power and the requested range lies inside
 * the month.
 */
package biz.pelvadex.prebilling.services.letture;

import static org.junit.Assert.assertTrue;

import biz.pelvadex.prebilling.dao.NullMockPrebillingConfiguration;
import biz.pelvadex.prebilling.dao.NullMockPrebillingDao;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilMese;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;

/**
 * Monthly measures of a pod for the consumption page: a month without readings gives none.
 */
public class ConsumiServiceHelperTest {

	@Test
	public void monthWithoutReadingsGivesNoMeasures() throws Exception {
		RilMese rilMese = new RilMese("IT001E00000001", 2024, Month.MAY, "M1");
		Map<String, Map<String, String>> datiPod = new HashMap<>();
		datiPod.put("Misura", Collections.singletonMap("PotMax", "3.0"));
		// The pod data holds a single Misura section with PotMax, and no RilGiorno is ever added
		// to the month.
		Pdo pdo = new Pdo("1", false, rilMese, null, null, null, null, "AZ1", datiPod, null, null, null, null);
		ConsumiServiceHelper helper = new ConsumiServiceHelper("", new NullMockPrebillingDao(),
				new NullMockPrebillingConfiguration());
		MisureMese misure = helper.getMisureMese(pdo, CalendarTools.getDate(2024, Month.MAY, 10),
				CalendarTools.getDate(2024, Month.MAY, 20));
		assertTrue(misure.getMisure().isEmpty());
	}
}
