/*
 * Builds the fixed chain of strategies behind a gas price download over a span of months. The
 * chain checks the status of DWNL_PREZZI_GAS and downloads prices for the whole period in one
 * DownloadPrezziGasPeriodo step. It then sets the status to COPIA_FILE, copies the files, and
 * finally sets the status to NO_ESECUZIONE. The period values arrive already parsed from the JSON
 * handler. configuration, misureDao and talkManager come from the superclass.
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
	 * Parsed period and options, set once by the constructor and passed unchanged into the
	 * download step.
	 */
	private final int annoInizio;
	private final Month meseInizio;
	private final int annoFine;
	private final Month meseFine;
	private final String indice;
	private final boolean bloccoIndice;
	
	public PrezziGasStrategiesHandler(
			int annoInizio,
			Month meseInizio,
			int annoFine,
			Month meseFine,
			String indice,
			boolean bloccoIndice,
			ConfigurationGasInstance InstanceConfiguration, 
			TalkManager talkManager) {
		super(InstanceConfiguration, talkManager);
		this.annoInizio = annoInizio;
		this.meseInizio = meseInizio;
		this.annoFine = annoFine;
		this.meseFine = meseFine;
		this.indice = indice;
		this.bloccoIndice = bloccoIndice;
	}

	@Override
	public GasStrategiesManager buildStrategiesManager() {
		GasStrategiesManager manager = new GasStrategiesManager(this.configuration);
		// Status check is queued first, ahead of any download or file work.
		manager.addStrategy(new CheckGasStatusStrategy(Funzionalita.DWNL_PREZZI_GAS, "*", "check", this.configuration, this.misureDao, this.talkManager));
		manager.addStrategy(new DownloadPrezziGasPeriodo(this.annoInizio, this.meseInizio, this.annoFine, this.meseFine, this.indice, this.bloccoIndice, this.misureDao, this.configuration, this.talkManager));
		// Status moves to COPIA_FILE after the download and before the copy, and to NO_ESECUZIONE
		// only after the copy step. The three steps must stay in this order.
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.DWNL_PREZZI_GAS, "*", TipoStato.COPIA_FILE, this.misureDao, this.configuration));
		manager.addStrategy(new FileCopyStrategy(Funzionalita.DWNL_PREZZI_GAS, this.configuration, this.talkManager));
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.DWNL_PREZZI_GAS, "*", TipoStato.NO_ESECUZIONE, this.misureDao, this.configuration));
		return manager;
	}

}
