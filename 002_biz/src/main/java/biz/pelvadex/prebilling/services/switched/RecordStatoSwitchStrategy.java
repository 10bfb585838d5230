/*
 * Persists the switch state held in ServiceStatus through MisureDao, passing along the TalkManager
 * used for reporting.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RecordStatoSwitchStrategy implements ServiceStrategy {

    private final MisureDao misureDao;
    private final TalkManager talkManager;

    public RecordStatoSwitchStrategy(MisureDao misureDao, TalkManager talkManager) {
        super();
        this.misureDao = misureDao;
        this.talkManager = talkManager;
    }

    @Override
    public boolean execute(ServiceStatus status) {
        // Unlike the loading steps, this returns the DAO's own boolean, so this step can report
        // failure.
        return this.misureDao.recordStatoSwitch(status, this.talkManager);
    }

}
