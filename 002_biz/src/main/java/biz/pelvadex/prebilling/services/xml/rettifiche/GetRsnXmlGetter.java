/*
 * Binds the generic flow-getter contract to MisureDao.getRsnXml for RSN adjustment records.
 */
package biz.pelvadex.prebilling.services.xml.rettifiche;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.FlussiGetterDefault;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;

import java.util.Date;
import java.util.List;

class GetRsnXmlGetter extends FlussiGetterDefault<Mno> {

    @Override
    public List<Mno> getFlussi(MisureDao misureDao, String azienda,TipoFlusso tipo, String raccolta, int stato,
            String statoEsportazione,Date dataInizio, Date dataFine, String pod) {
        // tipo is forwarded after the dates, so the same instance answers both RSN and RSN2G;
        // raccolta is not used.
        return misureDao.getRsnXml(azienda, stato, statoEsportazione, dataInizio, dataFine, tipo, pod);
    }

}
