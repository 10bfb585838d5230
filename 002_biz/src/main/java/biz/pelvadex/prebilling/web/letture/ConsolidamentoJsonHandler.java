/*
 * Starts a consolidation run for a year and month, optionally limited to one POD. It builds a
 * ConsolidamentoStrategiesHandler for those inputs and runs it through the inherited handleRequest
 * with the configuration and PrebillingDao. The returned Results are then wrapped with the talk
 * manager's sentences into a JSON reply.
 */
package biz.pelvadex.prebilling.web.letture;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.util.Results;
import biz.pelvadex.prebilling.web.common.AbstractRequestHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.StrategiesHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ConsolidamentoJsonHandler extends AbstractRequestHandler implements JsonRequestHandler {
	
	private final String annoTxt;
	private final String meseTxt;
	/**
	 * Holds a single POD code; an empty string means no POD filter is passed on.
	 */
	private final String onlyPod;
	
	public ConsolidamentoJsonHandler(String annoTxt, String meseTxt, String onlyPod, TalkManager talkManager) {
		super("consolidamento", talkManager);
		this.annoTxt = annoTxt;
		this.meseTxt = meseTxt;
		this.onlyPod = onlyPod;
	}

	@Override
	public String handleRequest(ConfigurationInstance instance) {
		PrebillingConfiguration configuration = instance.getConfiguration();
		List<String> pods = new ArrayList<>();
		// onlyPod must not be null; an empty value leaves the list empty.
		if (!this.onlyPod.isEmpty()) {
			pods.add(this.onlyPod);
		}
		StrategiesHandler handler = new ConsolidamentoStrategiesHandler(this.annoTxt,
			this.meseTxt, pods, instance, this.talkManager);
		PrebillingDao prebillingDao = instance.getPrebillingDao();
		// The inherited overload receives the strategy handler and returns the Results that become
		// the JSON payload.
		Results results = this.handleRequest(handler, configuration, prebillingDao);
		return JsonHelper.buildMessage(configuration, results, this.talkManager);
	}

	@Override
	protected String getReseller() {
		return null;
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("anno", this.annoTxt);
		params.put("mese", this.meseTxt);
		// The raw strings are reported, so an empty POD appears as an empty value.
		params.put("pod", this.onlyPod);
		return params;
	}

}
