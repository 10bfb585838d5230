/*
 * Loads the VNO and PDO2GRV readings for a pod list fixed at construction, keeping only the states
 * in StrategyHelper.STATI, and stores both sets in the ServiceStatus.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Misure;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.util.List;

public class GetVnoStrategy implements ServiceStrategy {

    private final MisureDao dao;
    private final List<String> pods;

    public GetVnoStrategy(List<String> pods, MisureDao dao) {
        this.pods = pods;
        this.dao = dao;
    }

    @Override
    public boolean execute(ServiceStatus status) {

        // Both queries use the same pods and state filter. execute returns true whatever the DAO
        // returns.
        Misure<Mno> vnos = this.dao.getVnos(this.pods, StrategyHelper.STATI);
        status.setVno(vnos);

        Misure<Mno> pdo2grv = this.dao.getPdo2GRV(this.pods, StrategyHelper.STATI);
        status.setPdo2GRV(pdo2grv);

        return true;
    }
}
