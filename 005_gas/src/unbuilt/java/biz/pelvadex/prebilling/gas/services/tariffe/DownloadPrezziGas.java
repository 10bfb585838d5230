/*
 * Runs the monthly price download as a service step. It passes the year, the month, the configured
 * price URL, the DAO and the message manager to DownloadPrezziService.downloadPrezzi, with null as
 * the third argument. What the step adds on top is turning the outcome into the boolean returned
 * to the caller and into user messages.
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

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class DownloadPrezziGas implements GasServiceStrategy {

	private final int anno;
	private final Month mese;
	private final MisureGasDao misureDao;
	private final String prezziBaseUrl;
	private final TalkManager talkManager;

	public DownloadPrezziGas(int anno,
			Month mese,
			MisureGasDao misureDao,
			PrebillingGasConfiguration configuration,
			TalkManager talkManager) {
		super();
		this.anno = anno;
		this.mese = mese;
		this.misureDao = misureDao;
		this.prezziBaseUrl = configuration.getPrezziBaseUrl();
		this.talkManager = talkManager;
	}

	@Override
	public boolean execute(GasServiceStatus status) {
		boolean ok;
		try {
			DownloadPrezziService.downloadPrezzi(anno, mese,
					null, prezziBaseUrl,
					misureDao, talkManager);
			ok = true;
		} catch (IOException exc) {
			ok = false;
			Sentence sentence = new Message("prezzi", "dwnl.failed");
			sentence.addParam(exc.toString());
			talkManager.addSentence(sentence);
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
		} catch (DataNotFoundException exc) {
			ok = true;
			Message sentence = new Message("prezzi", exc.getMessage());
			sentence.addParam(exc.getKey());
			talkManager.addSentence(sentence);
		}
		return ok;
	}
}
