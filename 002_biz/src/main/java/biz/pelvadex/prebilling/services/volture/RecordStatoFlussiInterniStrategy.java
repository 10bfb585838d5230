/*
 * A service strategy step that hands the status and the TalkManager to
 * MisureDao.recordStatoFlussiInterni. It returns whatever boolean the DAO returns as its own
 * outcome.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RecordStatoFlussiInterniStrategy implements ServiceStrategy {
    private final MisureDao misureDao;
    private final TalkManager talkManager;
    
    public RecordStatoFlussiInterniStrategy (MisureDao misureDao, TalkManager talkManager) {
        this.misureDao = misureDao;
        this.talkManager = talkManager;
    }
    
    @Override
    public boolean execute (ServiceStatus status) {
        return this.misureDao.recordStatoFlussiInterni(status, talkManager);
    }

}
