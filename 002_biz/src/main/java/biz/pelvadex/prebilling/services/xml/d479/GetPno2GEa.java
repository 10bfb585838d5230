/*
 * Supplies the FlussiGetter2GE variant that reads Mno2GE records through MisureDao.get2geaXml.
 * GetSnm2GEXmlStrategy uses it for the first of its two SNM2G lists.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.util.Date;
import java.util.List;

public class GetPno2GEa implements FlussiGetter2GE {

	public GetPno2GEa() {
	}

	@Override
	public List<Mno2GE> getFlussi(MisureDao misureDao, String azienda,
			TipoFlusso tipo, String raccolta, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine, String pod, Partition partition) {

		// Unlike the r, rc and ri getters, this DAO call takes no boolean argument, and raccolta
		// is ignored.
		return misureDao.get2geaXml(azienda, stato, statoEsportazione,
				dataInizio, dataFine, tipo, pod, partition);
	}

}
