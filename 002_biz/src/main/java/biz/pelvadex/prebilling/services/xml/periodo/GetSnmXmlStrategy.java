/*
 * Loads the SNM and SNM2G measure lists for one company and stores them in ServiceStatus as the 1G
 * and 2G lists. Both queries use the same stateless GetSnmXmlGetter and differ only in the flow
 * type passed.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.AbstractGetXmlStrategy;
import biz.pelvadex.prebilling.services.xml.FlussiGetter;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.List;

public class GetSnmXmlStrategy extends AbstractGetXmlStrategy {
    
    private final String azienda;
    
    public GetSnmXmlStrategy(String azienda, FiltriXml filtri, MisureDao misureDao) {
        super(filtri, misureDao);
        this.azienda = azienda;
    }

    @Override
    public boolean execute(ServiceStatus status) {
        FlussiGetter<List<Mno>> getter = new GetSnmXmlGetter();
        List<Mno> snms1G = getFlussi(azienda, TipoFlusso.SNM, getter);
        status.setSnms1GXml(snms1G);
        // Runs even when the SNM list is empty; the two queries are independent.
        List<Mno> snms2G = getFlussi(azienda, TipoFlusso.SNM2G, getter);
        status.setSnms2GXml(snms2G);
        // Always reports success; failures can only surface as exceptions.
        return true;
    }

}
