/*
 * Checks that GetOfferteStrategy, given a DAO returning a single offer, reports success and leaves
 * an offer map on the service status.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.prebilling.Offerta;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class GetOfferteStrategyTest extends TestCase {

	public void testExecute() {
		PrebillingConfiguration config = new TestConfiguration();
		ServiceStatus status = new TestServiceStatus(config);
		NonemptyOfferteMockDao dao = new NonemptyOfferteMockDao();
		GetOfferteStrategy getter = new GetOfferteStrategy(dao);
		boolean result = getter.execute(status);
		assertTrue(result);
		// Only non-null is asserted here; the map's size and keys are not checked.
		SafeMap<String, Offerta> offerte = status.getOfferte();
		assertNotNull(offerte);
	}

}
