/*
 * Runs the switch workflow for a JSON request over a list of POD codes. handleRequest builds a
 * SwitchStrategiesHandler from the pods and the request's configuration instance. It hands that
 * handler, with the configuration and PrebillingDao, to the inherited handleRequest, then turns
 * the returned Results into the response string through JsonHelper.buildMessage. getReseller and
 * getParams give the base class a null reseller and at most ten pod codes.
 */
package biz.pelvadex.prebilling.web.switched;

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

public class SwitchJsonPostHandler extends AbstractRequestHandler implements JsonRequestHandler {
	
	private final List<String> pods;
	
	public SwitchJsonPostHandler(List<String> pods, TalkManager talkManager) {
		super("switch", talkManager);
		this.pods = pods;
	}
	
	@Override
	public String handleRequest(ConfigurationInstance configurationInstance) {
		PrebillingConfiguration configuration = configurationInstance.getConfiguration();
		StrategiesHandler handler = new SwitchStrategiesHandler(pods, configurationInstance, talkManager);
		PrebillingDao prebillingDao = configurationInstance.getPrebillingDao();
		Results results = handleRequest(handler, configuration, prebillingDao);
		return JsonHelper.buildMessage(configuration, results, talkManager);
	}
	
	@Override
	protected String getReseller() {
		return null;
	}
	
	@Override
	protected LinkedHashMap<String, Object> getParams() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		// subList keeps at most the first ten codes: 25 pods give indexes 0 to 9, 3 pods give all
		// 3, and an empty list gives an empty entry. The entry is a view backed by pods, not a
		// copy, and a null pods list throws NullPointerException at pods.size().
		params.put("pod", pods.subList(0, Math.min(10, pods.size())));
		return params;
	}
	
}
