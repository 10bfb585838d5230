/*
 * Reads Snf rows from MisureDao.getSnfXml. The flow type is forwarded, so one instance can serve
 * different flows, while raccolta is not passed.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.services.xml.FlussiGetterDefault;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;

import java.util.Date;
import java.util.List;

class GetSnfXmlGetter extends FlussiGetterDefault<Snf> {

	@Override
	public List<Snf> getFlussi(MisureDao misureDao, String azienda, TipoFlusso tipoFlusso
			, String raccolta, int stato, String statoEsportazione, Date dataInizio
			, Date dataFine, String pod) {
		return misureDao.getSnfXml(tipoFlusso, azienda, stato, statoEsportazione, dataInizio, dataFine, pod);
	}

}
