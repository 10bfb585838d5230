/*
 * Base for request handlers that report an outcome. handleResultMessage adds a message under the
 * handler's message id to the shared TalkManager, with key procedure.successful for true and
 * procedure.failed for false.
 */
package biz.pelvadex.prebilling.common;

import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public abstract class AbstractCommonRequestHandler {

	protected final String messageId;
	protected final TalkManager talkManager;

	public AbstractCommonRequestHandler(String messageCode,
			TalkManager talkManager) {
		super();
		this.messageId = messageCode;
		this.talkManager = talkManager;
	}

	protected void handleResultMessage(boolean result) {
		String message = result ? "procedure.successful" : "procedure.failed";
		Message sentence = new Message(messageId, message);
		talkManager.addSentence(sentence);
	}
}
