/*
 * Base for controllers that answer JSON requests against a named configuration. handleJsonRequest
 * checks the name, loads the configuration through the subclass, lets the handler build the reply
 * and then closes the configuration's connections. Each caught failure becomes a TalkManager
 * message plus a JSON reply built with no data, so these failures still yield a string.
 * getTalkManager gives a TalkManager bound to the injected message source and the Italian locale.
 */
package biz.pelvadex.prebilling.common;

import biz.pelvadex.prebilling.common.config.BasicPrebillingConfiguration;
import biz.pelvadex.prebilling.common.config.GenericConfigurationInstance;
import biz.pelvadex.prebilling.common.config.InvalidConfigurationException;
import biz.pelvadex.prebilling.util.GenericJsonRequestHandler;
import biz.pelvadex.prebilling.util.JsonHelper;

import java.io.IOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.ui.ModelMap;

public abstract class AbstractController<C extends GenericConfigurationInstance>
		implements PrebillingController {

	@Autowired
	private MessageSource messageSource;
	protected final String messageId;

	protected abstract C loadConfigurationInstance(String confName)
			throws InvalidConfigurationException, IOException;

	public AbstractController(String messageCode) {
		super();
		this.messageId = messageCode;
	}

	/**
	 * A new TalkManager is made on each call rather than shared, and its locale decides which
	 * message texts are resolved.
	 */
	protected TalkManager getTalkManager() {
		TalkManager talkManager = new TalkManager();
		talkManager.setMessageSource(messageSource);
		talkManager.setLocale(Locale.ITALIAN);
		return talkManager;
	}

	public String handleJsonRequest(String confName,
			GenericJsonRequestHandler<C> handler, TalkManager talkManager) {
		String jsonMessage;
		try {
			ControllerHelper.checkEmpty("config", confName);
			C confInstance = loadConfigurationInstance(confName);
			// The inner try starts only after loading succeeds, so closeConnections runs even when
			// the handler throws, and a failed load leaves nothing to close.
			try {
				jsonMessage = handler.handleRequest(confInstance);
			} finally {
				confInstance.closeConnections();
			}
		} catch (IOException exception) {
			Message sentence = new Message(messageId, "not.found.config");
			sentence.addParam(confName);
			sentence.addParam(exception.toString());
			talkManager.addSentence(sentence);
			Logger logger = talkManager.getLogger();
			logger.log(Level.SEVERE, ExceptionUtils.getStackTrace(exception));
			jsonMessage = JsonHelper.buildMessage(null, null, talkManager);
		} catch (InvalidConfigurationException exception) {
			String message = exception.getMessage();
			Message sentence = new Message(messageId, message);
			String key = exception.getKey();
			sentence.addParam(key);
			talkManager.addSentence(sentence);
			Logger logger = talkManager.getLogger();
			logger.log(Level.SEVERE, ExceptionUtils.getStackTrace(exception));
			jsonMessage = JsonHelper.buildMessage(null, null, talkManager);
		} catch (InvalidParameterValue exception) {
			String message = exception.getMessage();
			Message sentence = new Message(messageId, message);
			sentence.addParam(exception.getName());
			sentence.addParam(exception.getValue());
			talkManager.addSentence(sentence);
			jsonMessage = JsonHelper.buildMessage(null, null, talkManager);
		} catch (RuntimeException exception) {
			String message = exception.getMessage();
			Message sentence = new Message(messageId, message);
			talkManager.addSentence(sentence);
			jsonMessage = JsonHelper.buildMessage(null, null, talkManager);
			Logger logger = talkManager.getLogger();
			logger.log(Level.SEVERE, ExceptionUtils.getStackTrace(exception));
		}
		// The reply, whether it holds data or only error messages, is logged at info level before
		// it is returned.
		Logger logger = talkManager.getLogger();
		logger.info(jsonMessage);
		return jsonMessage;
	}

	public static void handleVersion(ModelMap model,
			BasicPrebillingConfiguration configuration) {
		String version = configuration.getVersion();
		model.addAttribute("version", version);
	}
}
