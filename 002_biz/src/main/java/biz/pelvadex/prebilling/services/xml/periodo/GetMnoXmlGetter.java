/*
 * Fetches Mno records for the caller's filters through MisureDao.getMnoXml, with no step of its
 * own.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.FlussiGetterDefault;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;

import java.util.Date;
import java.util.List;

class GetMnoXmlGetter extends FlussiGetterDefault<Mno> {

	@Override
	public List<Mno> getFlussi(MisureDao misureDao, String azienda, TipoFlusso tipoFlusso, String raccolta, int stato, String statoEsportazione, Date dataInizio, Date dataFine, String codicePod) {
		return misureDao.getMnoXml(azienda, raccolta, stato, statoEsportazione, dataInizio, dataFine, tipoFlusso, codicePod);
	}

}
