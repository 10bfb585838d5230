/*
 * Binds the generic flow-getter contract to MisureDao.getRfoXml for RFO adjustment records.
 */
package biz.pelvadex.prebilling.services.xml.rettifiche;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.xml.FlussiGetterDefault;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;

import java.util.Date;
import java.util.List;

class GetRfoXmlGetter extends FlussiGetterDefault<Pdo> {

    @Override
    public List<Pdo> getFlussi(MisureDao misureDao, String azienda, TipoFlusso tipo, 
            String raccolta, int stato, String statoEsportazione, 
            Date dataInizio, Date dataFine, String pod) {
        // tipo and raccolta are dropped, so the result depends only on azienda, stato, export
        // state, dates and pod.
        return misureDao.getRfoXml(azienda, stato, statoEsportazione, dataInizio, dataFine, pod);
    }

}
