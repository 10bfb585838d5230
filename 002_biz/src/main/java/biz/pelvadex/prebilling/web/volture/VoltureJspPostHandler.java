/*
 * Handles the volture form post. It builds a VoltureStrategiesHandler for the posted pods and runs
 * it through the inherited handleRequest. It then redirects to volture.srvl, ignoring the value
 * handleRequest returns, so nothing about the outcome is put into the model here.
 */
package biz.pelvadex.prebilling.web.volture;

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

public class VoltureJspPostHandler extends AbstractRequestHandler implements
		JspRequestHandler {

	private final List<String> pods;

	public VoltureJspPostHandler(List<String> pods, TalkManager talkManager,
			String nameId) {
		// The base-class name comes from the caller, unlike the JSON handler's fixed name.
		super(nameId, talkManager);
		this.pods = pods;
	}

	@Override
	public String handleRequest(ModelMap model, HttpSession session,
			ConfigurationInstance configurationInstance) {
		StrategiesHandler handler = new VoltureStrategiesHandler(pods,
				configurationInstance, talkManager);
		PrebillingConfiguration configuration = configurationInstance
				.getConfiguration();
		PrebillingDao prebillingDao = configurationInstance.getPrebillingDao();
		// The Spring "redirect:" prefix sends the browser back to the GET page, so a reload
		// re-requests that page instead of re-posting the form.
		this.handleRequest(handler, configuration, prebillingDao);
		return "redirect:/volture.srvl";
	}

	@Override
	protected String getReseller() {
		return null;
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		// This applies the same ten-pod cap as the JSON handler: with 3 pods the map holds all 3,
		// and with 40 pods it holds the first 10.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// al massimo i primi 10 pod
		params.put("pod", this.pods.subList(0,
				Math.min(10, this.pods.size())));
		return params;
	}
}
