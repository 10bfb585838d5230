/*
 * Implements a gas service step that walks a month range and, for each month, asks
 * DownloadPrezziService to fetch prices, optionally for one index only, using the base URL read
 * from configuration at construction. Missing data for a month is reported to the TalkManager and
 * the loop moves on. An IOException or ParseException ends the whole range early, is reported and
 * logged through the status logger, and makes execute return false.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;

import java.io.IOException;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Downloads prices month by month from the start month to the end month, both included, optionally
 * limited to one index.
 */
public class DownloadPrezziGasPeriodo implements GasServiceStrategy {

	private final int annoInizio;
	private final Month meseInizio;
	private final int annoFine;
	private final Month meseFine;
	private final String onlyIndice;
	private final MisureGasDao misureDao;
	private final String prezziBaseUrl;
	private final TalkManager talkManager;

	public DownloadPrezziGasPeriodo(int annoInizio,
			Month meseInizio,
			int annoFine,
			Month meseFine,
			String onlyIndice,
			MisureGasDao misureDao,
			PrebillingGasConfiguration configuration,
			TalkManager talkManager) {
		super();
		this.annoInizio = annoInizio;
		this.meseInizio = meseInizio;
		this.annoFine = annoFine;
		this.meseFine = meseFine;
		this.onlyIndice = onlyIndice;
		this.misureDao = misureDao;
		// The base URL is read once here, so configuration must be non-null and later changes to
		// it are not seen by this instance.
		this.prezziBaseUrl = configuration.getPrezziBaseUrl();
		this.talkManager = talkManager;
	}

	@Override
	public boolean execute(GasServiceStatus status) {
		boolean ok;
		try {
			PelvadexCalendar calendarStart = new PelvadexCalendar(annoInizio, meseInizio);
			PelvadexCalendar calendarEnd = new PelvadexCalendar(annoFine, meseFine);
			// If the start month is after the end month, nothing is downloaded and the step
			// succeeds.
			while (!calendarStart.getDate().after(calendarEnd.getDate())) {
				int anno = calendarStart.getAnno();
				Month mese = calendarStart.getMese();
				// A DataNotFoundException only skips the current month; its message is passed on
				// as a "prezzi" message and the next month is still tried.
				try {
					DownloadPrezziService.downloadPrezzi(anno, mese,
							onlyIndice, prezziBaseUrl,
							misureDao, talkManager);
				} catch (DataNotFoundException exc) {
					Message sentence = new Message("prezzi", exc.getMessage());
					talkManager.addSentence(sentence);
				}
				// Advancing after every month, including months with no data, is what lets the
				// loop reach the end month and stop.
				calendarStart.addMesi(1);
			}
			ok = true;
		} catch (IOException exc) {
			// Months already downloaded before the failure stay downloaded; only the return value
			// signals that the range did not complete.
			ok = false;
			Sentence sentence = new Message("prezzi", "dwnl.failed");
			sentence.addParam(exc.toString());
			talkManager.addSentence(sentence);
			// The same sentence the user sees is rendered into text, so the log entry matches it
			// and also carries the exception.
			String userMessage = talkManager.getMessage(sentence);
			Logger logger = status.getLogger();
			logger.log(Level.SEVERE, userMessage, exc);
		} catch (ParseException exc) {
			ok = false;
			Sentence sentence = new Message("prezzi", "parse.errore");
			sentence.addParam(exc.toString());
			talkManager.addSentence(sentence);
			String userMessage = talkManager.getMessage(sentence);
			Logger logger = status.getLogger();
			logger.log(Level.SEVERE, userMessage, exc);
		}
		return ok;
	}
}
