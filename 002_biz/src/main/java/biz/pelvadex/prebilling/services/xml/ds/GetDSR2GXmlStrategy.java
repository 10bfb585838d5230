/*
 * Loads DSR2G measurement flows for one partition of a company into a ServiceStatus, then adds the
 * 2GE measurements read through the GetPnoEA and GetPnoER getters. The steps match the DS2G
 * strategy, and only the flow type handed to the queries differs. executePartition stores the
 * DSR2G list before set2GE runs, and execute refuses every call.
 */
package biz.pelvadex.prebilling.services.xml.ds;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.services.xml.AbstractGetXmlStrategy;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.d479.FlussiGetter2GE;
import biz.pelvadex.prebilling.services.xml.periodo.GetPnoEA;
import biz.pelvadex.prebilling.services.xml.periodo.GetPnoER;
import biz.pelvadex.prebilling.services.xml.periodo.GetPnoXmlGetter;
import biz.pelvadex.prebilling.web.xml.IsolableServiceStrategy;
import biz.pelvadex.prebilling.web.xml.Partition;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.List;

import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class GetDSR2GXmlStrategy extends AbstractGetXmlStrategy implements IsolableServiceStrategy {
    private final String azienda;

    public GetDSR2GXmlStrategy(final String azienda, final FiltriXml filtri, MisureDao misureDao) {
        super(filtri, misureDao);
        this.azienda = azienda;
    }

    @Override
    public boolean executePartition(ServiceStatus status, Partition partition) {
        // The partition travels inside the getter, since getFlussiRaccolta itself takes no
        // partition argument.
        GetPnoXmlGetter<Mno> periodo2GGetter = new GetDSR2GPeriodoXmlGetter(partition);
        List<Mno> misure = this.getFlussiRaccolta(azienda, TipoFlusso.DSR2G, periodo2GGetter);
        status.setDSR2GXml(misure);
        this.set2GE(status, partition, azienda);
        return true;
    }

    /**
     * EA rows decide whether anything is written: if the EA list is empty, the ER query is skipped
     * and all four 2GE fields of status stay as they were.
     */
    private void set2GE(ServiceStatus status, Partition partition, String azienda) {
        FlussiGetter2GE getterA = new GetPnoEA();
        List<Mno2GE> misureA = this.getFlussi(azienda, TipoFlusso.DSR2G, partition, getterA);
        if (!misureA.isEmpty()) {
            FlussiGetter2GE getterR = new GetPnoER();
            List<Mno2GE> misureR = this.getFlussi(azienda, TipoFlusso.DSR2G, partition, getterR);
            ListMap<String, Mno2GE> misureRMap = super.buildMisureMap(misureR);
            status.setMisure2gEA(misureA);
            status.setMisure2gER(super.getMisure(misureRMap, "T"));
            status.setMisure2gERc(super.getMisure(misureRMap, "C"));
            status.setMisure2gERi(super.getMisure(misureRMap, "I"));
        }
    }

    @Override
    public boolean execute(ServiceStatus status) {
        // Only partitioned runs are supported here.
        throw new RuntimeException("not allowed");
    }

}
