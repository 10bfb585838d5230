/*
 * Builds the strategy pipeline for a monthly PCS run under the PCS_GAS functionality. The year,
 * month and target given to the constructor reach only the download and export strategies. The
 * rest use the configuration, misureDao, giadaDao and talkManager that come from
 * AbstractGasStrategiesHandler. Registration goes: status check, IN_ESECUZIONE status, consumption
 * download, PCS export, COPIA_FILE status, file copy, and finally NO_ESECUZIONE status.
 */
package biz.pelvadex.prebilling.gas.web.pcs;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.services.GasStrategiesManager;
import biz.pelvadex.prebilling.gas.services.common.CheckGasStatusStrategy;
import biz.pelvadex.prebilling.gas.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.gas.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.gas.services.pcs.DownloadConsumiPcsStrategy;
import biz.pelvadex.prebilling.gas.services.pcs.ExportPcsStrategy;
import biz.pelvadex.prebilling.gas.web.AbstractGasStrategiesHandler;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class PcsGasStrategiesHandler extends AbstractGasStrategiesHandler {

	private final int anno;
	private final Month mese;
	private final String target;

	public PcsGasStrategiesHandler(int anno, Month mese, String target, 
			ConfigurationGasInstance instanceConfiguration, TalkManager talkManager) {
		super(instanceConfiguration, talkManager);
		this.anno = anno;
		this.mese = mese;
		this.target = target;
	}

	/**
	 * Prepara la lista di strategie da eseguire e la trasferisce al gestore
	 * delle strategie.
	 */
	@Override
	public GasStrategiesManager buildStrategiesManager() {
		GasStrategiesManager manager = new GasStrategiesManager(configuration);
		manager.addStrategy(new CheckGasStatusStrategy(Funzionalita.PCS_GAS, "*",
				"check", configuration, misureDao, talkManager));
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.PCS_GAS, "*",
				TipoStato.IN_ESECUZIONE, misureDao, configuration));
		// The download is registered before ExportPcsStrategy, and both receive the same anno and
		// mese, so they refer to the same month.
		manager.addStrategy(new DownloadConsumiPcsStrategy(anno, mese, misureDao,
				giadaDao, configuration, talkManager));
		manager.addStrategy(new ExportPcsStrategy(anno, mese, target, 
				configuration, Funzionalita.PCS_GAS));
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.PCS_GAS, "*",
				TipoStato.COPIA_FILE, misureDao, configuration));
		manager.addStrategy(new FileCopyStrategy(Funzionalita.PCS_GAS,
				configuration, talkManager));
		// NO_ESECUZIONE is registered last, after the file copy, and closes the sequence that
		// began with IN_ESECUZIONE.
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.PCS_GAS, "*",
				TipoStato.NO_ESECUZIONE, misureDao, configuration));
		return manager;
	}

}
