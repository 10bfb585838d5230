/*
 * Forwards every filter argument, including the partition, to MisureDao.getPnoERXml and returns
 * its list as is. GetPno2GXmlStrategy calls it only after the A series is non-empty, then splits
 * its rows by key.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.d479.FlussiGetter2GE;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.util.Date;
import java.util.List;

public class GetPnoER implements FlussiGetter2GE {

	@Override
	public List<Mno2GE> getFlussi(MisureDao misureDao, String azienda, TipoFlusso tipo
			, String raccolta, int stato, String statoEsportazione, Date dataInizio
			, Date dataFine, String pod, Partition partition) {
		return misureDao.getPnoERXml(azienda, tipo, raccolta, stato, statoEsportazione, dataInizio, dataFine, pod, partition);
	}
}
