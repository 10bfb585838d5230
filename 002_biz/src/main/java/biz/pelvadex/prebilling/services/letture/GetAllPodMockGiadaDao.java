/*
 * Test double for the Giada DAO: getRighePod ignores every argument and returns the same four pod
 * rows for June 2016, which GetAllPodStrategyTest uses to build the full pod map. All other DAO
 * behaviour is inherited from NullMockGiadaDao.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.dao.NullMockGiadaDao;
import biz.pelvadex.prebilling.model.giada.RigaPod;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class GetAllPodMockGiadaDao extends NullMockGiadaDao {

	@Override
	public List<RigaPod> getRighePod(int anno, Month mese, String cclettur, TalkManager talkManager,
			Set<String> pods) {
		List<RigaPod> righePod = new ArrayList<>();
		// prima is the first of June, and the other three dates fall later in the month. The rows
		// below use them as their date arguments.
		Date prima = CalendarTools.getDate(2016, Month.JUNE, 1);
		Date inizio = CalendarTools.getDate(2016, Month.JUNE, 2);
		Date medio = CalendarTools.getDate(2016, Month.JUNE, 15);
		Date fine = CalendarTools.getDate(2016, Month.JUNE, 30);
		// Pod 1 has a single row dated June 2, with no second date.
		righePod.add(new RigaPod("1", "1", false, 220, inizio, null, null, null, false, false, false, null, false, null, new Date(0), 
				"dispatcher", null, 0, 0, false, 0, 0, 0, 0, 0, 0, "1", 1, 1, 1, false, false, inizio, null, null));
		
		// Pod 2 has two rows that meet on June 15, and the test expects two entries for this pod.
		righePod.add(new RigaPod("2", "2", false, 380, inizio, null, medio, null, false, false, false, null, false, null, new Date(0), 
				"dispatcher", null, 0, 0, false, 0, 0, 0, 0, 0, 0, "1", 1, 1, 1, false, false, inizio, null, null));
		
		righePod.add(new RigaPod("2", "2", false, 5000, medio, null, fine, null, false, false, false, null, false, null, new Date(0), 
				"dispatcher", null, 0, 0, false, 0, 0, 0, 0, 0, 0, "1", 1, 1, 1, false, false, medio, null, null));
		
		// Pod 3's only row is dated June 1, earlier than every other row. The test expects this
		// pod to have no getSpecificheTecniche entries.
		righePod.add(new RigaPod("3", "3", false, 5000, prima, null, null, null, false, false, false, null, false, null, new Date(0), 
				"dispatcher", null, 0, 0, false, 0, 0, 0, 0, 0, 0, "1", 1, 1, 1, false, false, prima, null, null));
		return righePod;
	}
}
