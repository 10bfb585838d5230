/*
 * Gathers the RNO adjustment flows for one azienda and stores each list on the shared
 * ServiceStatus. The inherited getFlussi, built on the parent's FiltriXml and MisureDao, is called
 * first with the RNO getter for RNO and RNO2G, then with four E aggregation getters for RNO2G. The
 * E getters are the Pno variants, also used by the RNV and RSN strategies.
 */
package biz.pelvadex.prebilling.services.xml.rettifiche;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.services.xml.AbstractGetXmlStrategy;
import biz.pelvadex.prebilling.services.xml.FlussiGetterDefault;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.d479.FlussiGetter2GE;
import biz.pelvadex.prebilling.services.xml.d479.GetPno2GEa;
import biz.pelvadex.prebilling.services.xml.d479.GetPno2GEr;
import biz.pelvadex.prebilling.services.xml.d479.GetPno2GErc;
import biz.pelvadex.prebilling.services.xml.d479.GetPno2GEri;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.List;

public class GetRnoXmlStrategy extends AbstractGetXmlStrategy {

    private final String azienda;

    public GetRnoXmlStrategy(String azienda, FiltriXml filtri, MisureDao dao) {
        super(filtri, dao);
        this.azienda = azienda;
    }

    @Override
    public boolean execute(ServiceStatus status) {

        /*
         * RNO
         */
        FlussiGetterDefault<Mno> getter = new GetRnoXmlGetter();
        // One getter instance serves both RNO and RNO2G because it forwards the flow type to the
        // DAO, so only the type argument changes between the two calls.
        List<Mno> rnos = getFlussi(this.azienda, TipoFlusso.RNO, getter);
        status.setRnoXml(rnos);
        
        /*
         * RNO2G
         */
        List<Mno> rnos2g = getFlussi(azienda, TipoFlusso.RNO2G, getter);
        status.setRno2GXml(rnos2g);
        
        // These getters go through the four-argument getFlussi overload with a null third argument
        // and return Mno2GE lists.
        FlussiGetter2GE getterA = new GetPno2GEa();
        FlussiGetter2GE getterR = new GetPno2GEr();
        FlussiGetter2GE getterRC = new GetPno2GErc();
        FlussiGetter2GE getterRI = new GetPno2GEri();
        
        /*
         * RNO2G per aggregazioni Ea
         */
        List<Mno2GE> rno2gea = getFlussi(this.azienda, TipoFlusso.RNO2G, null, getterA);
        /*
         * RNO2G per aggregazioni E
         */
        List<Mno2GE> rno2ger = getFlussi(this.azienda, TipoFlusso.RNO2G, null, getterR);
        /*
         * RNO2G per aggregazioni Erc
         */
        List<Mno2GE> rno2gerc = getFlussi(this.azienda, TipoFlusso.RNO2G, null, getterRC);
        /*
         * RNO2G per aggregazioni Eri
         */
        List<Mno2GE> rno2geri = getFlussi(this.azienda, TipoFlusso.RNO2G, null, getterRI);
        
        // These are stored only after all four E queries ran; an exception in any of them leaves
        // these four fields unset while RNO and RNO2G are already set.
        status.setRno2gea(rno2gea);
        status.setRno2ger(rno2ger);
        status.setRno2gerc(rno2gerc);
        status.setRno2geri(rno2geri);
        
        // Returns true regardless of how many records came back.
        return true;
    }

}
