/*
 * Write-back step of the MNO chain. It passes the status's records, with the companies already
 * assigned, to recordMnoReseller together with the TalkManager and the status logger.
 */
package biz.pelvadex.prebilling.services.reseller;

import biz.pelvadex.prebilling.dao.MisureDao;

import java.util.List;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RecordMnoResellerStrategy extends RecordResellerStrategy {

    public RecordMnoResellerStrategy(MisureDao misureDao, TalkManager talkManager) {
        super(misureDao,talkManager);
    }

    @Override
    protected void record(List<FlussoReseller> flussi, Logger logger) {
        misureDao.recordMnoReseller(flussi,talkManager, logger);
    }
}
