/*
 * Reads PNO-style period measures through MisureDao.getPnoPeriodoXml, restricted to the partition
 * given at construction, and reports "P" as its collection code.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.FlussiGetterDefault;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.util.Date;
import java.util.List;

public class GetPnoPeriodoXmlGetter extends FlussiGetterDefault<Mno> implements GetPnoXmlGetter<Mno> {

	/**
	 * May be null: the RT, SM and VNO strategies build this getter with null, and it is handed to
	 * the DAO unchanged.
	 */
	private final Partition partition;
	
	public GetPnoPeriodoXmlGetter(Partition partition) {
		this.partition = partition;
	}
	@Override
	public List<Mno> getFlussi(MisureDao misureDao, String azienda, TipoFlusso tipo
			, String raccolta, int stato, String statoEsportazione, Date dataInizio
			, Date dataFine,String pod) {
		// The raccolta argument is not forwarded; the flow type and the stored partition are
		// passed instead.
		return misureDao.getPnoPeriodoXml(azienda, stato, statoEsportazione, dataInizio, dataFine, tipo, pod, partition);
	}

	@Override
	public String getRaccolta() {
		return "P";
	}
}
