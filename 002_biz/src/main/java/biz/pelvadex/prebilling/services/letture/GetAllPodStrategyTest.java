/*
 * Runs GetAllPodStrategy for June 2016 against GetAllPodMockGiadaDao. It checks that the pod map
 * stored in the status has one pod per distinct code among the four mock rows, with 1, 2 and 0
 * getSpecificheTecniche entries for pods 1, 2 and 3.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.DefaultPodMap;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.services.riallineamento.GetAllPodStrategy;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;

public class GetAllPodStrategyTest extends TestCase {

	private GetAllPodStrategy strategy;
	
	@Override
	public void setUp() throws Exception {		
		super.setUp();
		// The strategy gets the mock DAO here, so every test sees the same four fixed rows
		// whatever arguments are passed.
		GiadaDao dao = new GetAllPodMockGiadaDao();
		PrebillingConfiguration configuration = new TestConfiguration();
		strategy = new GetAllPodStrategy(2016, Month.JUNE, configuration, dao);
	}
	
	public void testExecute() throws DataNotFoundException {
		PrebillingConfiguration configuration = new TestConfiguration();
		ServiceStatus status = new TestServiceStatus(configuration);
		strategy.execute(status);
		DefaultPodMap podMap = status.getAllPods();
		// There are four rows but only three distinct codes, because the two rows of pod 2
		// collapse into one pod.
		assertEquals(3, podMap.size());
		Pod pod = podMap.get("1");
		assertEquals("1", pod.getCodice());
		assertEquals(1, pod.getSpecificheTecniche().size());
		pod = podMap.get("2");
		assertEquals("2", pod.getCodice());
		assertEquals(2, pod.getSpecificheTecniche().size());
		pod = podMap.get("3");
		assertEquals("3", pod.getCodice());
		assertEquals(0, pod.getSpecificheTecniche().size());
	}

}
