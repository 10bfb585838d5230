/*
 * Gathers every RFO adjustment flow for one azienda and stores each list on the shared
 * ServiceStatus. execute runs a fixed series of queries through the inherited getFlussi, which
 * uses the FiltriXml and MisureDao handed to the parent constructor. First comes plain RFO through
 * the local DAO getter, then RFO2G records for NR loads and for R aggregations through getters
 * that carry the TalkManager, and finally four RFO2G E aggregation variants. Each result goes to
 * its own status setter.
 */
package biz.pelvadex.prebilling.services.xml.rettifiche;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.xml.AbstractGetXmlStrategy;
import biz.pelvadex.prebilling.services.xml.FlussiGetter;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.d479.FlussiGetter2GE;
import biz.pelvadex.prebilling.services.xml.d479.GetPdo2GRXmlGetter;
import biz.pelvadex.prebilling.services.xml.d479.GetPdo2gREa;
import biz.pelvadex.prebilling.services.xml.d479.GetPdo2gREr;
import biz.pelvadex.prebilling.services.xml.d479.GetPdo2gRErc;
import biz.pelvadex.prebilling.services.xml.d479.GetPdo2gREri;
import biz.pelvadex.prebilling.services.xml.d479.PdoXmlGetter;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class GetRfoXmlStrategy extends AbstractGetXmlStrategy {
    
    private final String azienda;
    private final TalkManager talkManager;
    
    public GetRfoXmlStrategy(String azienda, FiltriXml filtri, MisureDao misureDao, TalkManager talkManager) {
        super(filtri, misureDao);
        this.azienda = azienda;
        this.talkManager = talkManager;
    }

    @Override
    public boolean execute(ServiceStatus status) {
        
        /*
         * RFO
         */
        FlussiGetter<List<Pdo>> getter = new GetRfoXmlGetter();
        // GetRfoXmlGetter never forwards the flow type to the DAO, so RFO here matters only to
        // getFlussi itself.
        List<Pdo> rfos = getFlussi(this.azienda, TipoFlusso.RFO, getter);
                
        status.setRfosXml(rfos);

        /*
         * RFO2G per caricamenti NR
         */
        FlussiGetter<List<Pdo>> rfo2GNRGetter = new PdoXmlGetter("NR", null, talkManager);
        
        // This query and the next one both use RFO2G; only the getter tells them apart, here a
        // PdoXmlGetter built with "NR" and a null second argument.
        List<Pdo> rfo2GNR = getFlussi(this.azienda, TipoFlusso.RFO2G, rfo2GNRGetter);
        
        status.setRfo2GNRXml(rfo2GNR);
        
        /*
         * RFO2G per aggregazioni R
         */
        FlussiGetter<List<Mno>> rfo2GRGetter = new GetPdo2GRXmlGetter(talkManager, null);
        // This getter yields Mno rather than Pdo, so its list goes to a separate status field.
        List<Mno> rfo2GRXml = getFlussi(this.azienda, TipoFlusso.RFO2G, rfo2GRGetter);

        status.setRfo2GRXml(rfo2GRXml);
        
        // The E getters go through the four-argument getFlussi overload with a null third argument
        // and return Mno2GE lists. They are the Pdo variants, unlike the Pno ones used by the RNO,
        // RNV and RSN strategies.
        FlussiGetter2GE getterA = new GetPdo2gREa();
        FlussiGetter2GE getterR = new GetPdo2gREr();
        FlussiGetter2GE getterRC = new GetPdo2gRErc();
        FlussiGetter2GE getterRI = new GetPdo2gREri();
        
        /*
         * RFO2G per aggregazioni Ea
         */
        List<Mno2GE> rfo2gea = getFlussi(this.azienda, TipoFlusso.RFO2G, null, getterA);
        /*
         * RFO2G per aggregazioni E
         */
        List<Mno2GE> rfo2ger = getFlussi(this.azienda, TipoFlusso.RFO2G, null, getterR);
        /*
         * RFO2G per aggregazioni Erc
         */
        List<Mno2GE> rfo2gerc = getFlussi(this.azienda, TipoFlusso.RFO2G, null, getterRC);
        /*
         * RFO2G per aggregazioni Eri
         */
        List<Mno2GE> rfo2geri = getFlussi(this.azienda, TipoFlusso.RFO2G, null, getterRI);
        
        // The four E lists are stored only after all four queries ran, so an exception in any of
        // them leaves none of these set, while the RFO, NR and R lists are already on status.
        status.setRfo2gREa(rfo2gea);
        status.setRfo2gRer(rfo2ger);
        status.setRfo2gRerc(rfo2gerc);
        status.setRfo2gReri(rfo2geri);
        
        // Reports success even when every list is empty.
        return true;
    }

}
