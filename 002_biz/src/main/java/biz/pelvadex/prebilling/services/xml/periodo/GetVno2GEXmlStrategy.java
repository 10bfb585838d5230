/*
 * Loads the VNO2G A and R series for one company, using the getters from the d479 package, and
 * stores both in ServiceStatus. Unlike GetPno2GXmlStrategy, the R series is read even when the A
 * series is empty, and neither list is regrouped by key.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.services.xml.AbstractGetXmlStrategy;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.d479.FlussiGetter2GE;
import biz.pelvadex.prebilling.services.xml.d479.GetPno2GEa;
import biz.pelvadex.prebilling.services.xml.d479.GetPno2GEr;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.List;

public class GetVno2GEXmlStrategy extends AbstractGetXmlStrategy {

    
    private String azienda;

    public GetVno2GEXmlStrategy(String azienda, FiltriXml filtri, MisureDao misureDao) {
        super(filtri, misureDao);
        this.azienda = azienda;
    }

    @Override
    public boolean execute(ServiceStatus status) {
        FlussiGetter2GE getterA = new GetPno2GEa();
        FlussiGetter2GE getterR = new GetPno2GEr();
        // A null partition is passed to both queries, so this strategy does not limit them to a
        // partition.
        List<Mno2GE> vno2gea = getFlussi(azienda, TipoFlusso.VNO2G, null, getterA);
        List<Mno2GE> vno2ger  = getFlussi(azienda, TipoFlusso.VNO2G, null, getterR);
        // Both setters are called every time, even with empty lists, replacing any previous
        // values.
        status.setVno2gea(vno2gea);
        status.setVno2ger(vno2ger);
        return true;
    }
    
    

}
