/*
 * Reports a failure both to the user message list and the log: it builds a "save.error" message
 * under "savestatus.strategy" carrying the exception text, resolves it through the TalkManager and
 * logs it at INFO with the full throwable.
 */
package biz.pelvadex.prebilling.common.dao;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.db.MultiExceptionHandler;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class PrebillingExceptionHandler implements MultiExceptionHandler {
	private final TalkManager talkManager;
	private final Logger logger;

	public PrebillingExceptionHandler(TalkManager talkManager, Logger logger) {
		super();
		this.talkManager = talkManager;
		this.logger = logger;
	}

	@Override
	public void handle(Throwable exc) {
		Message sentence = new Message("savestatus.strategy", "save.error");
		sentence.addParam(exc.toString());
		talkManager.addSentence(sentence);
		String message = talkManager.getMessage(sentence);
		logger.log(Level.INFO, message, exc);
	}
}
