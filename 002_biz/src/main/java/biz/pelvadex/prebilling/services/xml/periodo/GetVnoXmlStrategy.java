/*
 * Stores the VNO measures that the AbstractGetMnoXmlStrategy base hands to setFlussi, then loads
 * the VNO2G list through a period getter and stores it as the 2G list.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.List;

public class GetVnoXmlStrategy extends AbstractGetMnoXmlStrategy {

    public GetVnoXmlStrategy(String azienda, FiltriXml filtri, MisureDao misureDao) {
        super(azienda, filtri, misureDao, TipoFlusso.VNO);
    }

    @Override
    protected void setFlussi(List<Mno> flussi, ServiceStatus status) {
        status.setVnosXml(flussi);
        // No partition is given here, so the getter forwards null to the DAO.
        GetPnoPeriodoXmlGetter periodoGetter = new GetPnoPeriodoXmlGetter(null);
        List<Mno> vnos2GPeriodo = getFlussiRaccolta(azienda, TipoFlusso.VNO2G, periodoGetter);
        status.setVno2GXml(vnos2GPeriodo);
    }

    
}
