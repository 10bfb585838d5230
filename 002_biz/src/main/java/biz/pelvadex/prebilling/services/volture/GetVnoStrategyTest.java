/*
 * Unit test that runs GetVnoStrategy with an empty pod list and a mock measurement DAO, then
 * checks that the VNO collection on a fresh test status is empty; setUp builds a new strategy
 * before each test method, so no state carries over between tests.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Misure;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.letture.MockMisureDao;

import java.util.ArrayList;

import junit.framework.TestCase;

public class GetVnoStrategyTest extends TestCase {

	private GetVnoStrategy strategy;
	
	@Override
	public void setUp() throws Exception {
		super.setUp();
		MisureDao dao = new MockMisureDao();
		// Built with an empty pod list and MockMisureDao; testExecute passes only while this
		// pair yields zero VNO records.
		strategy = new GetVnoStrategy(new ArrayList<String>(), dao);
	}
	
	public void testExecute() {
		PrebillingConfiguration configuration = new TestConfiguration();
		ServiceStatus status = new TestServiceStatus(configuration);
		strategy.execute(status);
		// The check reads the VNO records back from the status passed to execute, not from a
		// return value.
		Misure<Mno> vnos = status.getVno();
		assertEquals(0, vnos.size());
	}
}
