/*
 * Runs the switch workflow for a form post and then redirects. handleRequest builds a
 * SwitchStrategiesHandler over the given pods and passes it, with the configuration and
 * PrebillingDao, to the inherited handleRequest. It ignores the Results that come back and answers
 * with a Spring redirect view to /switch.srvl, so a browser reload repeats a GET rather than the
 * post.
 */
package biz.pelvadex.prebilling.web.switched;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.web.common.AbstractRequestHandler;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;
import biz.pelvadex.prebilling.web.common.StrategiesHandler;

import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.ui.ModelMap;

public class SwitchPostHandler extends AbstractRequestHandler implements JspRequestHandler {
	
	private final List<String> pods;
	
	public SwitchPostHandler(List<String> pods, TalkManager talkManager) {
		super("switch", talkManager);
		this.pods = pods;
	}
	
	@Override
	public String handleRequest(ModelMap model, HttpSession session, ConfigurationInstance configurationInstance) {
		StrategiesHandler handler = new SwitchStrategiesHandler(pods, configurationInstance, talkManager);
		PrebillingConfiguration configuration = configurationInstance.getConfiguration();
		PrebillingDao prebillingDao = configurationInstance.getPrebillingDao();
		handleRequest(handler, configuration, prebillingDao);
		return "redirect:/switch.srvl";
	}
	
	@Override
	protected String getReseller() {
		return null;
	}
	
	@Override
	protected LinkedHashMap<String, Object> getParams() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		// This uses the same cap as the JSON handler: at most the first ten pod codes, as a view
		// backed by pods.
		params.put("pod", pods.subList(0, Math.min(10, pods.size())));
		return params;
	}
	
}
