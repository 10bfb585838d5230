/*
 * Assembles the pipeline of strategies for the power-variation run. The target period is the month
 * after the configured today. Steps are registered in this sequence: status check; loading
 * lookups, pratiche, the POD setup and smis; recording the MC1 internal flows; the exports and the
 * orphan check; recording readings and states; and, last, the status updates around the file copy.
 */
package biz.pelvadex.prebilling.services.variazionipotenza;

import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.TipoEstrazione;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.CheckStatusStrategy;
import biz.pelvadex.prebilling.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.services.common.GetCalendarStrategy;
import biz.pelvadex.prebilling.services.common.GetPivStrategy;
import biz.pelvadex.prebilling.services.common.GetPrestazioniStrategy;
import biz.pelvadex.prebilling.services.common.GetResellersStrategy;
import biz.pelvadex.prebilling.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.services.letture.GetDispatchingFlussiStrategy;
import biz.pelvadex.prebilling.services.letture.GetSmisStrategy;
import biz.pelvadex.prebilling.services.letture.RecordLettureStrategy;
import biz.pelvadex.prebilling.services.letture.RecordStatoLettureStrategy;
import biz.pelvadex.prebilling.services.volture.RecordStatoFlussiInterniStrategy;
import biz.pelvadex.prebilling.web.common.AbstractStrategiesHandler;
import biz.pelvadex.prebilling.web.letture.InitPnoStrategy;
import biz.pelvadex.prebilling.web.letture.RecordStatoPodStrategy;

import java.util.ArrayList;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class VariazioniPotenzaStrategiesHandler extends
		AbstractStrategiesHandler {

	public VariazioniPotenzaStrategiesHandler(ConfigurationInstance instance,
			TalkManager talkManager) {
		super(instance, talkManager);
	}

	@Override
	public StrategiesManager buildStrategiesManager() {
		StrategiesManager manager = new StrategiesManager(this.configuration);
		// Uses the configuration's notion of today rather than the system clock, so a configured
		// date fixes the period.
		Date toDay = this.configuration.getToDay();
		PelvadexCalendar calendar = new PelvadexCalendar(toDay);
		// Shifts to the following month; for example, a today in month 5 gives a mese of month 6,
		// and anno and mese are then read from that shifted calendar.
		calendar.addMesi(1);
		int anno = calendar.getAnno();
		Month mese = calendar.getMese();
		manager.addStrategy(new CheckStatusStrategy(Funzionalita.VARIAZIONI_POTENZA, "*", "letture.check", this.configuration, this.prebillingDao, this.talkManager));		
		manager.addStrategy(new GetPrestazioniStrategy(this.misureDao));		
		manager.addStrategy(new GetResellersStrategy(this.prebillingDao));		
		manager.addStrategy(new GetCalendarStrategy(this.configuration, this.prebillingDao));		
		manager.addStrategy(new GetDispatchingFlussiStrategy(this.prebillingDao));		
		// Loads the pratiche for anno and mese, filtered by VARIAZIONI_POTENZA_CDUNIPRE_LIST.
		// RecordFlussiInterniStrategy below reads them back from status.getPiv().
		manager.addStrategy(new GetPivStrategy(anno, mese, "", new ArrayList<>(), this.giadaDao, StrategyHelper.VARIAZIONI_POTENZA_CDUNIPRE_LIST));
		
		// Scrivo i flussi interni (senza le letture).
		manager.addStrategy(new RecordFlussiInterniStrategy("MC1", this.misureDao));		
		
		// Uses extraction type TUTTI and no further filters.
		manager.addStrategy(new InitPnoStrategy(TipoEstrazione.TUTTI, null, null, null));
		// Reads smis for the same anno and mese used for the pratiche, with extraction type TUTTI.
		manager.addStrategy(new GetSmisStrategy(anno, mese, "", TipoEstrazione.TUTTI, null, this.misureDao, this.talkManager));
		
		// This export and the orphan strategy both work on the FLUSSI_VARIAZIONE_POTENZA flows.
		manager.addStrategy(new ExportVariazioniPotenzaStrategy(this.configuration, this.misureDao, this.talkManager));		
		manager.addStrategy(new VariazioniPotenzaOrfaneStrategy(anno, mese, this.misureDao, this.talkManager));		
		// Exports the same "MC1" code that RecordFlussiInterniStrategy saved as internal flows.
		manager.addStrategy(new ExportMC1Strategy(this.misureDao, this.talkManager, this.configuration));		
		manager.addStrategy(new RecordLettureStrategy(this.misureDao, this.talkManager));
		manager.addStrategy(new RecordStatoFlussiInterniStrategy(this.misureDao, this.talkManager));
		manager.addStrategy(new RecordStatoPodStrategy(this.misureDao, this.talkManager));		
		manager.addStrategy(new RecordStatoLettureStrategy(this.misureDao, this.talkManager));
		// The status becomes COPIA_FILE before the copy and NO_ESECUZIONE after it, using "*" as
		// the second argument in both updates.
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.VARIAZIONI_POTENZA, "*", TipoStato.COPIA_FILE, this.configuration, this.prebillingDao));
		manager.addStrategy(new FileCopyStrategy(Funzionalita.VARIAZIONI_POTENZA, this.configuration, this.talkManager));
		manager.addStrategy(new UpdateStatusStrategy(Funzionalita.VARIAZIONI_POTENZA, "*", TipoStato.NO_ESECUZIONE, this.configuration, this.prebillingDao));
		return manager;
	}

}
