/*
 * Reads PNO2G Mno flows for one partition through MisureDao.getPno2GPeriodoXml.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.FlussiGetterDefault;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.util.Date;
import java.util.List;

public class GetPno2GPeriodoXmlGetter extends FlussiGetterDefault<Mno> implements GetPnoXmlGetter<Mno> {

	private final Partition partition;

	public GetPno2GPeriodoXmlGetter(Partition partition) {
		this.partition = partition;
	}

	@Override
	public List<Mno> getFlussi(MisureDao misureDao, String azienda, TipoFlusso tipo, String raccolta, int stato, String statoEsportazione, Date dataInizio, Date dataFine, String pod) {
		// The raccolta and tipo arguments are not forwarded. The partition stored at construction
		// and a fixed PNO2G go to the DAO instead, so the caller's flow type has no effect.
		return misureDao.getPno2GPeriodoXml(azienda, stato, statoEsportazione, dataInizio, dataFine, pod, partition, TipoFlusso.PNO2G);
	}

	@Override
	public String getRaccolta() {
		// Reports "P" as its raccolta through GetPnoXmlGetter, while getFlussi itself does not
		// pass raccolta to the DAO.
		return "P";
	}

}
