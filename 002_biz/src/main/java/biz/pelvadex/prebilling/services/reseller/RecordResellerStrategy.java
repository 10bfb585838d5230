/*
 * Template for the write-back step. execute takes the FlussiReseller list and the logger from the
 * status and hands them to the subclass's record method, which picks the DAO call. It returns true
 * unless record throws.
 */
package biz.pelvadex.prebilling.services.reseller;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.List;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public abstract class RecordResellerStrategy implements ServiceStrategy {

    protected final MisureDao misureDao;
    /**
     * Not used here; subclasses pass it unchanged to the DAO write calls.
     */
    protected final TalkManager talkManager;
    
    /**
     * Receives the status's list as it stands, with no null or empty check in this class.
     */
    protected abstract void record(List<FlussoReseller> flussi, Logger logger);

    public RecordResellerStrategy(MisureDao misureDao, TalkManager talkManager) {
        this.misureDao = misureDao;
        this.talkManager = talkManager;
    }

    @Override
    public boolean execute(ServiceStatus status) {
        List<FlussoReseller> flussi = status.getFlussiReseller();
        Logger logger = status.getLogger();
        record(flussi,logger);
        return true;
    }
}
