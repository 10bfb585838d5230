/*
 * Base for split handlers that consolidate a group of pods for one month and prefix. The subclass
 * builds an ordered chain of strategies, and execute runs that chain on a shared ServiceStatus,
 * with the DAO, message manager and configuration kept for those strategies.
 */
package biz.pelvadex.prebilling.services.consolidamento;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.StrategiesManager;

import java.util.List;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

abstract class AbstractSplitHandler implements SplitHandler {

	protected final MisureDao misureDao;
	protected final TalkManager talkManager;
	protected final PrebillingConfiguration configuration;

	protected abstract StrategiesManager buildStrategies(List<String> pods, PelvadexCalendar month, String prefix);

	public AbstractSplitHandler(MisureDao misureDao, PrebillingConfiguration configuration, 
			TalkManager talkManager) {
		this.misureDao = misureDao;
		this.talkManager = talkManager;
		this.configuration = configuration;
	}
	
	@Override
	public void execute(List<String> pods, PelvadexCalendar month, String prefix, ServiceStatus status) {
		StrategiesManager manager = buildStrategies(pods, month, prefix);
		execute(manager, status);
	}
	
	/**
	 * The basic reset comes only after the whole chain has run, so each strategy can still read
	 * what earlier ones put in the status.
	 */
	protected static void execute(StrategiesManager manager, ServiceStatus status) {
		manager.execute(status);
		status.basicReset();
	}
}
