package biz.pelvadex.prebilling.web.letture;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Adapts the DAO's pod-state recording to the ServiceStrategy contract; it is registered twice in
 * the letture chain.
 */
public class RecordStatoPodStrategy implements ServiceStrategy {

	private final MisureDao misureDao;
	private final TalkManager talkManager;

	public RecordStatoPodStrategy(MisureDao misureDao, TalkManager talkManager) {
		this.misureDao = misureDao;
		this.talkManager = talkManager;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		return misureDao.recordStatoPod(status, talkManager);
	}

}
