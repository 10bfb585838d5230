/*
 * Fetches the Mno records for one pod, date range and reseller through MisureDao and stores them
 * on the shared ServiceStatus as the pod's VNO list for XML export. Each execute call runs one
 * query and then reports success.
 */
package biz.pelvadex.prebilling.services.xml.pod;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.Date;
import java.util.List;

public class GetVnosXmlPodStrategy implements ServiceStrategy {
    private String pod;
    private MisureDao misureDao;
    private final Date dataInizio;
    private final Date dataFine;
    private final String reseller;
    
    public GetVnosXmlPodStrategy(String pod, Date dinizio, Date dfine, String reseller, MisureDao misureDao) {
        this.pod = pod;
        this.misureDao = misureDao;
        this.dataInizio = dinizio;
        this.dataFine = dfine;
        this.reseller = reseller;
        
    }
    
    @Override
    public boolean execute(ServiceStatus status) {
        // The DAO takes pod, start, end, reseller here, unlike getSofPod, where the reseller comes
        // second.
        List<Mno> vnos = misureDao.getVnosPodXml(this.pod, this.dataInizio, this.dataFine, this.reseller);
        status.setVnosXmlPod(vnos);
        return true;
    }
    
}
