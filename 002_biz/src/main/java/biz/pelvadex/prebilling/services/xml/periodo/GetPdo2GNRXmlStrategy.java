/*
 * Loads PDO2G Pdo flows for one company, one partition at a time. executePartition builds a
 * PdoXmlGetter from the "NR" code, the given partition and the TalkManager, runs it through the
 * inherited getFlussi and stores the list in the status. Only the partitioned entry point works,
 * because the plain execute throws, so callers must drive this strategy through
 * IsolableServiceStrategy.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.xml.AbstractGetXmlStrategy;
import biz.pelvadex.prebilling.services.xml.FlussiGetter;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.d479.PdoXmlGetter;
import biz.pelvadex.prebilling.web.xml.IsolableServiceStrategy;
import biz.pelvadex.prebilling.web.xml.Partition;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class GetPdo2GNRXmlStrategy extends AbstractGetXmlStrategy implements IsolableServiceStrategy {

	private final String azienda;
	private final TalkManager talkManager;

	public GetPdo2GNRXmlStrategy(String azienda, FiltriXml filtri, MisureDao dao, TalkManager talkManager) {
		super(filtri, dao);
		this.azienda = azienda;
		this.talkManager = talkManager;
	}

	@Override
	public boolean executePartition(ServiceStatus status, Partition partition) {
		// This is the same getter that GetPdoXmlStrategy uses, but that strategy passes an empty
		// code with TipoFlusso.PDO instead of "NR" with PDO2G.
		FlussiGetter<List<Pdo>> pdo2GNRGetter = new PdoXmlGetter("NR", partition, talkManager);
		List<Pdo> misure = getFlussi(azienda, TipoFlusso.PDO2G, pdo2GNRGetter);
		status.setPdo2GNRXml(misure);
		return true;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		throw new RuntimeException("not allowed");
	}
}
