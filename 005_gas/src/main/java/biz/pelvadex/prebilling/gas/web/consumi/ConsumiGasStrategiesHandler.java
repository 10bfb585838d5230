/*
 * Assembles the five-step pipeline for downloading gas consumption for one year and month: a
 * status check, the download itself, a state update to COPIA_FILE, a file copy, and a final state
 * update to NO_ESECUZIONE. Year and month are fixed at construction and reach only the download
 * strategy. Every other step is keyed by DWNL_CONSUMI_GAS and the wildcard "*".
 */
package biz.pelvadex.prebilling.gas.web.consumi;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.services.GasStrategiesManager;
import biz.pelvadex.prebilling.gas.services.common.CheckGasStatusStrategy;
import biz.pelvadex.prebilling.gas.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.gas.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.DownloadDirettiGas;
import biz.pelvadex.prebilling.gas.web.AbstractGasStrategiesHandler;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * 
 * gas strategies handler per la funzionalità di download dei consumi gas.
 * 
 * implementa quindi {@link #buildStrategiesManager()}.
 * 
 */
public class ConsumiGasStrategiesHandler extends AbstractGasStrategiesHandler {
	/**
	 * Period to download, unchecked here; ConsumiGasJsonPostHandler parses and checks both before
	 * constructing this handler.
	 */
	private final int anno;
	private final Month mese;

	public ConsumiGasStrategiesHandler(final int anno, final Month mese,
			final ConfigurationGasInstance instanceConfiguration,
			final TalkManager talkManager) {
		super(instanceConfiguration, talkManager);
		this.anno = anno;
		this.mese = mese;
	}

	/*
	 * @see
	 * biz.pelvadex.prebilling.gas.services.GasStrategiesHandler#buildStrategiesManager
	 * ()
	 */
	@Override
	public GasStrategiesManager buildStrategiesManager() {
		// Each call builds a new manager, so repeated calls yield independent strategy instances
		// that still share the same DAO, configuration and talk manager.
		final GasStrategiesManager manager = new GasStrategiesManager(
				this.configuration);
		// 01_check
		manager.addStrategy(new CheckGasStatusStrategy(
				Funzionalita.DWNL_CONSUMI_GAS, "*", "check", configuration,
				misureDao, talkManager));
		// 02_download
		manager.addStrategy(new DownloadDirettiGas(anno, mese, misureDao,
				configuration, talkManager));
		// 03_update
		manager.addStrategy(new UpdateStatusStrategy(
				Funzionalita.DWNL_CONSUMI_GAS, "*", TipoStato.COPIA_FILE,
				misureDao, configuration));
		// 04_copy
		manager.addStrategy(new FileCopyStrategy(Funzionalita.DWNL_CONSUMI_GAS,
				configuration, talkManager));
		// 05_update

		manager.addStrategy(new UpdateStatusStrategy(
				Funzionalita.DWNL_CONSUMI_GAS, "*", TipoStato.NO_ESECUZIONE,
				misureDao, configuration));
		// The steps are registered in the numbered order of the comments above, and that call
		// order is the only sequencing given to the manager.
		return manager;
	}

}
