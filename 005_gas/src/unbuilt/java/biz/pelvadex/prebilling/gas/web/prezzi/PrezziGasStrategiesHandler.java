/*
 * Builds the pipeline for the gas price job over a start-to-end month range.
 * buildStrategiesManager registers, in this order, a status check, DownloadPrezziGasPeriodo for
 * the range and indice, a status update to COPIA_FILE, a file copy and a final status update to
 * NO_ESECUZIONE. All five steps are tagged Funzionalita.DWNL_PREZZI_GAS.
 */
package biz.pelvadex.prebilling.gas.web.prezzi;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.services.GasStrategiesManager;
import biz.pelvadex.prebilling.gas.services.common.CheckGasStatusStrategy;
import biz.pelvadex.prebilling.gas.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.gas.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.DownloadPrezziGasPeriodo;
import biz.pelvadex.prebilling.gas.web.AbstractGasStrategiesHandler;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class PrezziGasStrategiesHandler extends AbstractGasStrategiesHandler {
	/**
	 * Start and end of the period, already parsed by PrezziGasJsonPostHandler and handed unchanged
	 * to DownloadPrezziGasPeriodo.
	 */
	private final int annoInizio;
	private final Month meseInizio;
	private final int annoFine;
	private final Month meseFine;
	private final String indice;
	public PrezziGasStrategiesHandler(
			int annoInizio, Month meseInizio, int annoFine, Month meseFine, String indice,
			ConfigurationGasInstance InstanceConfiguration, TalkManager talkManager) {
		super(InstanceConfiguration, talkManager);
		this.annoInizio = annoInizio;
		this.meseInizio = meseInizio;
		this.annoFine = annoFine;
		this.meseFine = meseFine;
		this.indice = indice;
	}
	@Override
	public GasStrategiesManager buildStrategiesManager() {
		// Unlike the PCS pipeline, no IN_ESECUZIONE update sits between the check and the
		// download. The first status change registered is COPIA_FILE, after the download step.
		GasStrategiesManager manager = new GasStrategiesManager(configuration);
		manager.addStrategy(new CheckGasStatusStrategy(Funzionalita.DWNL_PREZZI_GAS, "*",
				"check", configuration, misureDao, talkManager));
		manager.addStrategy(new DownloadPrezziGasPeriodo(annoInizio, meseInizio, annoFine, meseFine,
				indice, misureDao, configuration, talkManager));
		manager.addStrategy(new UpdateStatusStrategy(
				Funzionalita.DWNL_PREZZI_GAS, "*", TipoStato.COPIA_FILE, misureDao, configuration));
		manager.addStrategy(new FileCopyStrategy(Funzionalita.DWNL_PREZZI_GAS, configuration, talkManager));
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.DWNL_PREZZI_GAS, "*",
				TipoStato.NO_ESECUZIONE, misureDao, configuration));
		return manager;
	}
}
