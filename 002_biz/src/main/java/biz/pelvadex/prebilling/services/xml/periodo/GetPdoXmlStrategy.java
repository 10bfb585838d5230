/*
 * Loads PDO Pdo flows for one company, one partition at a time. executePartition builds a
 * PdoXmlGetter from an empty code, the partition and the TalkManager, runs it through the
 * inherited getFlussi and stores the result in the status as the 1G list. execute throws a
 * RuntimeException, so the strategy works only when driven partition by partition through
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

public class GetPdoXmlStrategy extends AbstractGetXmlStrategy implements IsolableServiceStrategy {

	private final String azienda;
	private final TalkManager talkManager;

	public GetPdoXmlStrategy(String azienda, FiltriXml filtri, MisureDao dao, TalkManager talkManager) {
		super(filtri, dao);
		this.azienda = azienda;
		this.talkManager = talkManager;
	}

	@Override
	public boolean executePartition(ServiceStatus status, Partition partition) {
		// The shared PdoXmlGetter receives an empty code here and "NR" in GetPdo2GNRXmlStrategy,
		// and this code is the only difference between the two getters.
		FlussiGetter<List<Pdo>> pdo1GGetter = new PdoXmlGetter("", partition, talkManager);
		List<Pdo> pdos1G = getFlussi(azienda, TipoFlusso.PDO, pdo1GGetter);
		status.setPdos1GXml(pdos1G);
		return true;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		throw new RuntimeException("not allowed");
	}
}
