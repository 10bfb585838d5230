/*
 * Assembles the pipeline for the regime gas job: buildStrategiesManager creates a
 * GasStrategiesManager over the inherited configuration and registers, in this order, a status
 * check, RegimeGasStrategy, a status update to COPIA_FILE, a file copy and a final status update
 * to NO_ESECUZIONE. All five steps are tagged with Funzionalita.REGIME_GAS.
 */
package biz.pelvadex.prebilling.gas.web.regime;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.services.GasStrategiesManager;
import biz.pelvadex.prebilling.gas.services.common.CheckGasStatusStrategy;
import biz.pelvadex.prebilling.gas.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.gas.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.gas.services.regime.RegimeGasStrategy;
import biz.pelvadex.prebilling.gas.web.AbstractGasStrategiesHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RegimeGasStrategiesHandler extends AbstractGasStrategiesHandler {

	/**
	 * Handed unchanged to RegimeGasStrategy; RegimeGasJsonPostHandler has already replaced an
	 * empty value with "file".
	 */
	private final String target;

	public RegimeGasStrategiesHandler(String target, ConfigurationGasInstance instanceConfiguration,
			TalkManager talkManager) {
		super(instanceConfiguration, talkManager);
		this.target = target;
	}

	@Override
	public GasStrategiesManager buildStrategiesManager() {
		// configuration, misureDao, giadaDao and talkManager are inherited fields, filled from the
		// ConfigurationGasInstance given to the superclass constructor.
		GasStrategiesManager manager = new GasStrategiesManager(configuration);
		manager.addStrategy(new CheckGasStatusStrategy(
				Funzionalita.REGIME_GAS, "*", "check",
				configuration, misureDao, talkManager));
		manager.addStrategy(new RegimeGasStrategy(target, misureDao, giadaDao, configuration, talkManager));
		manager.addStrategy(
				new UpdateStatusStrategy(
						Funzionalita.REGIME_GAS,
						"*",
						TipoStato.COPIA_FILE, misureDao, configuration));
		manager.addStrategy(new FileCopyStrategy(Funzionalita.REGIME_GAS, configuration, talkManager));
		// Registered last, so in the manager's list the status goes to NO_ESECUZIONE only after
		// the copy step.
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.REGIME_GAS, "*", TipoStato.NO_ESECUZIONE,
				misureDao, configuration));
		return manager;
	}

}
