/*
 * Stores the RT measures that the AbstractGetMnoXmlStrategy base hands to setFlussi, then, in the
 * same call, loads and stores the RT2G list through a period getter.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.List;

public class GetRtXmlStrategy extends AbstractGetMnoXmlStrategy {

    public GetRtXmlStrategy(String azienda, FiltriXml filtri, MisureDao misureDao) {
        super(azienda, filtri, misureDao, TipoFlusso.RT);
    }

    @Override
    protected void setFlussi(List<Mno> flussi, ServiceStatus status) {
        status.setRtXml(flussi);
        // No partition is given here, so the getter forwards null to the DAO.
        GetPnoPeriodoXmlGetter periodoGetter = new GetPnoPeriodoXmlGetter(null);
        List<Mno> rt2GPeriodo = getFlussiRaccolta(azienda, TipoFlusso.RT2G, periodoGetter);
        status.setRt2GXml(rt2GPeriodo);
    }

    
}
