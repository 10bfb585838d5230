/*
 * Builds the ordered pipeline of strategies for one riallineamento run of a given year and month.
 * The text parameters are validated first. The strategies are then queued in a fixed order: status
 * check, loading of pods and measures, export and check of the realignment data, and finally a
 * status update, the file copy and a final status update. The DAOs, configuration and talkManager
 * used here are inherited from AbstractStrategiesHandler.
 */
package biz.pelvadex.prebilling.web.riallineamento;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.services.common.CheckStatusStrategy;
import biz.pelvadex.prebilling.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.services.riallineamento.CheckPnoRiallineamentoStrategy;
import biz.pelvadex.prebilling.services.riallineamento.ExportRiallineamentoStrategy;
import biz.pelvadex.prebilling.services.riallineamento.GetAllPodStrategy;
import biz.pelvadex.prebilling.services.riallineamento.GetPnoRiallineamentoStrategy;
import biz.pelvadex.prebilling.web.common.AbstractStrategiesHandler;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RiallineamentoStrategiesHandler extends AbstractStrategiesHandler {
	private String annoTxt;
	private String meseTxt;

	public RiallineamentoStrategiesHandler(String annoTxt, String meseTxt, ConfigurationInstance configurationInstance,
			TalkManager talkManager) {
		super(configurationInstance, talkManager);
		this.annoTxt = annoTxt;
		this.meseTxt = meseTxt;
	}

	@Override
	public StrategiesManager buildStrategiesManager() throws InvalidParameterValue {
		StrategiesManager manager = new StrategiesManager(configuration);
		// Both checks run before any strategy is added, so a non-numeric year, or month text that
		// is not a Month constant, ends the build with InvalidParameterValue and no manager is
		// returned.
		int anno = ControllerHelper.checkInt("anno", annoTxt);
		Month mese = ControllerHelper.checkEnum("mese", meseTxt, Month.class);
		// The check and both status updates share Funzionalita.RIALLINEAMENTO and the "*" ambito.
		manager.addStrategy(new CheckStatusStrategy(Funzionalita.RIALLINEAMENTO, "*", "letture.check", configuration,
				prebillingDao, talkManager));
		 
		// GIADA y pod vigenti nel mese
		// The riallineamento steps iterate the pods through ServiceStatus.getAllPods, which only
		// GetAllPodStrategy sets.
		manager.addStrategy(new GetAllPodStrategy(anno, mese, configuration, giadaDao));
		
		// misure per determinare distributori e periodo di riferimento
		manager.addStrategy(new GetPnoRiallineamentoStrategy(anno, mese, misureDao));
		// credo file export e calcola dati riallineamento
		manager.addStrategy(new ExportRiallineamentoStrategy(Funzionalita.RIALLINEAMENTO, anno, mese, configuration,
				talkManager));
		// estraggo dati da credo e imposto stato
		manager.addStrategy(new CheckPnoRiallineamentoStrategy(talkManager));
		// copia file in uscita
		manager.addStrategy(
				new UpdateStatusStrategy(Funzionalita.RIALLINEAMENTO, "*", TipoStato.COPIA_FILE, configuration, prebillingDao));
		manager.addStrategy(new FileCopyStrategy(Funzionalita.RIALLINEAMENTO, configuration, talkManager));
		// The last step sets the status to NO_ESECUZIONE, after the file copy that follows the
		// COPIA_FILE status.
		manager.addStrategy(
				new UpdateStatusStrategy(Funzionalita.RIALLINEAMENTO, "*", TipoStato.NO_ESECUZIONE, configuration, prebillingDao));
		return manager;
	}
}
