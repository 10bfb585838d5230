/*
 * Loads DS measurement flows for one partition of a company and stores them in the status as the
 * 1G DS list. Only partitioned runs are supported; execute throws on every call.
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

public class GetDSXmlStrategy extends AbstractGetXmlStrategy implements IsolableServiceStrategy {

    private final String azienda;

    public GetDSXmlStrategy(final String azienda, final FiltriXml filtri, MisureDao misureDao) {
        super(filtri, misureDao);
        this.azienda = azienda;

    }

    @Override
    public boolean execute(ServiceStatus status) {
        throw new RuntimeException("not allowed");
    }

    @Override
    public boolean executePartition(ServiceStatus status, Partition partition) {
        // This is the same getter class the DSR strategy uses, so the DS flow type passed to
        // getFlussiRaccolta is what selects the rows.
        GetPnoXmlGetter<Mno> periodoGetter = new GetDSXmlGetter(partition);
        List<Mno> misure = this.getFlussiRaccolta(azienda, TipoFlusso.DS, periodoGetter);
        // No 2GE lookup follows, unlike the 2G strategies.
        status.setDS1GXml(misure);
        return true;
    }

}
