/*
 * Turns each Sentence into its message text through the TalkManager; JsonHelper uses it to build
 * the messages list.
 */
package biz.pelvadex.prebilling.util;

import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

class MessageExtractor implements KeyExtractor<String, Sentence> {

	private final TalkManager talkManager;
	
	public MessageExtractor(TalkManager talkManager) {
		this.talkManager = talkManager;
	}

	@Override
	public String getKey(Sentence value) {
		return talkManager.getMessage(value);
	}

}
