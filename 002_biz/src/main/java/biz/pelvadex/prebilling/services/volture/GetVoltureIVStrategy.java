/*
 * Loads the internal volture flows for a pod list fixed at construction and stores them in the
 * ServiceStatus as a map of flow lists, keyed by string. execute always returns true.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.volture.model.FlussoInterno;

import java.util.List;
import java.util.Map;

public class GetVoltureIVStrategy implements ServiceStrategy {

    private final MisureDao misureDao;
    private final List<String> pods;

    public GetVoltureIVStrategy(List<String> pods, MisureDao misureDao) {
        this.pods = pods;
        this.misureDao = misureDao;
    }

    @Override
    public boolean execute(ServiceStatus status) {
        Map<String, List<FlussoInterno>> voltureIV = this.misureDao.getVoltureIV(this.pods);
        status.setVoltureIV(voltureIV);
        return true;
    }

}
