/*
 * Builds a TalkManager over a StaticMessageSource that holds two Italian messages and checks how
 * Warning and Message sentences become text.
 */
package org.lanbenex.pelvadex.springtools.web.widgets;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.StaticMessageSource;

/**
 * Sentences resolved by the TalkManager through a MessageSource, as the JSON answers show them.
 */
public class SentenceTest {

	private TalkManager talkManager;

	@Before
	public void setUp() {
		StaticMessageSource messageSource = new StaticMessageSource();
		messageSource.addMessage("consumi", Locale.ITALIAN, "Consumi del pod {0}");
		messageSource.addMessage("pod.notfound", Locale.ITALIAN, "Pod {0} non trovato nel mese {1}");
		talkManager = new TalkManager();
		talkManager.setMessageSource(messageSource);
		talkManager.setLocale(Locale.ITALIAN);
	}

	@Test
	public void testParamsFillTitleAndDescription() {
		Sentence sentence = new Warning("consumi", "pod.notfound");
		sentence.addParam("IT001E00000001");
		// Params fill placeholders by position: the pod code goes into {0} and the month into {1}.
		// Title and description share the same list.
		sentence.addParam("03/2020");
		assertEquals("Pod IT001E00000001 non trovato nel mese 03/2020", talkManager.getMessage(sentence));
		// The title message has only {0}, so the second param does not appear in it.
		assertEquals("Consumi del pod IT001E00000001", talkManager.getTitle(sentence));
	}

	@Test
	public void testSentenceWithoutParamsAndUnknownKey() {
		Sentence sentence = new Message("consumi", "procedure.successful");
		// No message is registered for procedure.successful, so the key itself comes back as the
		// text.
		assertEquals("procedure.successful", talkManager.getMessage(sentence));
	}

}
