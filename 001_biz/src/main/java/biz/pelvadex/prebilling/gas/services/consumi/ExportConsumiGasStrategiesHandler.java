/*
 * Assembles the export of daily gas consumption for a set of PDRs over a date range into one
 * strategy manager. The strategies are added in a fixed order: a status check for the function and
 * company, the spread lookup, the export itself, a status update to COPIA_FILE, the file copy and
 * a final status update to NO_ESECUZIONE. The request parameters are held from construction and
 * reach only the check, export and status steps; the DAOs, configuration and talk manager come
 * from the superclass.
 */
package biz.pelvadex.prebilling.gas.services.consumi;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.services.GasStrategiesManager;
import biz.pelvadex.prebilling.gas.services.common.CheckGasStatusStrategy;
import biz.pelvadex.prebilling.gas.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.gas.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.GetSpreadStrategy;
import biz.pelvadex.prebilling.gas.web.AbstractGasStrategiesHandler;

import java.io.File;
import java.util.Date;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Builds the strategy chain for EXPORT_CONSUMI_GAS: the daily consumptions of the given PDRs
 * between dataInizio and dataFine, written as one CSV file into outputFolder.
 */
public class ExportConsumiGasStrategiesHandler extends AbstractGasStrategiesHandler {

	/**
	 * One function value ties the check, both status updates and the file copy to the same job.
	 */
	private static final Funzionalita FUNZIONALITA = Funzionalita.EXPORT_CONSUMI_GAS;

	private final Date dataInizio;
	private final Date dataFine;
	/**
	 * Kept as the caller's array, not copied; the export step receives the same reference.
	 */
	private final String[] codiciPdr;
	private final String azienda;
	private final File outputFolder;

	public ExportConsumiGasStrategiesHandler(Date dataInizio, Date dataFine, String[] codiciPdr,
			String azienda, File outputFolder, ConfigurationGasInstance instance, TalkManager talkManager) {
		super(instance, talkManager);
		this.dataInizio = dataInizio;
		this.dataFine = dataFine;
		this.codiciPdr = codiciPdr;
		this.azienda = azienda;
		this.outputFolder = outputFolder;
	}

	@Override
	public GasStrategiesManager buildStrategiesManager() {
		GasStrategiesManager manager = new GasStrategiesManager(configuration);
		manager.addStrategy(new CheckGasStatusStrategy(FUNZIONALITA, azienda, "check",
				configuration, misureDao, talkManager));
		// The consumption of direct contracts needs the applicazioni in the status.
		manager.addStrategy(new GetSpreadStrategy(misureDao));
		// Only this step gets the giada DAO and the output folder.
		manager.addStrategy(new ExportConsumiGas(dataInizio, dataFine, codiciPdr, azienda,
				outputFolder, giadaDao, misureDao, configuration, talkManager));
		manager.addStrategy(new UpdateStatusStrategy(FUNZIONALITA, azienda, TipoStato.COPIA_FILE,
				misureDao, configuration));
		manager.addStrategy(new FileCopyStrategy(FUNZIONALITA, configuration, talkManager));
		manager.addStrategy(new UpdateStatusStrategy(FUNZIONALITA, azienda, TipoStato.NO_ESECUZIONE,
				misureDao, configuration));
		return manager;
	}

}
