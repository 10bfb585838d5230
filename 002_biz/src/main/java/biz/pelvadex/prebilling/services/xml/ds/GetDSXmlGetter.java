/*
 * Fetches period measurements for one partition by forwarding the caller's filters, flow type
 * included, to the DAO's general period query.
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

public class GetDSXmlGetter extends FlussiGetterDefault<Mno> implements GetPnoXmlGetter<Mno> {

    /**
     * Bound at construction and passed to every query this getter runs.
     */
    private final Partition partition;

    public GetDSXmlGetter(Partition partition) {
        this.partition = partition;
    }

    @Override
    public List<Mno> getFlussi(MisureDao misureDao, String azienda, TipoFlusso tipo, String raccolta, int stato,
            String statoEsportazione, Date dataInizio, Date dataFine, String pod) {
        // raccolta is ignored and tipo is passed through, so the same getter serves both the DS
        // and DSR strategies.
        return misureDao.getPnoPeriodoXml(azienda, stato, statoEsportazione, dataInizio, dataFine, tipo, pod, partition);
    }

    @Override
    public String getRaccolta() {
        return "T";
    }

}
