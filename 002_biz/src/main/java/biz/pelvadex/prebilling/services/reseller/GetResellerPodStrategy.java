/*
 * Fetches from GiadaDao the ResellerPodMap for one year and month and stores it on the status.
 * SetResellerStrategy later reads it there to resolve each record's company. It always returns
 * true.
 */
package biz.pelvadex.prebilling.services.reseller;

import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import org.lanbenex.pelvadex.calendar.Month;

public class GetResellerPodStrategy implements ServiceStrategy {

    // fields
    private final int anno;
    private final Month mese;
    private final GiadaDao giadaDao;

    // constructors
    public GetResellerPodStrategy(int anno, Month mese, GiadaDao giadaDao) {
        this.anno = anno;
        this.mese = mese;
        this.giadaDao = giadaDao;
    }

    // methods
    @Override
    public boolean execute(ServiceStatus status) {
        ResellerPodMap resellerPodMap = giadaDao.getResellerPod(anno, mese);
        status.setResellerPodMap(resellerPodMap);
        return true;
    }

}
