/*
 * Runs GetPnoRiallineamentoStrategy for August 2017 with MockGetPnoRiallineamentoStrategyMisureDao
 * on a fresh TestServiceStatus. It expects the run to leave exactly two riallineamento pnos in the
 * status, a count set by what that mock DAO supplies.
 */
package biz.pelvadex.prebilling.services.riallineamento;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class GetPnoRiallineamentoStrategyTest extends TestCase {

	public void testExecute() {
		PrebillingConfiguration configuration = new TestConfiguration();
		
		MockGetPnoRiallineamentoStrategyMisureDao dao = new MockGetPnoRiallineamentoStrategyMisureDao();
		ServiceStatus status = new TestServiceStatus(configuration);
		ServiceStrategy strategy = new GetPnoRiallineamentoStrategy(2017, Month.AUGUST, dao);
		
		strategy.execute(status);
		SafeMap<String, Mno> pnos = status.getRiallineamentoPnos();
		assertEquals(2, pnos.size());
	}

	
}
