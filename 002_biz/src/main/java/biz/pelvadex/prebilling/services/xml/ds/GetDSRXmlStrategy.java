/*
 * Loads DSR measurement flows for a company and stores them in the status as the 1G DSR list.
 * Unlike the other strategies shown, it also accepts unpartitioned runs: execute simply forwards
 * to executePartition with a null partition.
 */
package biz.pelvadex.prebilling.services.xml.ds;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.AbstractGetXmlStrategy;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.periodo.GetPnoXmlGetter;
import biz.pelvadex.prebilling.web.xml.IsolableServiceStrategy;
import biz.pelvadex.prebilling.web.xml.Partition;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.List;

public class GetDSRXmlStrategy extends AbstractGetXmlStrategy implements IsolableServiceStrategy {

    private final String azienda;

    public GetDSRXmlStrategy(final String azienda, final FiltriXml filtri, MisureDao misureDao) {
        super(filtri, misureDao);
        this.azienda = azienda;

    }

    @Override
    public boolean execute(ServiceStatus status) {
        // A null partition is handed to the getter and from there to the DAO query.
        return executePartition(status, null);
    }

    @Override
    public boolean executePartition(ServiceStatus status, Partition partition) {
        // The general GetDSXmlGetter is reused; it forwards the flow type it is given, so passing
        // DSR below is what selects DSR rows rather than DS.
        GetPnoXmlGetter<Mno> periodoGetter = new GetDSXmlGetter(partition);
        List<Mno> misure = this.getFlussiRaccolta(azienda, TipoFlusso.DSR, periodoGetter);
        status.setDSR1GXml(misure);
        return true;
    }

}
