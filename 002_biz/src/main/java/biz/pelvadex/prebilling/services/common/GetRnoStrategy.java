/*
 * Fetches the Rno records for one reseller and a POD list from MisureDao and adds them to the
 * ServiceStatus; execute always returns true.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Rno;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.List;

public class GetRnoStrategy implements ServiceStrategy {

    private final Reseller reseller;
    private final List<String> pods;
    private final MisureDao dao;

    public GetRnoStrategy(Reseller reseller, List<String> pods, MisureDao dao) {
        this.reseller = reseller;
        this.pods = pods;
        this.dao = dao;
    }

    @Override
    public boolean execute(ServiceStatus status) {
        // The reseller's codice is what the DAO receives as azienda.
        String azienda = reseller.getCodice();
        List<Rno> rnos = dao.getRno(azienda, pods);
        status.addRno(rnos);
        return true;
    }

}
