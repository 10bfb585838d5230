/*
 * Split handler for PDO data: months and partitions come from the DAO's PDO queries. Each batch
 * runs a chain that loads PDO measures and consolidates them, then runs the consolidation, pod
 * state and volture recording strategies before fully clearing the status. The chain loads no PNO
 * data itself, so the PNO merge in ConsolidatePdoStrategy sees only what the status already holds.
 */
package biz.pelvadex.prebilling.services.consolidamento;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.services.volture.RecordStatoVoltureStrategy;
import biz.pelvadex.prebilling.web.letture.RecordStatoPodStrategy;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.util.List;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class PdoSplitHandler extends AbstractSplitHandler {

	public PdoSplitHandler(MisureDao misureDao, PrebillingConfiguration configuration,
			TalkManager talkManager) {
		super(misureDao, configuration, talkManager);
	}

	@Override
	public List<PelvadexCalendar> getMonths(List<String> pods, int anno, Month mese) {
		return misureDao.getPdoMonths(pods, anno, mese);
	}

	@Override
	public List<Partition> getPartitions(List<String> pods, PelvadexCalendar month, String currPrefix, int prefixLength) {
		return misureDao.getPdo2GPartitions(pods, month, currPrefix, prefixLength);
	}

	@Override
	protected StrategiesManager buildStrategies(List<String> pods, PelvadexCalendar month, String prefix) {
		// Order matters: later steps read what earlier ones put in the status, and the clear step
		// must stay last.
		StrategiesManager manager = new StrategiesManager(configuration);
		manager.addStrategy(new GetPdoConsolidamentoStrategy(pods, month, prefix, misureDao));
		manager.addStrategy(new ConsolidatePdoStrategy(month, talkManager));
		manager.addStrategy(new RecordStatoConsolidamentoStrategy(misureDao, talkManager));
		manager.addStrategy(new RecordStatoPodStrategy(misureDao, talkManager));
		manager.addStrategy(new RecordStatoVoltureStrategy(misureDao, talkManager));
		manager.addStrategy(new ClearStatusStrategy());
		return manager;
	}
	
}
