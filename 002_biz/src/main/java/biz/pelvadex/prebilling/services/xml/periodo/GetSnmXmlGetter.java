/*
 * Reads Mno rows from MisureDao.getSnmXml, forwarding both raccolta and the flow type. It keeps no
 * state, so one instance can serve several flows.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.FlussiGetterDefault;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;

import java.util.Date;
import java.util.List;

class GetSnmXmlGetter extends FlussiGetterDefault<Mno> {
	
	 @Override
	public List<Mno> getFlussi(MisureDao misureDao, String azienda, TipoFlusso tipo
			, String raccolta, int stato, String statoEsportazione, Date dataInizio
			, Date dataFine, String pod) {
		return misureDao.getSnmXml(azienda, raccolta, stato, statoEsportazione, dataInizio, dataFine, tipo, pod);
	}

}
