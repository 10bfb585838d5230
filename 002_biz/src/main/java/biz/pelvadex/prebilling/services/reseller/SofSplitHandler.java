/*
 * Binds the reseller split processing to the SOF archive in the same shape as the SNF handler, but
 * with the SOF queries and strategies. Months and prefix partitions come from MisureDao. Each
 * month and prefix pair gets a StrategiesManager holding a SOF fetch, the shared reseller
 * assignment and a SOF record step, added in that order.
 */
package biz.pelvadex.prebilling.services.reseller;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.util.List;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * gestione comportamento dell'upload XML per i dati XML contenuti nell'archivio
 * SOF.
 * 
 */
class SofSplitHandler extends AbstractSplitHandler
{
    /**
     * costruttore
     * 
     * @param config configurazione
     * @param misureDao dao per le misure
     * @param talkManager gestore messaggi
     */
    public SofSplitHandler(PrebillingConfiguration config,
        MisureDao misureDao,
        TalkManager talkManager)
    {
        super(config, misureDao, talkManager);
    }

    @Override
    public List<PelvadexCalendar> getMonths()
    {
        return this.misureDao.getSofMonths();
    }

    @Override
    public List<Partition> getPrefixes(PelvadexCalendar month,
        String currPrefix,
        int prefixLength)
    {
        // Prefix and length reach the SOF prefix query as given, and nothing is filtered here.
        return this.misureDao.getSofPrefixes(month, currPrefix, prefixLength);
    }

    @Override
    protected StrategiesManager buildStrategies(PelvadexCalendar month,
        String prefix)
    {
        StrategiesManager strategiesManager = new StrategiesManager(
                this.configuration);
        strategiesManager.addStrategy(new GetSofResellerStrategy(month, prefix,
                this.misureDao));
        strategiesManager.addStrategy(new SetResellerStrategy(
                this.configuration, this.talkManager));
        // Recording is added last, after the reseller step, and uses the DAO and talk manager but
        // not the month or prefix.
        strategiesManager.addStrategy(new RecordSofResellerStrategy(
                this.misureDao, this.talkManager));
        return strategiesManager;
    }

}
