/*
 * For the RTR2G flow, setFlussi stores only the result of its own query through GetMnoXmlGetter.
 * The list the base passes in is not written to the status.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.FlussiGetter;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.List;

public class GetRtr2gXmlStrategy extends AbstractGetMnoXmlStrategy {

    public GetRtr2gXmlStrategy(String azienda, FiltriXml filtri, MisureDao misureDao) {
        super(azienda, filtri, misureDao, TipoFlusso.RTR2G);
    }

    @Override
    protected void setFlussi(List<Mno> flussi, ServiceStatus status) {
        // A new getter is made on each call, and the RTR2G flow type is passed again explicitly.
        FlussiGetter<List<Mno>> rtr2GRGetter = new GetMnoXmlGetter();
        List<Mno> rtr2GRXml = getFlussi(azienda, TipoFlusso.RTR2G, rtr2GRGetter);
        status.setRtr2GRXml(rtr2GRXml);
    }

}
