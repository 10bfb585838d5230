/*
 * Checks the sentences CheckPnoRiallineamentoStrategy reports through a TalkManager. Three
 * riallineamento pnos, for pod1, pod2 and pod3, are checked against a pod map that holds only pod2
 * and pod3. pod1, which is not in the map, gives pno.noPod and pod2 gives pno.podOrario. pod3
 * gives no sentence, so exactly two are expected.
 */
package biz.pelvadex.prebilling.services.riallineamento;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.DefaultPodMap;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.letture.PrebillingTestHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeMap;

public class CheckPnoRiallineamentoStrategyTest extends TestCase {

	public void testExecute() {
		PrebillingConfiguration configuration = new TestConfiguration();
		ServiceStatus status = defineStatus(configuration);
		
		TalkManager talkManager = new TalkManager();
		ServiceStrategy strategy = new CheckPnoRiallineamentoStrategy(talkManager);
		strategy.execute(status);
		List<Sentence> sentences = talkManager.getSentences();
		// Indexes 0 and 1 assume the strategy reports pod1 before pod2; each sentence carries the
		// pod code as its first parameter.
		assertEquals(2, sentences.size());
		Sentence sentence = sentences.get(0);
		assertEquals("check.pnoRiallineamento.strategy", sentence.getTitle());
		assertEquals("pno.noPod", sentence.getDescription());
		assertEquals("pod1", sentence.getParams().get(0));
		sentence = sentences.get(1);
		assertEquals("check.pnoRiallineamento.strategy", sentence.getTitle());
		assertEquals("pno.podOrario", sentence.getDescription());
		assertEquals("pod2", sentence.getParams().get(0));
	}

	/**
	 * All three Mno share one Misura built at the epoch and one datipod map with an empty DatiPdp
	 * entry. They differ only in their pod code.
	 */
	private static ServiceStatus defineStatus(PrebillingConfiguration configuration) {
		ServiceStatus status = new TestServiceStatus(configuration);
		
		SimpleSafeMap<String, Mno> pnos = new SimpleSafeMap<>("pno");
		Map<String, Map<String, String>> datipod = new HashMap<>();
		datipod.put("DatiPdp", new HashMap<>());
		Misura misura = PrebillingTestHelper.newMisura(new Date(0), false, 0);
		Mno pno1 = new Mno(null, null, "pod1", misura, null, null, "dispatcher", null, null, null, null, datipod, "", "", null, null, null, "", "", null, "");
		Mno pno2 = new Mno(null, null, "pod2", misura, null, null, "dispatcher", null, null, null, null, datipod, "", "", null, null, null, "", "", null, "");
		Mno pno3 = new Mno(null, null, "pod3", misura, null, null, "dispatcher", null, null, null, null, datipod, "", "", null, null, null, "", "", null, "");
		pnos.add(pno1);
		pnos.add(pno2);
		pnos.add(pno3);
		status.setRiallineamentoPnos(pnos);
		
		DefaultPodMap pods = new DefaultPodMap();
		// pod2 and pod3 differ only in the second constructor argument, true for pod2 and false
		// for pod3, so that flag alone separates pod2's pno.podOrario from pod3's silence.
		Pod pod2 = new Pod("pod2", true, 0, "", null, false, false, false, null, "dispatcher", false, false, null, 0.0D, 0.0D, false, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, "1", 1.0D, 1.0D, 1.0D, false, null);
		Pod pod3 = new Pod("pod3", false, 0, "", null, false, false, false, null, "dispatcher", false, false, null, 0.0D, 0.0D, false, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, "1", 1.0D, 1.0D, 1.0D, false, null);
		pods.add(pod2);
		pods.add(pod3);
		// pod1 is absent from this map, which is what gives it pno.noPod.
		status.setAllPods(pods);
		
		return status;
	}

	

	
}
