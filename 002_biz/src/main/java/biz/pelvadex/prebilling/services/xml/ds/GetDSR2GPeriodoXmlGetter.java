/*
 * Supplies DSR2G measurements for a single partition by passing the query filters to the DAO's 2G
 * period query, with the partition fixed at construction.
 */
package biz.pelvadex.prebilling.services.xml.ds;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.FlussiGetterDefault;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.periodo.GetPnoXmlGetter;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.util.Date;
import java.util.List;

public class GetDSR2GPeriodoXmlGetter extends FlussiGetterDefault<Mno> implements GetPnoXmlGetter<Mno> {
    private final Partition partition;

    public GetDSR2GPeriodoXmlGetter(Partition partition) {
        this.partition = partition;
    }

    @Override
    public List<Mno> getFlussi(MisureDao misureDao, String azienda, TipoFlusso tipo, String raccolta, int stato,
            String statoEsportazione, Date dataInizio, Date dataFine, String pod) {
        // The tipo and raccolta arguments are not used: the flow type sent to the DAO is always
        // DSR2G, whatever the caller passes.
        return misureDao.getPno2GPeriodoXml(azienda, stato, statoEsportazione, dataInizio, dataFine, pod, partition,
                TipoFlusso.DSR2G);
    }

    @Override
    public String getRaccolta() {
        // The collection code is always T for this getter.
        return "T";
    }
}
