/*
 * A service strategy step that passes the status and the TalkManager to
 * MisureDao.recordStatoVolture. The DAO's boolean result becomes the result of execute.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RecordStatoVoltureStrategy implements ServiceStrategy {
    private final MisureDao misureDao;
    private final TalkManager talkManager;
    
    public RecordStatoVoltureStrategy (MisureDao misureDao, TalkManager talkManager) {
        this.misureDao = misureDao;
        this.talkManager = talkManager;
    }
    
    @Override
    public boolean execute (ServiceStatus status) {
        return this.misureDao.recordStatoVolture(status, talkManager);
    }

}
