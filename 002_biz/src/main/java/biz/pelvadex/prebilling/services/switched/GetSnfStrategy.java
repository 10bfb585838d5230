/*
 * Loads the Snf records for the configured pods and measure states through MisureDao and stores
 * them on the shared ServiceStatus.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.List;

public class GetSnfStrategy implements ServiceStrategy {
    private final MisureDao misureDao;
    private final Iterable<StatoMisure> stati;
    private final List<String> pods;

    public GetSnfStrategy(List<String> pods, MisureDao misureDao, Iterable<StatoMisure> stati) {
        super();
        this.pods = pods;
        this.misureDao = misureDao;
        this.stati = stati;
    }

    @Override
    public boolean execute(ServiceStatus status) {
        List<Snf> snfs = misureDao.getSnfs(this.pods, this.stati);
        status.setSnfs(snfs);
        // Always returns true; an exception from the DAO propagates instead of becoming a false
        // result.
        return true;
    }
}
