/*
 * Loads the Sof records for the configured pods and measure states through the DAO and stores them
 * on the ServiceStatus for later steps.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.List;

public class GetSofStrategy implements ServiceStrategy {
    private final MisureDao dao;
    private final Iterable<StatoMisure> stati;
    private final List<String> pods;

    public GetSofStrategy(List<String> pods, MisureDao dao, Iterable<StatoMisure> stati) {
        super();
        this.pods = pods;
        this.dao = dao;
        this.stati = stati;
    }

    @Override
    public boolean execute(ServiceStatus status) {
        List<Sof> sofs = dao.getSofs(this.pods, this.stati);
        status.setSofs(sofs);
        // Always returns true; any exception from the DAO call propagates rather than turning into
        // a false result.
        return true;
    }
}
