/*
 * Service step that records the letture status through MisureDao and then fully resets the service
 * status.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RecordStatoLettureStrategy implements ServiceStrategy {

	private final MisureDao misureDao;
	private final TalkManager talkManager;

	public RecordStatoLettureStrategy(MisureDao misureDao, TalkManager talkManager) {
		this.misureDao = misureDao;
		this.talkManager = talkManager;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		boolean ok = misureDao.recordStatoLetture(status, talkManager);
		// The reset runs whatever the recording returned, so later steps see a reset status; if
		// recordStatoLetture throws, no reset happens.
		status.fullReset();
		return ok;
	}

}
