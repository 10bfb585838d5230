/*
 * Binds the generic flow-getter contract to MisureDao.getRnvXml for RNV adjustment records.
 */
package biz.pelvadex.prebilling.services.xml.rettifiche;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.FlussiGetterDefault;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;

import java.util.Date;
import java.util.List;

class GetRnvXmlGetter extends FlussiGetterDefault<Mno> {

    @Override
    public List<Mno> getFlussi(MisureDao misureDao, String azienda, TipoFlusso tipo, String raccolta, int stato,
            String statoEsportazione, Date dataInizio, Date dataFine, String pod) {
        // tipo goes in sixth, after the dates, which lets one instance serve RNV and RNV2G;
        // raccolta is ignored.
        return misureDao.getRnvXml(azienda, stato, statoEsportazione, dataInizio, dataFine, tipo, pod);
    }

}
