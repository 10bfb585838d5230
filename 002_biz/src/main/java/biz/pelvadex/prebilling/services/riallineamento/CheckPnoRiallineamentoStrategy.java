/*
 * Scans the realignment pnos stored in the service status and reports problems as warnings without
 * stopping the run. Each pno is matched by pod code to a pod in the status pod map. A missing pod,
 * or a pod in azzeramento at the pno's measure date, adds an alert-warning sentence to the talk
 * manager. A found pod is then passed with its pno to StrategyHelper.handleKX. Both maps must be
 * set on the status before execute runs.
 */
package biz.pelvadex.prebilling.services.riallineamento;

import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.DefaultPodMap;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

/**
 * Controlla i pno di riallineamento
 * 
 * 
 */
public class CheckPnoRiallineamentoStrategy implements ServiceStrategy {
	private TalkManager talkManager;

	/**
	 * Crea una introspezione dei pno di riallineamento utilizzando i pod del sistema e
	 * invia degli avvisi al talkManager
	 * 
	 * @param talkManager
	 */
	public CheckPnoRiallineamentoStrategy(final TalkManager talkManager) {
		this.talkManager = talkManager;
	}

	@Override
	public boolean execute(final ServiceStatus status) {
		final SafeMap<String, Mno> pnos = status.getRiallineamentoPnos();
		final DefaultPodMap pods = status.getAllPods();
		for (final Mno pno : pnos) {
			final String codicePod = pno.getCodicePod();
			final String strategyName = getClass().getSimpleName();
			// Set for each pno before the lookup, so the context carries the code of the pod
			// currently being handled.
			PrebillingContext.setContext(strategyName, "pod: " + codicePod);
			try {
				final Pod pod = pods.get(codicePod);
				// solo warning per il check del riallineamento
				final Date dataMisura = pno.getDataMisura();
				if(pod.isAzzeramento(dataMisura)){
					final Warning sentence = new Warning("check.pnoRiallineamento.strategy",
							"pno.podOrario");
					sentence.addParam(codicePod);
					sentence.setCss("alert-warning");
					this.talkManager.addSentence(sentence);
				}
				StrategyHelper.handleKX(pod, pno);
			} catch (final DataNotFoundException e) {
				final Warning sentence = new Warning("check.pnoRiallineamento.strategy",
						"pno.noPod");
				sentence.addParam(codicePod);
				sentence.setCss("alert-warning");
				this.talkManager.addSentence(sentence);
			}
		}
		// Always true, because every problem found here is only a warning.
		return true;
	}

}
