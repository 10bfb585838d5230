/*
 * Builds the strategy chain for a gas tariff recalculation over a month range and a list of PDRs.
 * A status check for two functionalities comes first. Then, for each month from dataInizio through
 * datafine, and for each PDR, it adds price download, default values, spread and recalculation
 * steps. A fixed tail follows: tariff export, an optional reading export, a status record, and the
 * COPIA_FILE, file copy and NO_ESECUZIONE steps. misureDao, giadaDao, configuration and
 * talkManager come from the superclass.
 */
package biz.pelvadex.prebilling.gas.web.ricalcolotariffe;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.services.GasStrategiesManager;
import biz.pelvadex.prebilling.gas.services.common.CheckGasStatusStrategy;
import biz.pelvadex.prebilling.gas.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.gas.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.DownloadDirettiGas;
import biz.pelvadex.prebilling.gas.services.tariffe.DownloadPrezziGas;
import biz.pelvadex.prebilling.gas.services.tariffe.ExportLettureStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.ExportTariffeStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.GetSpreadStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.RecordStatoTariffeStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.RicalcoloTariffeStrategy;
import biz.pelvadex.prebilling.gas.web.AbstractGasStrategiesHandler;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RicalcoloTariffeGasStrategiesHandler extends AbstractGasStrategiesHandler {

	/**
	 * Both functionalities are checked together at the start. Every later step names only
	 * RICALCOLOTARIFFE_GAS.
	 */
	private final static List<Funzionalita> FUNZIONALITA = Arrays.asList(Funzionalita.RICALCOLOTARIFFE_GAS, Funzionalita.TARIFFE_GAS);
	private final Date dataInizio;
	private final Date datafine;
	private final List<String> pdrs;
	private String reseller;
	private final boolean scivoloEnabled;
	private final boolean forceSopraSoglia;
	private final boolean esportaLetture;
	/**
	 * Stored only to be passed into DownloadPrezziGas and RicalcoloTariffeStrategy for each month.
	 */
	private final boolean bloccoIndice;
	
	public RicalcoloTariffeGasStrategiesHandler(
			Date dataInizio, 
			Date datafine, 
			List<String> pdrs, 
			String reseller,
			boolean scivoloEnabled,
			boolean forceSopraSoglia,
			boolean esportaLetture,
			boolean bloccoIndice,
			ConfigurationGasInstance configurationInstance, 
			TalkManager talkManager) {
		super(configurationInstance, talkManager);
		this.dataInizio = dataInizio;
		this.datafine = datafine;
		this.pdrs = pdrs;
		this.reseller = reseller;
		this.scivoloEnabled = scivoloEnabled;
		this.esportaLetture = esportaLetture;
		this.bloccoIndice = bloccoIndice;
		this.forceSopraSoglia = forceSopraSoglia;
	}

	@Override
	public GasStrategiesManager buildStrategiesManager() {
		GasStrategiesManager manager = new GasStrategiesManager(this.configuration);
		// controllo dello stato
		manager.addStrategy(new CheckGasStatusStrategy(FUNZIONALITA, "*", "check", this.configuration, this.misureDao, this.talkManager));
		// in foreach dei periodi
		PelvadexCalendar calendarInizio = new PelvadexCalendar(this.dataInizio);
		PelvadexCalendar calendarFine = new PelvadexCalendar(this.datafine);
		calendarInizio.resetTime();
		calendarFine.resetTime();
		while(!calendarInizio.after(calendarFine)) {
			// in forEach dei PDR
			for(String pdr: this.pdrs) {
				int anno = calendarInizio.getAnno();
				Month mese = calendarInizio.getMese();
				// prezzi GAS
				manager.addStrategy(new DownloadPrezziGas(anno, mese, this.bloccoIndice, this.misureDao, this.configuration, this.talkManager));
				// valori di default e spread
				manager.addStrategy(new DownloadDirettiGas(anno, mese, this.misureDao, this.configuration, this.talkManager));
				manager.addStrategy(new GetSpreadStrategy(this.misureDao));
				// ricalcolo delle tariffe
				manager.addStrategy(new RicalcoloTariffeStrategy(anno, mese, this.misureDao, pdr, this.reseller, this.scivoloEnabled, this.forceSopraSoglia, this.esportaLetture, this.bloccoIndice, this.giadaDao, this.configuration, this.talkManager));
			}
			// Moves one month forward. Without this line the while condition never becomes false.
			calendarInizio.addMesi(1);
		}
		// esporta tariffe
		manager.addStrategy(new ExportTariffeStrategy(Funzionalita.RICALCOLOTARIFFE_GAS, this.configuration));
		// esporta letture
		if(this.esportaLetture) {			
			manager.addStrategy(new ExportLettureStrategy(this.configuration, Funzionalita.RICALCOLOTARIFFE_GAS));
		}
		// aggiornamento dello stato
		manager.addStrategy(new RecordStatoTariffeStrategy(this.misureDao, this.talkManager));
		// aggiornamento delle funzionalità
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.RICALCOLOTARIFFE_GAS, "*", TipoStato.COPIA_FILE, this.misureDao, this.configuration));
		// File copy sits between the COPIA_FILE and NO_ESECUZIONE updates. NO_ESECUZIONE is the
		// last step queued.
		manager.addStrategy(new FileCopyStrategy(Funzionalita.RICALCOLOTARIFFE_GAS, this.configuration, this.talkManager));
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.RICALCOLOTARIFFE_GAS, "*", TipoStato.NO_ESECUZIONE, this.misureDao, this.configuration));
		// restituisco lo strategy handler
		return manager;
	}
}
