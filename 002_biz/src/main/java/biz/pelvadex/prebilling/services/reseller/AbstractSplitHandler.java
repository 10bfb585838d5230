/*
 * Base for the split handlers. It holds the DAO, configuration and TalkManager that subclasses
 * hand to their strategies. It runs one month and prefix batch by building the subclass's
 * StrategiesManager and executing it on the shared ServiceStatus.
 */
package biz.pelvadex.prebilling.services.reseller;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.StrategiesManager;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

abstract class AbstractSplitHandler implements SplitHandler {

    /**
     * Called on every execute, so each batch gets a new manager whose strategies are bound to that
     * month and prefix.
     */
    protected abstract StrategiesManager buildStrategies(
            PelvadexCalendar month, String prefix);

    protected final MisureDao misureDao;
    protected final PrebillingConfiguration configuration;
    protected final TalkManager talkManager;

    public AbstractSplitHandler(PrebillingConfiguration configuration,
            MisureDao misureDao, TalkManager talkManager) {
        this.misureDao = misureDao;
        this.configuration = configuration;
        this.talkManager = talkManager;
    }

    @Override
    public void execute(PelvadexCalendar month, String prefix, ServiceStatus status) {
        StrategiesManager manager = buildStrategies(month, prefix);
        manager.execute(status);
        // Reached only if manager.execute returns normally, and the manager's boolean result is
        // ignored.
        status.fullReset();
    }

}
