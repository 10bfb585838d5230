/*
 * Builds one StrategiesManager per call, using the DAOs inherited from AbstractStrategiesHandler
 * and the pod list given to the constructor. Strategies are registered in a fixed sequence. First
 * comes a status check for SWITCH on scope "*", then the Get strategies, the SNF and SOF
 * selections, the CRM and non-CRM exports, the record strategies and ClearStatusStrategy. Last
 * come a COPIA_FILE status update, FileCopyStrategy and a NO_ESECUZIONE status update.
 */
package biz.pelvadex.prebilling.web.switched;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.CheckStatusStrategy;
import biz.pelvadex.prebilling.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.services.common.GetCalendarStrategy;
import biz.pelvadex.prebilling.services.common.GetPivStrategy;
import biz.pelvadex.prebilling.services.common.GetPrestazioniStrategy;
import biz.pelvadex.prebilling.services.common.GetResellersStrategy;
import biz.pelvadex.prebilling.services.common.GetSmartPodStrategy;
import biz.pelvadex.prebilling.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.services.consolidamento.ClearStatusStrategy;
import biz.pelvadex.prebilling.services.letture.GetDispatchingFlussiStrategy;
import biz.pelvadex.prebilling.services.letture.RecordLettureStrategy;
import biz.pelvadex.prebilling.services.switched.ExportSnfCrmStrategy;
import biz.pelvadex.prebilling.services.switched.ExportSnfNoCrmStrategy;
import biz.pelvadex.prebilling.services.switched.ExportSnmStrategy;
import biz.pelvadex.prebilling.services.switched.ExportSofCrmStrategy;
import biz.pelvadex.prebilling.services.switched.ExportSofNoCrmStrategy;
import biz.pelvadex.prebilling.services.switched.GetSnfStrategy;
import biz.pelvadex.prebilling.services.switched.GetSnmStrategy;
import biz.pelvadex.prebilling.services.switched.GetSofStrategy;
import biz.pelvadex.prebilling.services.switched.RecordStatoSwitchStrategy;
import biz.pelvadex.prebilling.services.switched.SelectSnfStrategy;
import biz.pelvadex.prebilling.services.switched.SelectSofStrategy;
import biz.pelvadex.prebilling.web.common.AbstractStrategiesHandler;
import biz.pelvadex.prebilling.web.letture.RecordStatoPodStrategy;

import java.util.List;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Handles prebilling switched workflow by configuring the {@link StrategiesManager} with switched
 * strategies.
 */
public class SwitchStrategiesHandler extends AbstractStrategiesHandler {
	
	/**
	 * The same list reference is handed to five strategies below, and nothing here copies it, so
	 * they share it with whoever built this handler.
	 */
	private final List<String> pods;
	
	public SwitchStrategiesHandler(List<String> pods, ConfigurationInstance configurationInstance, TalkManager talkManager) {
		super(configurationInstance, talkManager);
		this.pods = pods;
	}
	
	@Override
	public StrategiesManager buildStrategiesManager() {
		// A new manager is built on each call, so each request gets its own strategy instances,
		// wired to this handler's DAOs and talkManager.
		StrategiesManager service = new StrategiesManager(configuration);
		// Year and month are read once and given to both GetSmartPodStrategy and GetPivStrategy,
		// so the two always receive the same period, even if building spans a month change.
		PelvadexCalendar calendar = new PelvadexCalendar();
		int anno = calendar.getAnno();
		Month mese = calendar.getMese();
		// This is registered first, ahead of every other strategy in the manager's list. "*" is
		// also the scope passed to both UpdateStatusStrategy entries at the end.
		service.addStrategy(new CheckStatusStrategy(Funzionalita.SWITCH, "*", "switch.check", configuration, prebillingDao, talkManager));
		service.addStrategy(new GetDispatchingFlussiStrategy(prebillingDao));
		service.addStrategy(new GetPrestazioniStrategy(misureDao));
		service.addStrategy(new GetCalendarStrategy(configuration, prebillingDao));
		service.addStrategy(new GetResellersStrategy(prebillingDao));
		service.addStrategy(new GetSmartPodStrategy(anno, mese, pods, giadaDao, talkManager));
		// The SNM, SNF and SOF getters all receive the same StrategyHelper.STATI value along with
		// the pods.
		service.addStrategy(new GetSnmStrategy(pods, misureDao, giadaDao, StrategyHelper.STATI));
		service.addStrategy(new GetSnfStrategy(pods, misureDao, StrategyHelper.STATI));
		service.addStrategy(new GetSofStrategy(pods, misureDao, StrategyHelper.STATI));
		service.addStrategy(new GetPivStrategy(anno, mese, "", pods, giadaDao, StrategyHelper.SWITCH_CDUNIPRE_LIST));
		service.addStrategy(new SelectSnfStrategy(configuration, misureDao, talkManager));
		service.addStrategy(new SelectSofStrategy(configuration, misureDao, talkManager));
		service.addStrategy(new ExportSnfCrmStrategy(Funzionalita.SWITCH, configuration, talkManager));
		service.addStrategy(new ExportSnfNoCrmStrategy(Funzionalita.SWITCH, configuration, talkManager));
		service.addStrategy(new ExportSnmStrategy(Funzionalita.SWITCH, configuration, misureDao, talkManager));
		service.addStrategy(new ExportSofCrmStrategy(Funzionalita.SWITCH, configuration, talkManager));
		service.addStrategy(new ExportSofNoCrmStrategy(Funzionalita.SWITCH, configuration, talkManager));
		service.addStrategy(new RecordLettureStrategy(misureDao, talkManager));
		service.addStrategy(new RecordStatoSwitchStrategy(misureDao, talkManager));
		service.addStrategy(new RecordStatoPodStrategy(misureDao, talkManager));
		service.addStrategy(new ClearStatusStrategy());
		// The last three entries bracket the file copy: state COPIA_FILE is registered before
		// FileCopyStrategy and NO_ESECUZIONE after it, both for SWITCH on scope "*".
		service.addStrategy(new UpdateStatusStrategy(Funzionalita.SWITCH, "*", TipoStato.COPIA_FILE, configuration, prebillingDao));
		service.addStrategy(new FileCopyStrategy(Funzionalita.SWITCH, configuration, talkManager));
		service.addStrategy(new UpdateStatusStrategy(Funzionalita.SWITCH, "*", TipoStato.NO_ESECUZIONE, configuration, prebillingDao));
		return service;
	}
	
}
