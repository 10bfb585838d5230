/*
 * Records measure states as a service step: execute delegates to MisureDao.recordStatoMisure with
 * the held TalkManager and returns its boolean result.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.web.xml.IsolableServiceStrategy;
import biz.pelvadex.prebilling.web.xml.Partition;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RecordStatoMisureStrategy implements ServiceStrategy, IsolableServiceStrategy {

	private final MisureDao misureDao;
	private final TalkManager talkManager;

	public RecordStatoMisureStrategy(MisureDao misureDao, TalkManager talkManager) {
		super();
		this.misureDao = misureDao;
		this.talkManager = talkManager;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		return misureDao.recordStatoMisure(status, talkManager);
	}

	@Override
	public boolean executePartition(ServiceStatus status, Partition partition) {
		// The partition is not consulted, so each partition call runs the same whole-status
		// recording.
		return execute(status);
	}

}
