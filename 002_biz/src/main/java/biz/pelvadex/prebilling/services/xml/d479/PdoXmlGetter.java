/*
 * Fetches Pdo records for an export by forwarding every filter, plus the regime, partition and
 * talk manager set at construction, to MisureDao.getPdoXml.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.xml.FlussiGetterDefault;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class PdoXmlGetter extends FlussiGetterDefault<Pdo> {
	
	private final String regime;
	/**
	 * Unlike the other two fields, this one is not final, although nothing here reassigns it.
	 */
	private Partition partition;
	private final TalkManager talkManager;
	
	
	
	public PdoXmlGetter(String regime, Partition partition, TalkManager talkManager) {
		super();
		this.regime = regime;
		this.partition = partition;
		this.talkManager = talkManager;
	}

	@Override
	public List<Pdo> getFlussi(MisureDao misureDao, String azienda,
			TipoFlusso tipoFlusso, String raccolta, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine,
			String codicePod) {
		// Both raccolta and codicePod are passed, so this lookup can be narrowed by collection and
		// by POD code.
		return misureDao.getPdoXml(azienda, tipoFlusso, raccolta, stato, statoEsportazione, dataInizio, dataFine, codicePod, regime, partition, talkManager);
	}

}
