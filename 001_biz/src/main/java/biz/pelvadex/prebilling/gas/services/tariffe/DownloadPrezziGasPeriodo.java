/*
 * Downloads gas prices and the index for every month from a start month to an end month, both
 * inclusive. It calls DownloadPrezziService.downloadPrezzi once per month with the same
 * onlyIndice, bloccoIndice, URL and credentials. Any exception ends the loop, so earlier months
 * stay downloaded and later ones are not processed. Failures become TalkManager messages, and I/O
 * and unknown service failures are also logged. execute returns true either way.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.utils.PerseoUnknownException;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.tools.StringUtils;

public class DownloadPrezziGasPeriodo implements GasServiceStrategy {

	// parametri di input
	private final int annoInizio;
	private final Month meseInizio;
	private final int annoFine;
	private final Month meseFine;
	private final String onlyIndice;
	private final boolean bloccoIndice;
	private final MisureGasDao misureDao;
	private final String credentials;
	private final String prezziBaseUrl;

	private final TalkManager talkManager;

	public DownloadPrezziGasPeriodo(int annoInizio, Month meseInizio, int annoFine, Month meseFine, String onlyIndice, boolean bloccoIndice, MisureGasDao misureDao,
			PrebillingGasConfiguration configuration, TalkManager talkManager) {
		this.annoInizio = annoInizio;
		this.meseInizio = meseInizio;
		this.annoFine = annoFine;
		this.meseFine = meseFine;
		this.onlyIndice = onlyIndice;
		this.bloccoIndice = bloccoIndice;
		this.misureDao = misureDao;
		this.credentials = configuration.getPerseoCredentials();
		// The V2 price URL is chosen only when credentials are configured, so the credentials
		// passed with each download match the endpoint.
		this.prezziBaseUrl = (StringUtils.isEmpty(this.credentials)) ? configuration.getPrezziBaseUrl() : configuration.getPrezziBaseUrlV2();
		this.talkManager = talkManager;
	}

	@Override
	public boolean execute(GasServiceStatus status) {
		try {
			// scarica i prezzi e l'indice per ogni mese compreso tra le date di inizio e di fine
			// periodo indicate nei parametri.
			PelvadexCalendar calendarStart = new PelvadexCalendar(this.annoInizio, this.meseInizio);
			PelvadexCalendar calendarEnd = new PelvadexCalendar(this.annoFine, this.meseFine);
			// Inclusive bounds: from November 2022 to January 2023 the loop runs for November,
			// December and January, then stops at February; a start after the end runs no months.
			while (!calendarStart.getDate().after(calendarEnd.getDate())) {
				int anno = calendarStart.getAnno();
				Month mese = calendarStart.getMese();
				DownloadPrezziService.downloadPrezzi(anno, mese, this.onlyIndice, this.prezziBaseUrl, this.credentials, this.bloccoIndice, this.misureDao, this.talkManager);
				// calendarStart is the loop counter, so it must advance after each month or the
				// loop never ends.
				calendarStart.addMesi(1);
			}
			return true;
		} catch (PerseoUnknownException | IOException exc) {
			Sentence sentence;
			sentence = new Message("prezzi", "dwnl.failed");
			sentence.addParam(exc.toString());
			talkManager.addSentence(sentence);
			String userMessage = talkManager.getMessage(sentence);
			Logger logger = status.getLogger();
			logger.log(Level.SEVERE, userMessage, exc);
		} catch (DataNotFoundException exc) {
			Message sentence;
			sentence = new Message("prezzi", exc.getMessage());
			// The exception message is used as the message key.
			talkManager.addSentence(sentence);
		} catch (InconsistentOptionException e) {
		}
		return true;
	}
}
