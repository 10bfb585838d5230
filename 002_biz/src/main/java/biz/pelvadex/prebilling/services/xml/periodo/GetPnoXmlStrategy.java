/*
 * Loads one partition's PNO measures for one company into ServiceStatus as the 1G list. Only
 * executePartition works; execute throws, so work must be split by Partition. A new period getter
 * is built on each call because it holds that call's partition.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.AbstractGetXmlStrategy;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.IsolableServiceStrategy;
import biz.pelvadex.prebilling.web.xml.Partition;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.List;

public class GetPnoXmlStrategy  extends AbstractGetXmlStrategy implements IsolableServiceStrategy {
    
    private final String azienda;
    
    public GetPnoXmlStrategy(String azienda, FiltriXml filtri, MisureDao misureDao) {
        super(filtri, misureDao);
        this.azienda = azienda;
    }

    /**
     * Refuses unpartitioned runs on every call.
     */
    @Override
    public boolean execute(ServiceStatus status) {
    	throw new RuntimeException("not allowed");
    }

    @Override
	public boolean executePartition(ServiceStatus status, Partition partition) {
        GetPnoXmlGetter<Mno> periodoGetter = new GetPnoPeriodoXmlGetter(partition);
        List<Mno> misure = getFlussiRaccolta(azienda, TipoFlusso.PNO, periodoGetter);
        status.setPno1GXml(misure);
        // Always reports success; failures can only surface as exceptions.
        return true;
	}

}
