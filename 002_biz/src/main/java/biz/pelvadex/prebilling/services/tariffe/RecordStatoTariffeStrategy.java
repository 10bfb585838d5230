/*
 * ServiceStrategy step that persists results through MisureDao in two calls. Both calls share the
 * same ServiceStatus and TalkManager.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RecordStatoTariffeStrategy 
		implements ServiceStrategy {
	private final MisureDao misureDao;
	private final TalkManager talkManager;
	
	public RecordStatoTariffeStrategy(MisureDao misureDao, TalkManager talkManager){
		this.misureDao = misureDao;
		this.talkManager = talkManager;
	}

	@Override
	public boolean execute(ServiceStatus status)  {
		boolean ok = misureDao.recordStatoTariffe(status, talkManager);
		if (ok)
			ok = misureDao.recordTariffeElaborate(status, talkManager);
		return ok;
	}	
}
