/*
 * Assembles the activation run as a StrategiesManager filled with strategies in a fixed sequence.
 * It starts with a status pre-check and lookups of services, resellers, calendar and dispatching
 * flows. Next come PIV flow retrieval, S01-based internal flow recording, pno initialisation and
 * smis retrieval, then the activation, orphan and S01 exports and the recording steps. File copy
 * comes last, between two status updates. The year and month are computed once, from the
 * configured date, and shared by every period-based strategy.
 */
package biz.pelvadex.prebilling.services.attivazioni;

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
import biz.pelvadex.prebilling.services.variazionipotenza.RecordFlussiInterniStrategy;
import biz.pelvadex.prebilling.services.volture.RecordStatoFlussiInterniStrategy;
import biz.pelvadex.prebilling.web.common.AbstractStrategiesHandler;
import biz.pelvadex.prebilling.web.letture.InitPnoStrategy;
import biz.pelvadex.prebilling.web.letture.RecordStatoPodStrategy;

import java.util.ArrayList;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class AttivazioniStrategiesHandler extends AbstractStrategiesHandler {

	public AttivazioniStrategiesHandler(ConfigurationInstance configurationInstance, TalkManager talkManager) {
		super(configurationInstance, talkManager);
	}

	@Override
	public StrategiesManager buildStrategiesManager() {
		StrategiesManager manager = new StrategiesManager(configuration);
		// determiniamo anno e mese di riferimento: il mese successivo a oggi
		Date toDay = configuration.getToDay();
		PelvadexCalendar calendar = new PelvadexCalendar(toDay);
		// The reference period is the month after today, e.g. a configured today in March gives
		// mese April of the same year.
		calendar.addMesi(1);
		int anno = calendar.getAnno();
		Month mese = calendar.getMese();
		// pre-check
		manager.addStrategy(
				new CheckStatusStrategy(Funzionalita.ATTIVAZIONI, "*", "letture.check", configuration, prebillingDao, talkManager));
		manager.addStrategy(new GetPrestazioniStrategy(misureDao));
		manager.addStrategy(new GetResellersStrategy(prebillingDao));
		manager.addStrategy(new GetCalendarStrategy(configuration, prebillingDao));
		manager.addStrategy(new GetDispatchingFlussiStrategy(prebillingDao));
		// recupero i flussi dal PIV
		manager.addStrategy(new GetPivStrategy(anno, mese, "", new ArrayList<>(), giadaDao,
				StrategyHelper.ATTIVAZIONI_CDUNIPRE_LIST));
		// tutti i dati prendono spunto da S01
		manager.addStrategy(new RecordFlussiInterniStrategy("S01", misureDao)); 
		// inizializza 'pno'
		manager.addStrategy(new InitPnoStrategy(TipoEstrazione.TUTTI, null, null, null));
		// Smis retrieval uses the same year and month as the PIV lookup, extracting all types.
		manager.addStrategy(new GetSmisStrategy(anno, mese, "", TipoEstrazione.TUTTI, null, misureDao, talkManager));
		// This export builds its own AttivazioneStatoPodHandler from the same DAO and
		// configuration.
		manager.addStrategy(new ExportAttivazioniStrategy(configuration, misureDao, talkManager));
		// The orphan strategy uses the same reference period as the PIV and smis lookups.
		manager.addStrategy(new AttivazioniOrfaneStrategy(anno, mese, misureDao, talkManager));
		manager.addStrategy(new ExportS01Strategy(misureDao, talkManager, configuration));
		manager.addStrategy(new RecordLettureStrategy(misureDao, talkManager));
		manager.addStrategy(new RecordStatoFlussiInterniStrategy(misureDao, talkManager));
		manager.addStrategy(new RecordStatoPodStrategy(misureDao, talkManager));
		manager.addStrategy(new RecordStatoLettureStrategy(misureDao, talkManager));
		// copiamo i file completati
		manager.addStrategy(
				new UpdateStatusStrategy(Funzionalita.ATTIVAZIONI, "*", TipoStato.COPIA_FILE, configuration, prebillingDao));
		// File copy sits between a COPIA_FILE status update before it and a NO_ESECUZIONE status
		// update after it; the latter is the last strategy added.
		manager.addStrategy(new FileCopyStrategy(Funzionalita.ATTIVAZIONI, configuration, talkManager));
		// sblocchiamo gli svuotamenti
		manager.addStrategy(
				new UpdateStatusStrategy(Funzionalita.ATTIVAZIONI, "*", TipoStato.NO_ESECUZIONE, configuration, prebillingDao));

		return manager;

	}

}
