package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Classe che esporta un POD dal DB
 * 
 */
public class ExportSingleXmlStrategy implements ServiceStrategy {

	private final String id;
	private final String tipoDatoStr;
	private final MisureDao misureDao;
	private final PrebillingConfiguration configuration;
	private final TalkManager talkManager;
	/**
	 * Stays null until execute succeeds, and it also stays null after any failure.
	 */
	private String xml;

	/**
	 * Costruisce una strategia di esportazione per il singolo POD con i
	 * parametri in input
	 * 
	 * @param id
	 *            POD ID dell' oggetto da esportare
	 * @param tipoDatoStr
	 *            tipo del dato richiesto
	 * @param misureDao
	 *            helper
	 * @param configuration
	 *            configurazione globale
	 * @param talkManager
	 *            gestione dei messaggi da parte delle API di esportazione
	 */
	public ExportSingleXmlStrategy(String id, String tipoDatoStr, MisureDao misureDao,
			PrebillingConfiguration configuration, TalkManager talkManager) {
		this.id = id;
		this.tipoDatoStr = tipoDatoStr;
		this.misureDao = misureDao;
		this.configuration = configuration;
		this.talkManager = talkManager;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		try {
			// Upper-casing lets lower-case input match an enum constant. An unknown name throws
			// IllegalArgumentException, caught below. tipoDatoStr must not be null.
			TipoDato tipoDato = TipoDato.valueOf(this.tipoDatoStr.toUpperCase());
			Map<String, String> misureType = status.getMisureType();
			xml = tipoDato.export(this.id, misureDao, this.configuration, misureType, this.talkManager);
		} catch (IllegalArgumentException exc) {
			Sentence sentence = new Message("xmldel65", "tipodato.notfound");
			sentence.addParam(this.tipoDatoStr);
			this.talkManager.addSentence(sentence);
		} catch (DataNotFoundException exc) {
			String message = exc.getMessage();
			String key = exc.getKey();
			Sentence sentence = new Message("xmldel65", message);
			sentence.addParam(key);
			this.talkManager.addSentence(sentence);
		} catch (IOException exc) {
			String message = exc.toString();
			Sentence sentence = new Message("xmldel65", message);
			this.talkManager.addSentence(sentence);
			Logger logger = status.getLogger();
			String userMessage = this.talkManager.getMessage(sentence);
			logger.log(Level.SEVERE, userMessage, exc);
		}

		// Always true, even after an error. Failures show up only as talkManager messages and a
		// null getXml().
		return true;
	}

	public String getXml() {
		return xml;
	}

}
