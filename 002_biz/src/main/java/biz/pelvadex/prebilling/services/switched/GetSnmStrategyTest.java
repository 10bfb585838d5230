/*
 * Checks that GetSnmStrategy, given an empty pod list, leaves the status with no snm entries. Its
 * misure DAO is a GetSnmMockMisureDao, and that mock's getSnm returns a new empty list for any
 * input. JUnit calls setUp before each test method, so every test runs on a freshly built
 * strategy.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.NullMockGiadaDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;

import java.util.ArrayList;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.structures.listmap.ListMapKey;

public class GetSnmStrategyTest extends TestCase {

    private GetSnmStrategy strategy;

    @Override
    public void setUp() throws Exception {
        super.setUp();
        MisureDao misureDao = new GetSnmMockMisureDao();
        GiadaDao giadaDao = new NullMockGiadaDao();
        // Empty pod list, null last argument and the null giada mock. Only the misure DAO
        // supplies data, and it returns no Mno.
        strategy = new GetSnmStrategy(new ArrayList<String>(), misureDao, giadaDao, null);
    }

    public void testExecute() {
        PrebillingConfiguration configuration = new TestConfiguration();
        ServiceStatus status = new TestServiceStatus(configuration);
        strategy.execute(status);
        ListMapKey<String, Mno> snms = status.getSnms();
        // Zero is expected because the only data source, GetSnmMockMisureDao.getSnm, yields no Mno
        // at all.
        assertEquals(0, snms.size());
    }
}
