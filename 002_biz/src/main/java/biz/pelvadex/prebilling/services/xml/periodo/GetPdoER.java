/*
 * Reads ER 2GE measures through MisureDao.getPdoERXml, adding the regime fixed at construction to
 * the caller's filters and partition.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.d479.FlussiGetter2GE;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.util.Date;
import java.util.List;

public class GetPdoER implements FlussiGetter2GE {

	/**
	 * Set once per instance; GetPdo2GRXmlStrategy passes "R".
	 */
	private final String regime;

	public GetPdoER(String regime) {
		this.regime = regime;
	}

	@Override
	public List<Mno2GE> getFlussi(MisureDao misureDao, String azienda, TipoFlusso tipoFlusso, String raccolta, int stato, String statoEsportazione, Date dataInizio, Date dataFine, String codicePod, Partition partition) {
		return misureDao.getPdoERXml(azienda, tipoFlusso, regime, raccolta, stato, statoEsportazione, dataInizio, dataFine, codicePod, partition);
	}

}
