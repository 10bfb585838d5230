package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ListMapKeyDate;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Sof;

import junit.framework.TestCase;

public class GetSofStrategyTest extends TestCase {

    private GetSofStrategy strategy;

    @Override
    public void setUp() throws Exception {
        super.setUp();
        // Fully qualified because this package has its own MockMisureDao. A plain name would
        // resolve to that one instead of the letture mock.
        MisureDao dao = new biz.pelvadex.prebilling.services.letture.MockMisureDao();
        strategy = new GetSofStrategy("", dao, null);
    }

    public void testExecute() {
        PrebillingConfiguration configuration = new TestConfiguration();
        ServiceStatus status = new TestServiceStatus(configuration);
        strategy.execute(status);
        ListMapKeyDate<Sof> sofs = status.getSofs();
        // A fresh status run against this DAO must yield no sofs.
        assertEquals(0, sofs.size());
    }
}
