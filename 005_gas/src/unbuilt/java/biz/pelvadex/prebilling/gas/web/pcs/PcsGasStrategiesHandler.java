/*
 * Builds the pipeline for the PCS gas job for one year and month, all under Funzionalita.PCS_GAS.
 * buildStrategiesManager registers seven steps in this order: a status check, a status update to
 * IN_ESECUZIONE, DownloadConsumiPcsStrategy and ExportPcsStrategy. These are followed by a status
 * update to COPIA_FILE, the file copy and a final update to NO_ESECUZIONE.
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

	/**
	 * Year and month go to both the download and the export step, so both work on the same period.
	 */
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

	@Override
	public GasStrategiesManager buildStrategiesManager() {
		GasStrategiesManager manager = new GasStrategiesManager(configuration);
		manager.addStrategy(new CheckGasStatusStrategy(
				Funzionalita.PCS_GAS, "*", "check", configuration, misureDao, talkManager));
		manager.addStrategy(new UpdateStatusStrategy(
				Funzionalita.PCS_GAS, "*", TipoStato.IN_ESECUZIONE, misureDao, configuration));
		manager.addStrategy(new DownloadConsumiPcsStrategy(anno, mese, misureDao,
				giadaDao, configuration, talkManager));
		// target is used only by the export step; PcsGasJsonPostHandler has already turned an
		// empty value into "file".
		manager.addStrategy(new ExportPcsStrategy(anno, mese, target, configuration));
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.PCS_GAS,
				"*", TipoStato.COPIA_FILE, misureDao, configuration));
		manager.addStrategy(new FileCopyStrategy(Funzionalita.PCS_GAS, configuration, talkManager));
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.PCS_GAS,
				"*", TipoStato.NO_ESECUZIONE, misureDao, configuration));
		return manager;
	}

}
