/*
 * Builds the ordered list of strategies for a late-processing run. The run starts with the status
 * check, then loads flows, calendar, resellers, services, smart pods and PIV requests. It then
 * runs the late-processing check, the late volture, technical readings and switch-out exports, and
 * records readings and states. It ends with a file copy placed between two status updates. Year
 * and month come from the configuration's current day, the reseller from the DAO by the given
 * company code, and the service settings from the request.
 */
package biz.pelvadex.prebilling.web.letture;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.TipoEstrazione;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.services.common.CheckStatusStrategy;
import biz.pelvadex.prebilling.services.common.ExportLettureTecnicheStrategy;
import biz.pelvadex.prebilling.services.common.ExportVolturaPodTardivaStrategy;
import biz.pelvadex.prebilling.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.services.common.GetCalendarStrategy;
import biz.pelvadex.prebilling.services.common.GetPivStrategy;
import biz.pelvadex.prebilling.services.common.GetPrestazioniStrategy;
import biz.pelvadex.prebilling.services.common.GetResellersStrategy;
import biz.pelvadex.prebilling.services.common.GetSmartPodStrategy;
import biz.pelvadex.prebilling.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.services.letture.CheckLateProcessingStrategy;
import biz.pelvadex.prebilling.services.letture.ExportSwitchOutStrategy;
import biz.pelvadex.prebilling.services.letture.GetDispatchingFlussiStrategy;
import biz.pelvadex.prebilling.services.letture.RecordLettureStrategy;
import biz.pelvadex.prebilling.services.letture.RecordStatoLettureStrategy;
import biz.pelvadex.prebilling.web.common.AbstractStrategiesHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class LateProcessingStrategiesHandler
		extends AbstractStrategiesHandler {
	
	/**
	 * Service settings keyed by service code, as parsed from the JSON request.
	 */
	private Map<String, SpecificaPrestazione> prestazioni;
	private String azienda;
	private String onlyPod;

	public LateProcessingStrategiesHandler(Map<String, SpecificaPrestazione> prestazioni, String azienda, String onlyPod, 
			ConfigurationInstance configurationInstance, TalkManager talkManager) {
		super(configurationInstance,talkManager);
		this.prestazioni = prestazioni;
		this.azienda = azienda;
		this.onlyPod = onlyPod;
	}

	public StrategiesManager buildStrategiesManager() {
		StrategiesManager manager = new StrategiesManager(configuration);
		// Year and month are taken from the configuration's current day and are not request
		// parameters.
		Date today = configuration.getToDay();
		PelvadexCalendar calendar = new PelvadexCalendar(today);
		int anno = calendar.getAnno();
		Month mese = calendar.getMese();
		
		Reseller reseller = prebillingDao.getReseller(azienda);
		
		List<String> pods = new ArrayList<String>();
		// onlyPod must not be null because isEmpty is called on it. An empty value leaves the pod
		// list empty, and that empty list is passed to every step that takes pods.
		if(!onlyPod.isEmpty())
			pods.add(onlyPod);
		
		// The status check is added first, ahead of every loading and export step.
		manager.addStrategy(new CheckStatusStrategy	(Funzionalita.LATE_PROCESSING, "*", "lateprocessing.check", configuration, prebillingDao, talkManager));
		
		manager.addStrategy(new GetDispatchingFlussiStrategy(prebillingDao));
		manager.addStrategy(new GetCalendarStrategy(configuration, prebillingDao));
		manager.addStrategy(new GetResellersStrategy	(prebillingDao));
		manager.addStrategy(new GetPrestazioniStrategy  (misureDao));
		manager.addStrategy(new GetSmartPodStrategy 	(anno, mese, pods, giadaDao, talkManager));
		// This step gets TUTTI as its extraction type and a null TalkManager, unlike the other
		// steps that take one.
		manager.addStrategy(new InitPnoStrategy         (TipoEstrazione.TUTTI, reseller, misureDao, null));
		// GetPivStrategy receives only the service codes, while CheckLateProcessingStrategy
		// receives the full map with delays and deviations.
		manager.addStrategy(new GetPivStrategy			(anno, mese, azienda, pods, giadaDao, prestazioni.keySet()));
		manager.addStrategy(new CheckLateProcessingStrategy (Funzionalita.LATE_PROCESSING, reseller, anno, mese, pods, prestazioni, configuration, misureDao, giadaDao, talkManager));

		manager.addStrategy(new ExportVolturaPodTardivaStrategy  (Funzionalita.LATE_PROCESSING, configuration, talkManager, false));

		manager.addStrategy(new ExportLettureTecnicheStrategy    (Funzionalita.LATE_PROCESSING, anno, mese, pods, configuration, misureDao, talkManager));
		manager.addStrategy(new ExportSwitchOutStrategy			 (Funzionalita.LATE_PROCESSING, anno, mese, configuration, talkManager));
		
		manager.addStrategy(new RecordLettureStrategy            (misureDao, talkManager));
		manager.addStrategy(new RecordStatoPodStrategy			 (misureDao, talkManager));
		manager.addStrategy(new RecordStatoLettureStrategy       (misureDao, talkManager));
		
		// The file copy is placed between two status updates: COPIA_FILE is set before the copy
		// and NO_ESECUZIONE after it.
		manager.addStrategy(new UpdateStatusStrategy 	(Funzionalita.LATE_PROCESSING, "*", TipoStato.COPIA_FILE, configuration, prebillingDao));
		manager.addStrategy(new FileCopyStrategy 	    (Funzionalita.LATE_PROCESSING, configuration, talkManager));
		manager.addStrategy(new UpdateStatusStrategy 	(Funzionalita.LATE_PROCESSING, "*", TipoStato.NO_ESECUZIONE, configuration, prebillingDao));

		return manager;
	}
}
