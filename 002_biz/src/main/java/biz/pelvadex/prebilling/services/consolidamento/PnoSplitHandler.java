/*
 * Split handler for PNO data: months and partitions come from the DAO's PNO and MNO 2G queries.
 * Each batch loads PNO measures, consolidates them, records consolidation state and clears the
 * status.
 */
package biz.pelvadex.prebilling.services.consolidamento;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.util.List;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class PnoSplitHandler extends AbstractSplitHandler {

	public PnoSplitHandler(MisureDao misureDao, PrebillingConfiguration configuration,
			TalkManager talkManager) {
		super(misureDao, configuration, talkManager);
	}

	@Override
	public List<PelvadexCalendar> getMonths(List<String> pods, int anno, Month mese) {
		return misureDao.getPnoMonths(pods, anno, mese);
	}

	@Override
	public List<Partition> getPartitions(List<String> pods, PelvadexCalendar month, String currPrefix, int prefixLength) {
		return misureDao.getMno2GPartitions(pods, month, currPrefix, prefixLength);
	}

	@Override
	protected StrategiesManager buildStrategies(List<String> pods, PelvadexCalendar month, String prefix) {
		// Unlike the PDO chain, this chain records no pod or volture state. The full clear stays
		// last, so the status is reset only after recording.
		StrategiesManager manager = new StrategiesManager(configuration);
		manager.addStrategy(new GetPnoConsolidamentoStrategy(pods, month, prefix, misureDao));
		manager.addStrategy(new ConsolidatePnoStrategy(month, talkManager));
		manager.addStrategy(new RecordStatoConsolidamentoStrategy(misureDao, talkManager));
		manager.addStrategy(new ClearStatusStrategy());
		return manager;
	}

}
