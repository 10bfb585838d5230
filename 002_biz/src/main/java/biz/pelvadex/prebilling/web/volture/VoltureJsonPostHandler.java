/*
 * Handles a JSON post for volture. It wraps the posted pod list in a VoltureStrategiesHandler,
 * runs it through the inherited handleRequest with the instance's configuration and PrebillingDao,
 * and turns the resulting Results into a JSON message via JsonHelper. The getReseller and
 * getParams hooks give the base class no reseller and a capped parameter map.
 */
package biz.pelvadex.prebilling.web.volture;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.util.Results;
import biz.pelvadex.prebilling.web.common.AbstractRequestHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.StrategiesHandler;

import java.util.LinkedHashMap;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Request handler per la gestione delle volture.
 */
public class VoltureJsonPostHandler extends AbstractRequestHandler implements
		JsonRequestHandler {

	private final List<String> pods;

	public VoltureJsonPostHandler(List<String> pods, TalkManager talkManager) {
		// The name given to the base class is fixed, whereas the JSP post handler takes its name
		// from the caller.
		super("export.volture", talkManager);
		this.pods = pods;
	}

	@Override
	public String handleRequest(ConfigurationInstance configurationInstance) {
		PrebillingConfiguration configuration = configurationInstance
				.getConfiguration();
		StrategiesHandler handler = new VoltureStrategiesHandler(pods,
				configurationInstance, talkManager);
		PrebillingDao prebillingDao = configurationInstance.getPrebillingDao();
		Results results = this.handleRequest(handler, configuration,
				prebillingDao);
		return JsonHelper.buildMessage(configuration, results, talkManager);
	}

	@Override
	protected String getReseller() {
		return null;
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		// Only the first ten pods go into the map, as a subList view of pods. With 25 pods that is
		// indices 0 to 9, with 4 pods it is all 4, and with an empty list it is an empty view.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// al massimo i primi 10 pod
		params.put("pod", this.pods.subList(0,
				Math.min(10, this.pods.size())));
		return params;
	}
}
