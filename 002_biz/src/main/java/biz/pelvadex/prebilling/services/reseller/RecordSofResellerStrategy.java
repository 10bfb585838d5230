/*
 * Write-back step for records loaded by GetSofResellerStrategy. It forwards the status's list,
 * TalkManager and logger to recordSofReseller.
 */
package biz.pelvadex.prebilling.services.reseller;

import biz.pelvadex.prebilling.dao.MisureDao;

import java.util.List;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RecordSofResellerStrategy extends RecordResellerStrategy {

    public RecordSofResellerStrategy(MisureDao misureDao,
            TalkManager talkManager) {
        super(misureDao, talkManager);
    }

    @Override
    protected void record(List<FlussoReseller> flussi, Logger logger) {
        misureDao.recordSofReseller(flussi, talkManager, logger);
    }
}
