/*
 * Fetches the Sof records for one pod and reseller between a start and an end date through
 * MisureDao, and puts the list on the shared ServiceStatus for the pod XML export. Every input is
 * fixed at construction, so repeated execute calls rerun the same query.
 */
package biz.pelvadex.prebilling.services.xml.pod;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.Date;
import java.util.List;

public class GetSofXmlPodStrategy implements ServiceStrategy {
    
    private final String pod;
    private final MisureDao misureDao;
    private final Date dataInizio;
    private final Date dataFine;
    private final String reseller;
    
    public GetSofXmlPodStrategy(String pod, Date dinizio, Date dfine, String reseller, MisureDao misureDao) {
        this.pod = pod;
        this.misureDao = misureDao;
        this.dataInizio = dinizio;
        this.dataFine = dfine;
        this.reseller = reseller;
    }
    

    @Override
    public boolean execute(ServiceStatus status) {
        // The argument order here is pod, reseller, start, end; the Vnos variant of the DAO puts
        // the reseller last.
        List<Sof> sofs = misureDao.getSofPod(this.pod, this.reseller, this.dataInizio, this.dataFine);
        status.setSofsXmlPod(sofs);
        // Returns true whatever the list holds, an empty one included.
        return true;
    }
}
