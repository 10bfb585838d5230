/*
 * PDO counterpart of the MNO handler. It lists months with getPdoMonths and partitions a month by
 * prefix with getPdoPrefixes. Each batch loads records with getPdoNoReseller, fills their
 * codiceAzienda from the ResellerPodMap already on the status, and persists them through
 * recordPdoReseller.
 */
package biz.pelvadex.prebilling.services.reseller;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.util.List;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class PdoSplitHandler extends
        AbstractSplitHandler {

    public PdoSplitHandler(PrebillingConfiguration configuration,
            MisureDao misureDao, TalkManager talkManager) {
        super(configuration, misureDao, talkManager);
    }

    @Override
    public List<PelvadexCalendar> getMonths() {
        return misureDao.getPdoMonths();
    }

    /**
     * Returns partitions of prefixLength characters under currPrefix, and each partition's count
     * drives whether the caller splits further.
     */
    @Override
    public List<Partition> getPrefixes(PelvadexCalendar month, String currPrefix,
            int prefixLength) {
        return misureDao.getPdoPrefixes(month, currPrefix, prefixLength);
    }

    @Override
    protected StrategiesManager buildStrategies(PelvadexCalendar month,
            String prefix) {
        // Strategy order is load, then assign companies, then record, because each step reads what
        // the previous one left on the status.
        StrategiesManager manager = new StrategiesManager(configuration);
        manager.addStrategy(new GetPdoResellerStrategy(month, prefix, misureDao));
        manager.addStrategy(new SetResellerStrategy(configuration, talkManager));
        manager.addStrategy(new RecordPdoResellerStrategy(misureDao, talkManager));
        return manager;
    }

}
