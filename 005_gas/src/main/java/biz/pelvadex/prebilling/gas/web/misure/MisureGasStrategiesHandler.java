/*
 * Builds the strategy pipeline for the gas measurements feature, all keyed by MISURE_GAS and the
 * wildcard "*". It uses the same check, COPIA_FILE update, file copy and NO_ESECUZIONE update as
 * the consumption pipeline, without a download step.
 */
package biz.pelvadex.prebilling.gas.web.misure;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.services.GasStrategiesManager;
import biz.pelvadex.prebilling.gas.services.common.CheckGasStatusStrategy;
import biz.pelvadex.prebilling.gas.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.gas.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.gas.web.AbstractGasStrategiesHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Needs no parameters of its own beyond what the base class stores.
 */
public class MisureGasStrategiesHandler extends AbstractGasStrategiesHandler {

	public MisureGasStrategiesHandler(
			final ConfigurationGasInstance instanceConfiguration,
			final TalkManager talkManager) {
		super(instanceConfiguration, talkManager);
	}

	@Override
	public GasStrategiesManager buildStrategiesManager() {
		// Each call builds a fresh manager, adding strategies in the order check, COPIA_FILE
		// update, copy, NO_ESECUZIONE update.
		final GasStrategiesManager manager = new GasStrategiesManager(
				this.configuration);
		manager.addStrategy(new CheckGasStatusStrategy(Funzionalita.MISURE_GAS, "*",
				"check", configuration, misureDao, talkManager));
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.MISURE_GAS, "*",
				TipoStato.COPIA_FILE, misureDao, configuration));
		manager.addStrategy(new FileCopyStrategy(Funzionalita.MISURE_GAS,
				configuration, talkManager));
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.MISURE_GAS, "*",
				TipoStato.NO_ESECUZIONE, misureDao, configuration));
		return manager;
	}

}
