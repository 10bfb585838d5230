/*
 * Test DAO that counts getRighePod calls and, ignoring every argument, returns the same two pod
 * rows, "pod" and "xxx", identical apart from their code.
 */
package biz.pelvadex.prebilling.model;

import biz.pelvadex.prebilling.dao.NullMockGiadaDao;
import biz.pelvadex.prebilling.model.giada.RigaPod;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class SmartPodTestMockGiadaDao extends NullMockGiadaDao {

	/**
	 * Incremented on each getRighePod call; tests read it to see how often the rows were loaded.
	 */
	private int count = 0;

	@Override
	public List<RigaPod> getRighePod(int anno, Month mese, List<String> dispatcher, TalkManager talkManager, Set<String> pods) {
		this.count++;
		ArrayList<RigaPod> righe = new ArrayList<RigaPod>();
		// Epoch time serves as the start date in both rows.
		Date dataInizio = new Date(0);
		RigaPod pod1 = new RigaPod("pod", null, false, 0, dataInizio, null, null, null, true, true, true, null, false,
				null, null, "disp", null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "1", 1.0, 1.0, 1.0, false,
				false, dataInizio, null, null);
		RigaPod pod2 = new RigaPod("xxx", null, false, 0, dataInizio, null, null, null, true, true, true, null, false,
				null, null, "disp", null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "1", 1.0, 1.0, 1.0, false,
				false, dataInizio, null, null);
		righe.add(pod1);
		righe.add(pod2);
		return righe;
	}

	public int getCount() {
		return this.count;
	}
}
