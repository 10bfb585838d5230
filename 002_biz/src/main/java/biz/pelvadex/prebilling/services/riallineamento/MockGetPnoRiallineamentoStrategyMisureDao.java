/*
 * Each call to getPnosRiallineamento builds a new map from the year and month it gets, so no state
 * is kept between calls and tests can ask for any period.
 */
package biz.pelvadex.prebilling.services.riallineamento;

import biz.pelvadex.prebilling.dao.NullMockMisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.letture.PrebillingTestHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.structures.safe.RecordSafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeMap;

/**
 * Misure dao of GetPnoRiallineamentoStrategyTest: the realignment pnos of any month are two, for
 * pod1 and pod2, read on the first day of that month.
 */
class MockGetPnoRiallineamentoStrategyMisureDao extends NullMockMisureDao {

	@Override
	public SafeMap<String, Mno> getPnosRiallineamento(int anno, Month mese) {
		// The year and month are used as given, so the reading date always follows the period the
		// strategy asks for.
		Date date = CalendarTools.getDate(anno, mese, 1);
		RecordSafeMap<String, Mno> map = new SimpleSafeMap<String, Mno>("pnos");
		for (String codicePod : new String[] { "pod1", "pod2" }) {
			// Each record gets an empty "DatiPdp" section, which PrebillingTestHelper.fillMno
			// needs in order to set the K factors.
			Map<String, Map<String, String>> datiPod = new HashMap<String, Map<String, String>>();
			datiPod.put("DatiPdp", new HashMap<String, String>());
			// A measured reading (not estimated) with three bands, all at zero.
			map.add(new Mno(null, "PNO", codicePod, PrebillingTestHelper.newMisura(date, false, 3), null, null,
					"dispatcher", null, null, null, null, datiPod, "", "", null, null, null, "", "", null, ""));
		}
		return map;
	}

}
