/*
 * Assembles the consolidation pipeline as an ordered list of strategies inside a
 * StrategiesManager. The configuration, prebillingDao and misureDao fields it uses come from
 * AbstractStrategiesHandler. The steps are added in this order: a status check, the split
 * consolidation for the period and PODs, a status change to COPIA_FILE, the file copy and finally
 * a status change to NO_ESECUZIONE.
 */
package biz.pelvadex.prebilling.web.letture;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.CheckStatusStrategy;
import biz.pelvadex.prebilling.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.services.consolidamento.SplitConsolidamentoStrategy;
import biz.pelvadex.prebilling.web.common.AbstractStrategiesHandler;

import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ConsolidamentoStrategiesHandler extends AbstractStrategiesHandler {

	private String annoTxt;
	private String meseTxt;
	private List<String> pods;

	public ConsolidamentoStrategiesHandler(String annoTxt, String meseTxt,
			List<String> pods,
			ConfigurationInstance configurationInstance,
			TalkManager talkManager) {
		super(configurationInstance, talkManager);
		this.annoTxt = annoTxt;
		this.meseTxt = meseTxt;
		this.pods = pods;
	}

	@Override
	public StrategiesManager buildStrategiesManager()
			throws InvalidParameterValue {
		StrategiesManager manager = new StrategiesManager(configuration);
		// The overload that takes a manager lets these strategies be added to a manager created
		// elsewhere.
		buildStrategiesManager(manager);
		return manager;
	}

	public void buildStrategiesManager(StrategiesManager manager)
			throws InvalidParameterValue {
		// The year and month are validated before anything is added, so an InvalidParameterValue
		// leaves the manager untouched.
		WorkingPeriod wp = StrategyHelper.checkWorkingPeriod(annoTxt, meseTxt,
				configuration);
		int anno =  wp.getYear();
		Month mese = wp.getMonth();
		// "*" is passed as the second argument to both the status check and the status updates.
		manager.addStrategy(new CheckStatusStrategy(Funzionalita.CONSOLIDAMENTO,
				"*", "consolidamento.check",
				configuration, prebillingDao, talkManager));
		// Only this step receives the year, month and POD list, and it is the only one using
		// misureDao.
		manager.addStrategy(new SplitConsolidamentoStrategy(anno, mese, pods, configuration,
				misureDao, talkManager));
		// The status is set to COPIA_FILE between the consolidation split and the file copy.
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.CONSOLIDAMENTO,
				"*", TipoStato.COPIA_FILE,
				configuration, prebillingDao));
		manager.addStrategy(new FileCopyStrategy(
				Funzionalita.CONSOLIDAMENTO,
				configuration, talkManager));
		// The final step sets the status to NO_ESECUZIONE once the file copy step has been added.
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.CONSOLIDAMENTO,
				"*", TipoStato.NO_ESECUZIONE,
				configuration, prebillingDao));
	}

}
