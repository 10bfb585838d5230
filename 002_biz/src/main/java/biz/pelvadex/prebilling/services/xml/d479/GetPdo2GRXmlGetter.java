/*
 * Fetches Mno records for an export run by passing every filter value, plus the partition and talk
 * manager fixed at construction, to MisureDao.getPdo2GRXml. Apart from those two fields it holds
 * no state, so a single instance can serve repeated calls.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.FlussiGetterDefault;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class GetPdo2GRXmlGetter extends FlussiGetterDefault<Mno> {
	private final TalkManager talkManager;
	private final Partition partition;
	
	public GetPdo2GRXmlGetter(TalkManager talkManager, Partition partition) {
		this.talkManager = talkManager;
		this.partition = partition;
	}

	@Override
	public List<Mno> getFlussi(MisureDao misureDao, String azienda,
			TipoFlusso tipoFlusso, String raccolta, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine,
			String pod) {
		// The raccolta filter is forwarded here, so this query can be narrowed by collection.
		return misureDao.getPdo2GRXml(azienda, tipoFlusso, raccolta, stato, statoEsportazione, dataInizio,dataFine,  pod,partition, talkManager);
	}

}
