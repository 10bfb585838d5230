/*
 * Reads Sof rows from MisureDao.getSofXml. Neither the flow type nor raccolta is forwarded, so the
 * query depends only on the company, states, dates and pod.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.services.xml.FlussiGetterDefault;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;

import java.util.Date;
import java.util.List;

class GetSofXmlGetter extends FlussiGetterDefault<Sof> {

	@Override
	public List<Sof> getFlussi(MisureDao misureDao, String azienda, TipoFlusso tipo
			, String raccolta, int stato, String statoEsportazione, Date dataInizio
			, Date dataFine, String pod) {
		return misureDao.getSofXml(azienda, stato, statoEsportazione, dataInizio, dataFine, pod);
	}

}
