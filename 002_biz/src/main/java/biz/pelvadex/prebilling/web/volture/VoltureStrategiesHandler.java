/*
 * Assembles the volture pipeline for a list of pods. The period does not come from the request:
 * year and month are taken from the configuration's current date, and every strategy created here
 * shares that period, the pod list and the inherited DAOs. The registered sequence has these
 * stages: a status check; volture, dispatching, smart-pod, readings, VNO, reseller, PIV and
 * prestazioni lookups; several exports; a first round of state recording; a late-processing check
 * with its export; a second round of state recording; and finally a file copy between two status
 * updates.
 */
package biz.pelvadex.prebilling.web.volture;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.CheckStatusStrategy;
import biz.pelvadex.prebilling.services.common.ExportLettureTecnicheStrategy;
import biz.pelvadex.prebilling.services.common.ExportVolturaPodTardivaStrategy;
import biz.pelvadex.prebilling.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.services.common.GetPivStrategy;
import biz.pelvadex.prebilling.services.common.GetPrestazioniStrategy;
import biz.pelvadex.prebilling.services.common.GetResellersStrategy;
import biz.pelvadex.prebilling.services.common.GetSmartPodStrategy;
import biz.pelvadex.prebilling.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.services.letture.CheckLateProcessingStrategy;
import biz.pelvadex.prebilling.services.letture.GetDispatchingFlussiStrategy;
import biz.pelvadex.prebilling.services.letture.GetPdoLettureStrategy;
import biz.pelvadex.prebilling.services.letture.RecordLettureStrategy;
import biz.pelvadex.prebilling.services.letture.RecordStatoLettureStrategy;
import biz.pelvadex.prebilling.services.switched.RecordStatoSwitchStrategy;
import biz.pelvadex.prebilling.services.volture.ExportVnoCrmStrategy;
import biz.pelvadex.prebilling.services.volture.ExportVnoNoCrmStrategy;
import biz.pelvadex.prebilling.services.volture.ExportVoltureIVStrategy;
import biz.pelvadex.prebilling.services.volture.GetVnoStrategy;
import biz.pelvadex.prebilling.services.volture.GetVoltureIVStrategy;
import biz.pelvadex.prebilling.services.volture.RecordStatoFlussiInterniStrategy;
import biz.pelvadex.prebilling.services.volture.RecordStatoVoltureStrategy;
import biz.pelvadex.prebilling.services.volture.RecordVoltureIVStrategy;
import biz.pelvadex.prebilling.services.volture.SelectVoltureNonOrarieStrategy;
import biz.pelvadex.prebilling.web.common.AbstractStrategiesHandler;
import biz.pelvadex.prebilling.web.letture.RecordStatoPodStrategy;
import biz.pelvadex.prebilling.web.letture.SpecificaPrestazione;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Costruisce la coda dei servizi per la gestione delle volture.
 * 
 * 
 */
public class VoltureStrategiesHandler extends AbstractStrategiesHandler {

	/**
	 * The pod codes are passed unchanged to each pod-specific strategy; the request handlers cut
	 * this list to ten only for getParams.
	 */
	private final List<String> pods;

	/**
	 * 
	 * @param pods
	 *           la lista dei pod.
	 * @param configurationInstance
	 *           l'istanza della configurazione.
	 * @param talkManager
	 */
	public VoltureStrategiesHandler(List<String> pods,
			ConfigurationInstance configurationInstance,
			TalkManager talkManager) {
		super(configurationInstance, talkManager);
		this.pods = pods;
	}

