/*
 * Gathers the RNV adjustment flows for one azienda into the shared ServiceStatus, in the same
 * sequence as the RNO strategy. One getter serves RNV and RNV2G through the inherited getFlussi,
 * and then the four Pno E aggregation getters query RNV2G. The results depend on the FiltriXml and
 * MisureDao held by the parent.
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

public class GetRnvXmlStrategy extends AbstractGetXmlStrategy {

    private final String azienda;

    public GetRnvXmlStrategy(String azienda, FiltriXml filtri, MisureDao misureDao) {
        super(filtri, misureDao);
        this.azienda = azienda;
    }

    @Override
    public boolean execute(ServiceStatus status) {

        /*
         * RNV
         */
        FlussiGetter<List<Mno>> getter = new GetRnvXmlGetter();
        // The same GetRnvXmlGetter serves RNV2G below; only the TipoFlusso passed in changes, and
        // the getter forwards it to the DAO.
        List<Mno> rnv = getFlussi(this.azienda, TipoFlusso.RNV, getter);
        status.setRnvXml(rnv);

        /*
         * RNV2G
         */
        List<Mno> rnvs2g = getFlussi(azienda, TipoFlusso.RNV2G, getter);
        status.setRnv2GXml(rnvs2g);
        
        // New E getters are built on each execute call; each returns Mno2GE rows through the
        // four-argument getFlussi with a null third argument.
        FlussiGetter2GE getterA = new GetPno2GEa();
        FlussiGetter2GE getterR = new GetPno2GEr();
        FlussiGetter2GE getterRC = new GetPno2GErc();
        FlussiGetter2GE getterRI = new GetPno2GEri();
        
        /*
         * RNV2G per aggregazioni Ea
         */
        List<Mno2GE> rnv2gea = getFlussi(this.azienda, TipoFlusso.RNV2G, null, getterA);
        /*
         * RNV2G per aggregazioni E
         */
        List<Mno2GE> rnv2ger = getFlussi(this.azienda, TipoFlusso.RNV2G, null, getterR);
        /*
         * RNV2G per aggregazioni Erc
         */
        List<Mno2GE> rnv2gerc = getFlussi(this.azienda, TipoFlusso.RNV2G, null, getterRC);
        /*
         * RNV2G per aggregazioni Eri
         */
        List<Mno2GE> rnv2geri = getFlussi(this.azienda, TipoFlusso.RNV2G, null, getterRI);
        
        // These setters run only once all four E queries have returned, so an exception leaves the
        // RNV and RNV2G lists set but none of these.
        status.setRnv2gea(rnv2gea);
        status.setRnv2ger(rnv2ger);
        status.setRnv2gerc(rnv2gerc);
        status.setRnv2geri(rnv2geri);

        // Returns true even when every list is empty.
        return true;
    }

}
