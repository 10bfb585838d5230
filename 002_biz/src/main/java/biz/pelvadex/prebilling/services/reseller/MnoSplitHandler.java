/*
 * SplitHandler for the MNO data. Its months and prefix partitions come from the MisureDao MNO
 * queries. Each batch runs three strategies in order on the same status: load with
 * getMnoNoReseller, assign companies from the status's pod map, then write back with
 * recordMnoReseller.
 */
package biz.pelvadex.prebilling.services.reseller;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.util.List;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class MnoSplitHandler extends
        AbstractSplitHandler {


    public MnoSplitHandler(PrebillingConfiguration configuration,
            MisureDao misureDao, TalkManager talkManager) {
        super(configuration, misureDao, talkManager);
    }

    @Override
    public List<PelvadexCalendar> getMonths() {
        return misureDao.getMnoMonths();
    }

    /**
     * The driver first calls this with an empty prefix and the configured length. When a
     * partition's count is above the maximum, it calls again with that partition's prefix and a
     * length one longer.
     */
    @Override
    public List<Partition> getPrefixes(PelvadexCalendar month, String prefix,
            int prefixLength) {
        return misureDao.getMnoPrefixes(month, prefix, prefixLength);
    }

    @Override
    protected StrategiesManager buildStrategies(PelvadexCalendar month,
            String prefix) {
        // Order matters: the set step needs the list that the get step stored, and the record step
        // must see the list after the companies are set.
        StrategiesManager manager = new StrategiesManager(configuration);
        manager.addStrategy(new GetMnoResellerStrategy(month, prefix, misureDao));
        manager.addStrategy(new SetResellerStrategy(configuration, talkManager));
        manager.addStrategy(new RecordMnoResellerStrategy(misureDao, talkManager));
        return manager;
    }

}
