/*
 * Reads the reseller list from PrebillingDao and stores it in the ServiceStatus; execute returns
 * true without inspecting the list.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.List;

public class GetResellersStrategy implements ServiceStrategy {

    private PrebillingDao dao;

    public GetResellersStrategy(PrebillingDao dao) {
        this.dao = dao;
    }

    @Override
    public boolean execute(ServiceStatus status) {
        List<Reseller> resellers = dao.getResellers();
        status.setResellers(resellers);
        return true;
    }

}
