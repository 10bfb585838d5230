/*
 * Giada DAO test double whose getRighePod always returns the same five pod rows: pod1 to pod4 and
 * one coded "xxxx". The rows share every other attribute, including the "azienda" company code,
 * the "dispatcher" value, epoch start dates and the ";" cdconmag. Every other DAO call is
 * inherited from NullMockGiadaDao.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.dao.NullMockGiadaDao;
import biz.pelvadex.prebilling.model.giada.RigaPod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class ExportRfoMockGiadaDao extends NullMockGiadaDao {
	
	/**
	 * Built once in the constructor and never changed afterwards, so every call returns the same
	 * five objects.
	 */
	private RigaPod[] righe;

	public ExportRfoMockGiadaDao() {
		Date inizio = new Date(0L);
		// The same one-character cdconmag string is passed as the last argument of every row.
		String cdconmag = ";";
		this.righe = new RigaPod[]{
				new RigaPod("pod1", "azienda", true, 0, inizio, null, null, null, true, true, false, null, false, null, null, "dispatcher", null, 0D, 0D, false, 0D, 0D, 0D, 0D, 0D, 0D, "1", 1D, 1D, 1D, false, true, inizio, null, cdconmag),
				new RigaPod("pod2", "azienda", true, 0, inizio, null, null, null, true, true, false, null, false, null, null, "dispatcher", null, 0D, 0D, false, 0D, 0D, 0D, 0D, 0D, 0D, "1", 1D, 1D, 1D, false, true, inizio, null, cdconmag),
				new RigaPod("pod3", "azienda", true, 0, inizio, null, null, null, true, true, false, null, false, null, null, "dispatcher", null, 0D, 0D, false, 0D, 0D, 0D, 0D, 0D, 0D, "1", 1D, 1D, 1D, false, true, inizio, null, cdconmag),
				new RigaPod("pod4", "azienda", true, 0, inizio, null, null, null, true, true, false, null, false, null, null, "dispatcher", null, 0D, 0D, false, 0D, 0D, 0D, 0D, 0D, 0D, "1", 1D, 1D, 1D, false, true, inizio, null, cdconmag),
				new RigaPod("xxxx", "azienda", true, 0, inizio, null, null, null, true, true, false, null, false, null, null, "dispatcher", null, 0D, 0D, false, 0D, 0D, 0D, 0D, 0D, 0D, "1", 1D, 1D, 1D, false, true, inizio, null, cdconmag),
		};

	}

	@Override
	public List<RigaPod> getRighePod(int anno, Month mese, String dispatcher,
			TalkManager talkManager, Set<String> pods) {
		// Arrays.asList only wraps the array; copying it into an ArrayList lets callers add or
		// remove entries without touching the stored array. The year, month, dispatcher, talk
		// manager and pod set are all ignored, so any request gets the five rows.
		return new ArrayList<RigaPod>(Arrays.asList(this.righe));
	}

}
