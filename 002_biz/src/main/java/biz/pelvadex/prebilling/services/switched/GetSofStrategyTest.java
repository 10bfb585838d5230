/*
 * Runs GetSofStrategy with an empty pod list, MockMisureDao and a null last argument, then expects
 * the status's sof collection to be empty. setUp rebuilds the strategy before every test method,
 * so no state carries over between tests.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ListMapKeyDate;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.services.letture.MockMisureDao;

import java.util.ArrayList;

import junit.framework.TestCase;

public class GetSofStrategyTest extends TestCase {

    private GetSofStrategy strategy;

    @Override
    public void setUp() throws Exception {
        super.setUp();
        MisureDao dao = new MockMisureDao();
        strategy = new GetSofStrategy(new ArrayList<String>(), dao, null);
    }

    public void testExecute() {
        PrebillingConfiguration configuration = new TestConfiguration();
        ServiceStatus status = new TestServiceStatus(configuration);
        strategy.execute(status);
        ListMapKeyDate<Sof> sofs = status.getSofs();
        assertEquals(0, sofs.size());
    }
}