	@Override
	public StrategiesManager buildStrategiesManager() {
		// The period is taken from configuration.getToDay() instead of a request value, so one
		// date drives every period-based strategy below.
		Date toDay = configuration.getToDay();
		PelvadexCalendar calendar = new PelvadexCalendar(toDay);
		int anno = calendar.getAnno();
		Month mese = calendar.getMese();
		// This single reseller lookup is used only by CheckLateProcessingStrategy.
		Reseller reseller = prebillingDao.getReseller("");
		// The map has one entry, keyed by the same code passed to its SpecificaPrestazione, and it
		// also goes only to CheckLateProcessingStrategy.
		Map<String, SpecificaPrestazione> prestazioni = new HashMap<String, SpecificaPrestazione>();
		SpecificaPrestazione sp = new SpecificaPrestazione("VT3", 0, 0);
		prestazioni.put("VT3", sp);

		StrategiesManager service = new StrategiesManager(configuration);

		// "*" here is also passed to both closing UpdateStatusStrategy steps, in the position
		// where the tariff handler passes its computed ambito.
		service.addStrategy(new CheckStatusStrategy(Funzionalita.VOLTURE, "*",
				"volture.check", configuration, prebillingDao, talkManager));

		// RecordVoltureIVStrategy is registered ahead of GetVoltureIVStrategy; it also receives
		// the period and giadaDao along with the pods.
		service.addStrategy(new RecordVoltureIVStrategy(anno, mese, pods,
				misureDao, giadaDao));
		service.addStrategy(new GetVoltureIVStrategy(pods, misureDao));
		service.addStrategy(new GetDispatchingFlussiStrategy(prebillingDao));
		service.addStrategy(new GetSmartPodStrategy(anno, mese, pods, giadaDao,
				talkManager));
		service.addStrategy(new GetPdoLettureStrategy(anno, mese, "", pods,
				misureDao));
		service.addStrategy(new GetVnoStrategy(pods, misureDao));

		service.addStrategy(new GetResellersStrategy(prebillingDao));
		// Besides the period and pods, the PIV lookup receives
		// StrategyHelper.VOLTURE_CDUNIPRE_LIST.
		service.addStrategy(new GetPivStrategy(anno, mese, "", pods, giadaDao,
				StrategyHelper.VOLTURE_CDUNIPRE_LIST));
		service.addStrategy(new GetPrestazioniStrategy(misureDao));
		service.addStrategy(new ExportVoltureIVStrategy(misureDao,
				prebillingDao, configuration, talkManager));

		service.addStrategy(new SelectVoltureNonOrarieStrategy(
				misureDao, configuration, talkManager));

		// These three exports are tagged Funzionalita.VOLTURE, and ExportLettureTecnicheStrategy
		// is the only one of them that also takes the period and pods.
		service.addStrategy(new ExportLettureTecnicheStrategy(
				Funzionalita.VOLTURE, anno, mese, pods, configuration,
				misureDao, talkManager));
		service.addStrategy(new ExportVnoCrmStrategy(Funzionalita.VOLTURE,
				configuration, misureDao, talkManager));
		service.addStrategy(new ExportVnoNoCrmStrategy(Funzionalita.VOLTURE,
				misureDao, configuration, talkManager));
		// This is the first of two rounds of state recording; it includes
		// RecordStatoFlussiInterniStrategy and RecordStatoLettureStrategy, which the second round
		// lacks.
		service.addStrategy(new RecordStatoSwitchStrategy(misureDao,
				talkManager));
		service.addStrategy(new RecordStatoPodStrategy(misureDao, talkManager));
		service.addStrategy(new RecordStatoVoltureStrategy(misureDao,
				talkManager));
		service.addStrategy(new RecordStatoFlussiInterniStrategy(misureDao,
				talkManager));
		service.addStrategy(new RecordStatoLettureStrategy(misureDao,
				talkManager));

		// The late-processing check is the only step that receives the reseller and the
		// prestazioni map; ExportVolturaPodTardivaStrategy is registered right after it, with its
		// last flag set to true.
		service.addStrategy(new CheckLateProcessingStrategy(
				Funzionalita.VOLTURE, reseller, anno, mese, pods, prestazioni,
				configuration, misureDao, giadaDao, talkManager));
		service.addStrategy(new ExportVolturaPodTardivaStrategy(
				Funzionalita.VOLTURE, configuration, talkManager, true));

		// The second round of state recording, registered after the late-processing pair, repeats
		// the switch, pod and volture recording and ends with RecordLettureStrategy.
		service.addStrategy(new RecordStatoSwitchStrategy(misureDao,
				talkManager));
		service.addStrategy(new RecordStatoPodStrategy(misureDao, talkManager));
		service.addStrategy(new RecordStatoVoltureStrategy(misureDao,
				talkManager));
		service.addStrategy(new RecordLettureStrategy(misureDao, talkManager));
		// This closes with the same three steps as the tariff handler (COPIA_FILE status, file
		// copy, then NO_ESECUZIONE), here with Funzionalita.VOLTURE and "*".
		service.addStrategy(new UpdateStatusStrategy(Funzionalita.VOLTURE,
				"*", TipoStato.COPIA_FILE,
				configuration, prebillingDao));
		service.addStrategy(new FileCopyStrategy(Funzionalita.VOLTURE,
				configuration, talkManager));
		service.addStrategy(new UpdateStatusStrategy(Funzionalita.VOLTURE,
				"*", TipoStato.NO_ESECUZIONE,
				configuration, prebillingDao));
		return service;
	}
}
