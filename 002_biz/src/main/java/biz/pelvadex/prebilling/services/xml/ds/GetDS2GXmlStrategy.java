/*
 * Loads DS2G measurement flows for one partition of a company into a ServiceStatus, then adds the
 * 2GE measurements read through the GetPnoEA and GetPnoER getters. Work runs only per partition:
 * executePartition stores the DS2G list first and then calls set2GE, while execute refuses every
 * call. The company code is fixed at construction and used by both steps.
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

public class GetDS2GXmlStrategy extends AbstractGetXmlStrategy implements IsolableServiceStrategy {
    private final String azienda;

    public GetDS2GXmlStrategy(final String azienda, final FiltriXml filtri, MisureDao misureDao) {
        super(filtri, misureDao);
        this.azienda = azienda;
    }

    @Override
    public boolean executePartition(ServiceStatus status, Partition partition) {
        // The partition is bound into the getter here, because getFlussiRaccolta is given only the
        // company, the flow type and the getter.
        GetPnoXmlGetter<Mno> periodo2GGetter = new GetDS2GPeriodoXmlGetter(partition);
        List<Mno> misure = this.getFlussiRaccolta(azienda, TipoFlusso.DS2G, periodo2GGetter);
        status.setDS2GXml(misure);
        this.set2GE(status, partition, azienda);
        return true;
    }

    /**
     * The ER query runs only when the EA query returns rows; with no EA rows none of the four 2GE
     * fields of status is written, so they keep whatever value they already held.
     */
    private void set2GE(ServiceStatus status, Partition partition, String azienda) {
        FlussiGetter2GE getterA = new GetPnoEA();
        List<Mno2GE> misureA = this.getFlussi(azienda, TipoFlusso.DS2G, partition, getterA);
        if (!misureA.isEmpty()) {
            FlussiGetter2GE getterR = new GetPnoER();
            List<Mno2GE> misureR = this.getFlussi(azienda, TipoFlusso.DS2G, partition, getterR);
            ListMap<String, Mno2GE> misureRMap = super.buildMisureMap(misureR);
            status.setMisure2gEA(misureA);
            status.setMisure2gER(super.getMisure(misureRMap, "T"));
            status.setMisure2gERc(super.getMisure(misureRMap, "C"));
            status.setMisure2gERi(super.getMisure(misureRMap, "I"));
        }
    }

    @Override
    public boolean execute(ServiceStatus status) {
        // Unpartitioned runs are rejected, so callers must go through executePartition.
        throw new RuntimeException("not allowed");
    }

}
