/*
 * Service step that calls MisureDao.recordLetture with the status and talk manager, and returns
 * the DAO's boolean unchanged as the step outcome.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RecordLettureStrategy implements ServiceStrategy {

	private final MisureDao misureDao;
	private final TalkManager talkManager;

	public RecordLettureStrategy(MisureDao misureDao, TalkManager talkManager) {
		this.misureDao = misureDao;
		this.talkManager = talkManager;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		return misureDao.recordLetture(status, talkManager);
	}

}
