/*
 * Builds the strategy pipeline for a tariff recalculation between a start and an end month. The
 * public buildStrategiesManager validates the two date texts and the pod list, then delegates to
 * the private overload. That overload queues a status check, seven loading steps, one or two
 * calculation strategies per month of the range, the error and state exports, and the status
 * updates around the file copy. The month loop walks a calendar from the start date to the end
 * date one month at a time.
 */
package biz.pelvadex.prebilling.web.ricalcolotariffe;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.services.common.CheckStatusStrategy;
import biz.pelvadex.prebilling.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.services.common.GetCalendarStrategy;
import biz.pelvadex.prebilling.services.common.UpdateStatusStrategy;
import biz.pelvadex.prebilling.services.ricalcolotariffe.RicalcoloTariffeDispatcherStrategy;
import biz.pelvadex.prebilling.services.ricalcolotariffe.RicalcoloTariffeResellerStrategy;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;
import biz.pelvadex.prebilling.services.tariffe.GetAliquotePerditeStrategy;
import biz.pelvadex.prebilling.services.tariffe.GetApplicazioniStrategy;
import biz.pelvadex.prebilling.services.tariffe.GetComuniStrategy;
import biz.pelvadex.prebilling.services.tariffe.GetOfferteStrategy;
import biz.pelvadex.prebilling.services.tariffe.GetPraStrategy;
import biz.pelvadex.prebilling.services.tariffe.RecordStatoTariffeStrategy;
import biz.pelvadex.prebilling.services.tariffe.TipoCalcolo;
import biz.pelvadex.prebilling.web.common.AbstractStrategiesHandler;
import biz.pelvadex.prebilling.web.tariffe.ExportErroriTariffeLog;
import biz.pelvadex.prebilling.web.tariffe.GetMultipuntoAnaStrategy;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RicalcoloTariffeStrategiesHandler extends AbstractStrategiesHandler {

	/**
	 * DateFormat instances are not thread-safe, and this one is static and shared by every
	 * handler, so parsing below is done inside a block synchronized on it.
	 */
	private static final DateFormat DATE_FORMAT = CommonHelper.getMeseAnnoDateFormat();

	private String inizioTxt;
	private String fineTxt;
	private TipoCalcolo tipo;
	private Destinatari destinatari;
	private List<String> pods; // NOPMD
	private boolean scivoloEnabled;
	private boolean scivoloForced;
	private final TipoTrattamento tipoTrattamento;
	private final String reseller;
	private final boolean bloccoIndice;

	public RicalcoloTariffeStrategiesHandler(String inizioTxt, String fineTxt, List<String> pods, String reseller,
			TipoCalcolo tipo, Destinatari destinatari,boolean scivoloEnabled,boolean scivoloForced,TipoTrattamento tipoTrattamento,boolean bloccoIndice,ConfigurationInstance configurationInstance,TalkManager talkManager) {
		super(configurationInstance,talkManager);
		this.inizioTxt = inizioTxt;
		this.fineTxt = fineTxt;
		this.reseller = reseller;
		this.tipo = tipo;
		this.destinatari = destinatari;
		this.pods = pods;
		this.scivoloEnabled = scivoloEnabled;
		this.scivoloForced = scivoloForced;
		this.tipoTrattamento = tipoTrattamento;
		this.bloccoIndice = bloccoIndice;
	}	

	@Override
	public StrategiesManager buildStrategiesManager() throws InvalidParameterValue {
		Date dataInizio;
		Date dataFine;
		// Both dates are parsed under the one lock. These checks can end the build with
		// InvalidParameterValue, declared by this method, before any strategy is queued.
		synchronized (DATE_FORMAT) {
			dataInizio = ControllerHelper.checkData("data_inizio", inizioTxt, DATE_FORMAT);
			dataFine = ControllerHelper.checkData("data_fine", fineTxt, DATE_FORMAT);
		}
		// The pod list is checked after the dates and before any strategy exists, so a failing
		// check leaves nothing queued.
		ControllerHelper.checkEmpty("pod", pods);
		return buildStrategiesManager(dataInizio, dataFine);
	}

	private StrategiesManager buildStrategiesManager(Date inizio, Date fine) { // NOPMD
		StrategiesManager service = new StrategiesManager(configuration);
		// The ambito is derived from destinatari and reused by the initial check and by both
		// status updates at the end.
		String ambito = CheckStatusStrategy.getAmbito(destinatari, "");
		service.addStrategy(
				new CheckStatusStrategy(Funzionalita.TARIFFE, ambito, "check", configuration, prebillingDao, talkManager));
			

		// consumoComplessivo is read once from the configuration and, in this class, only affects
		// GetPraStrategy.
		boolean consumoComplessivo = configuration.isConsumoComplessivo();
		// 1 estraggo il calendario per l'intero periodo
		// 2 estraggo la relazione pod-comune
		// 3 estraggo la relazione pod-pra
		// 4 estraggo i dati di base delle offerte dal PrebillingDB
		// 5 estraggo i dati di base delle applicazioni dal PrebillingDB
		// 6 estraggo le aliquote di perdita dal DB misure
		// 7 estraggo i dati di base delle multipunto
		service.addStrategy(new GetCalendarStrategy(configuration, prebillingDao));
		service.addStrategy(new GetComuniStrategy(misureDao));
		service.addStrategy(new GetPraStrategy(misureDao, consumoComplessivo));
		service.addStrategy(new GetOfferteStrategy(prebillingDao));
		service.addStrategy(new GetApplicazioniStrategy(prebillingDao));
		service.addStrategy(new GetAliquotePerditeStrategy(misureDao));
		service.addStrategy(new GetMultipuntoAnaStrategy(misureDao));
 

		// per ogni mese nell'intervallo richiesto
		addMonthStrategies(inizio, fine, service);

		// esporto gli errori del calcolo
		service.addStrategy(new ExportErroriTariffeLog(configuration, talkManager));
		// esporto le aliquote di perdita e gli errori di census sui sistemi
		service.addStrategy(new RecordStatoTariffeStrategy(misureDao, talkManager));
		// copio il file
		service.addStrategy(
				new UpdateStatusStrategy(Funzionalita.TARIFFE, ambito, TipoStato.COPIA_FILE, configuration, prebillingDao));
		// The file copy sits between the COPIA_FILE and NO_ESECUZIONE status updates, after the
		// error and state exports.
		service.addStrategy(new FileCopyStrategy(Funzionalita.TARIFFE, configuration, talkManager));
		// tutto fatto!
		service.addStrategy(
				new UpdateStatusStrategy(Funzionalita.TARIFFE, ambito, TipoStato.NO_ESECUZIONE, configuration, prebillingDao));
		return service;
	}

	/**
	 * Adds the per-month calculation strategies in calendar order. Each one receives its own year
	 * and month plus the fixed start and end of the whole range.
	 */
	private void addMonthStrategies(Date inizio, Date fine, StrategiesManager service) {
		// specifica inizio
		PelvadexCalendar calendarInizio = new PelvadexCalendar(inizio);
		// The range bounds are read here, before the loop moves calendarInizio, so every monthly
		// strategy sees the same start and end.
		int annoStart = calendarInizio.getAnno();
		Month meseStart = calendarInizio.getMese();

		// specifica fine
		PelvadexCalendar calendarFine = new PelvadexCalendar(fine);
		int annoEnd = calendarFine.getAnno();
		Month meseEnd = calendarFine.getMese();

		// azzero la sezione temporale
		calendarInizio.resetTime();
		// Zeroing the time on both calendars makes the loop compare dates without the time of day.
		calendarFine.resetTime();
		// The end month is included. With start 1 March and end 1 May, strategies are added for
		// March, April and May, and the loop stops at 1 June. If the start is after the end, no
		// monthly strategy is added, but the rest of the pipeline is still built.
		while (!calendarInizio.after(calendarFine)) {
			int anno = calendarInizio.getAnno();
			Month mese = calendarInizio.getMese();
			// When destinatari has both, each month gets the reseller strategy before the
			// dispatcher one; with neither, the month adds nothing.
			if (destinatari.hasReseller()) {
				ServiceStrategy ricalcoloTariffeResellerStrategy = new RicalcoloTariffeResellerStrategy(anno, mese,
						annoStart, meseStart, annoEnd, meseEnd, tipo, tipoTrattamento, scivoloEnabled, scivoloForced,
						pods, reseller,bloccoIndice, configuration, giadaDao, misureDao, indiciDao,talkManager);
				service.addStrategy(ricalcoloTariffeResellerStrategy);
			}
			if (destinatari.hasDispatcher()) {
				ServiceStrategy ricalcoloTariffeDispatcherStrategy = new RicalcoloTariffeDispatcherStrategy(anno, mese,
						annoStart, meseStart, annoEnd, meseEnd, tipo, tipoTrattamento, scivoloEnabled, scivoloForced,
						pods, reseller, bloccoIndice,configuration, giadaDao, misureDao, indiciDao,talkManager);
				service.addStrategy(ricalcoloTariffeDispatcherStrategy);
			}
			// Advancing one month per pass is what ends the loop, since calendarInizio is the only
			// value that changes.
			calendarInizio.addMesi(1);
		}
	}
}
