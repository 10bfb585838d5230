/*
 * Runs GetPivStrategy against GetPivMockGiadaDao and checks that, after execute, the service
 * status exposes a piv map with exactly the records the mock returned. setUp builds a fresh
 * strategy before each test, so no run sees state left by an earlier one.
 */
package biz.pelvadex.prebilling.services;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.services.common.GetPivStrategy;

import java.util.ArrayList;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class GetPivStrategyTest extends TestCase {

    /**
     * Rebuilt in setUp for every test method.
     */
    private GetPivStrategy strategy;

    @Override
    public void setUp() throws Exception {
        super.setUp();
        final GiadaDao dao = new GetPivMockGiadaDao();
        // The mock DAO ignores year, month, azienda, the pod list and the last argument, so their
        // values do not affect the result.
        this.strategy = new GetPivStrategy(2020, Month.JANUARY, "", new ArrayList<String>(), dao,
                null);
    }

    public void testExecute() {
        final PrebillingConfiguration configuration = new TestConfiguration();
        final ServiceStatus status = new TestServiceStatus(configuration);
        // execute reads the PraticaVolo records from the DAO and the test then reads them back
        // through status.getPiv().
        this.strategy.execute(status);
        final ListMap<String, PraticaVolo> piv = status.getPiv();
        // Three is the number of records GetPivMockGiadaDao builds, so changing the mock means
        // changing this figure.
        this.assertEquals(3, piv.size());
    }
}
