/*
 * Downloads gas prices for a single year and month by delegating to
 * DownloadPrezziService.downloadPrezzi. It passes null where the period variant passes its
 * onlyIndice filter. A DataNotFoundException becomes a message keyed by the exception message with
 * its key as parameter. I/O and unknown service failures become a dwnl.failed message and a severe
 * log entry. execute returns true in every case.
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

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.tools.StringUtils;

public class DownloadPrezziGas implements GasServiceStrategy {

	private final int anno;
	private final Month mese;
	private final MisureGasDao misureDao;
	private final String credentials;
	private final String prezziBaseUrl;
	private final boolean bloccoIndice;

	private final TalkManager talkManager;

	public DownloadPrezziGas(int anno, Month mese, boolean bloccoIndice, MisureGasDao misureDao, 
			PrebillingGasConfiguration configuration, TalkManager talkManager) {
		this.anno = anno;
		this.mese = mese;
		this.bloccoIndice = bloccoIndice;
		this.misureDao = misureDao;
		this.credentials = configuration.getPerseoCredentials();
		// The V2 price URL is chosen only when credentials are configured, matching the
		// credentials passed to the download.
		this.prezziBaseUrl = (StringUtils.isEmpty(this.credentials)) ? configuration.getPrezziBaseUrl() : configuration.getPrezziBaseUrlV2();
		this.talkManager = talkManager;
	}

	@Override
	public boolean execute(GasServiceStatus status) {
		try {
			// null takes the place of the onlyIndice argument that the period variant passes.
			DownloadPrezziService.downloadPrezzi(this.anno, this.mese, null, this.prezziBaseUrl, this.credentials, this.bloccoIndice, this.misureDao, this.talkManager);
		} catch (DataNotFoundException exc) {
			Message sentence;
			sentence = new Message("prezzi", exc.getMessage());
			sentence.addParam(exc.getKey());
			talkManager.addSentence(sentence);
		} catch (InconsistentOptionException e) {
		} catch (PerseoUnknownException | IOException exc) {
			Sentence sentence;
			sentence = new Message("prezzi", "dwnl.failed");
			sentence.addParam(exc.toString());
			talkManager.addSentence(sentence);
			String userMessage = talkManager.getMessage(sentence);
			Logger logger = status.getLogger();
			logger.log(Level.SEVERE, userMessage, exc);
		}
		return true;
	}
}
