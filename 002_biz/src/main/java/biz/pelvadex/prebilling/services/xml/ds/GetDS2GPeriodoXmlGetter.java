/*
 * Fetches DS2G records for a period. It delegates to the DAO's 2G period query, using the
 * partition fixed at construction and the DS2G flow type.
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

public class GetDS2GPeriodoXmlGetter extends FlussiGetterDefault<Mno>
		implements GetPnoXmlGetter<Mno> {

	private final Partition partition;

	public GetDS2GPeriodoXmlGetter(Partition partition) {
		this.partition = partition;
	}
	
	@Override
	public List<Mno> getFlussi(MisureDao misureDao, String azienda,
			TipoFlusso tipo, String raccolta, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine, String pod) {
		// The tipo and raccolta arguments are replaced by the fixed DS2G flow, while the other
		// filters pass through.
		return misureDao.getPno2GPeriodoXml(azienda, stato, statoEsportazione, dataInizio, dataFine,	pod, partition, TipoFlusso.DS2G);
	}

	@Override
	public String getRaccolta(){
		// This value is constant and does not depend on any arguments given to getFlussi.
		return "T";
	}

}
