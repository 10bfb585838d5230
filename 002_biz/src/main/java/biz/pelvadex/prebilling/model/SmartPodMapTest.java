/*
 * Checks that SmartPodMap fetches pod rows from the DAO once and answers every later lookup from
 * that first load. A known code returns its Pod, unknown codes throw DataNotFoundException, and
 * none of these calls reloads.
 */
package biz.pelvadex.prebilling.model;

import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.SmartPodMap;

import java.util.ArrayList;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;

public class SmartPodMapTest extends TestCase {

	public void testGet() throws DataNotFoundException {
		
		SmartPodTestMockGiadaDao dao = new SmartPodTestMockGiadaDao();
		SmartPodMap podMap = new SmartPodMap(2019, Month.APRIL, new ArrayList<String>(), dao, null);
		
		Pod pod = podMap.get("pod");
		assertEquals("pod", pod.getCodice());
		assertEquals(1, dao.getCount());
		
		try {
			podMap.get("");
			fail("dovrebbe fallire");
		} catch (DataNotFoundException e) {
			
		}
		// The DAO count stays at 1 after a miss, so a failed lookup does not trigger another
		// fetch.
		assertEquals(1, dao.getCount());
		
		pod = podMap.get("pod");
		assertEquals("pod", pod.getCodice());
		assertEquals(1, dao.getCount());
		
		try {
			podMap.get("podoltre");
			fail("dovrebbe fallire");
		} catch (DataNotFoundException e) {
			
		}
		assertEquals(1, dao.getCount());
		
		pod = podMap.get("pod");
		assertEquals("pod", pod.getCodice());
		assertEquals(1, dao.getCount());
		
		pod = podMap.get("pod");
		assertEquals("pod", pod.getCodice());
		assertEquals(1, dao.getCount());
	}
}
