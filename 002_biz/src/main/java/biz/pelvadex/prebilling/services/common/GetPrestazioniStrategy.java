/*
 * Loads the prestazioni returned by MisureDao, grouped by string key in a SafeListMap, and sets
 * them on the ServiceStatus; execute always returns true.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

public class GetPrestazioniStrategy implements ServiceStrategy {

    private final MisureDao misureDao;

    public GetPrestazioniStrategy(MisureDao misureDao) {
        this.misureDao = misureDao;
    }

    @Override
    public boolean execute(ServiceStatus status) {

        // No filter is passed; the DAO alone decides which prestazioni are returned.
        SafeListMap<String, Prestazione> prestazioni = misureDao
                .getPrestazioni();

        status.setPrestazioni(prestazioni);
        return true;
    }

}
