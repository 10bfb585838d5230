/*
 * Reports each exception both to the TalkManager as a save-error Message and to the Logger.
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
		this.talkManager=talkManager;
		this.logger=logger;
	}
	
	/**
	 * The Message is added to the TalkManager before its text is resolved. That text, with
	 * exc.toString() as parameter, becomes the INFO log entry that also carries the stack trace.
	 */
	public void handle(Throwable exc) {
		Message sentence = new Message("savestatus.strategy","save.error");
		sentence.addParam(exc.toString());
		talkManager.addSentence(sentence);
		String message = talkManager.getMessage(sentence);
		logger.log(Level.INFO, message, exc);
	}
	
}
