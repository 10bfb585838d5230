/*
 * Gathers the RSN adjustment flows for one azienda and writes each list to the shared
 * ServiceStatus. A single RSN getter runs through the inherited getFlussi for RSN and RSN2G, then
 * the four Pno E aggregation getters query RSN2G, all under the FiltriXml and MisureDao kept by
 * the parent.
 */
package biz.pelvadex.prebilling.services.xml.rettifiche;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.services.xml.AbstractGetXmlStrategy;
import biz.pelvadex.prebilling.services.xml.FlussiGetter;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.d479.FlussiGetter2GE;
import biz.pelvadex.prebilling.services.xml.d479.GetPno2GEa;
import biz.pelvadex.prebilling.services.xml.d479.GetPno2GEr;
import biz.pelvadex.prebilling.services.xml.d479.GetPno2GErc;
import biz.pelvadex.prebilling.services.xml.d479.GetPno2GEri;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.List;

public class GetRsnXmlStrategy extends AbstractGetXmlStrategy {

    private final String azienda;

    public GetRsnXmlStrategy(String azienda, FiltriXml filtri, MisureDao misureDao) {
        super(filtri, misureDao);
        this.azienda = azienda;
    }

    @Override
    public boolean execute(ServiceStatus status) {

        /*
         * RSN
         */
        FlussiGetter<List<Mno>> getter = new GetRsnXmlGetter();
        // The getter forwards the flow type to the DAO, which is why the RSN2G call below reuses
        // it and changes only the TipoFlusso.
        List<Mno> rsn = getFlussi(this.azienda, TipoFlusso.RSN, getter);
        status.setRsnXml(rsn);

        /*
         * RSN2G
         */
        List<Mno> rsns2g = getFlussi(azienda, TipoFlusso.RSN2G, getter);
        status.setRsn2GXml(rsns2g);
        
        // Each of these returns Mno2GE lists and is passed as the fourth argument of getFlussi,
        // with null in the third.
        FlussiGetter2GE getterA = new GetPno2GEa();
        FlussiGetter2GE getterR = new GetPno2GEr();
        FlussiGetter2GE getterRC = new GetPno2GErc();
        FlussiGetter2GE getterRI = new GetPno2GEri();
        
        /*
         * RSN2G per aggregazioni Ea
         */
        List<Mno2GE> rsn2gea = getFlussi(this.azienda, TipoFlusso.RSN2G, null, getterA);
        /*
         * RSN2G per aggregazioni E
         */
        List<Mno2GE> rsn2ger = getFlussi(this.azienda, TipoFlusso.RSN2G, null, getterR);
        /*
         * RSN2G per aggregazioni Erc
         */
        List<Mno2GE> rsn2gerc = getFlussi(this.azienda, TipoFlusso.RSN2G, null, getterRC);
        /*
         * RSN2G per aggregazioni Eri
         */
        List<Mno2GE> rsn2geri = getFlussi(this.azienda, TipoFlusso.RSN2G, null, getterRI);
        
        // These are written only after all four E queries returned; an exception in any of them
        // leaves RSN and RSN2G on status but none of these four.
        status.setRsn2gea(rsn2gea);
        status.setRsn2ger(rsn2ger);
        status.setRsn2gerc(rsn2gerc);
        status.setRsn2geri(rsn2geri);

        // Reports success whatever the lists contain, an empty result included.
        return true;
    }

}
