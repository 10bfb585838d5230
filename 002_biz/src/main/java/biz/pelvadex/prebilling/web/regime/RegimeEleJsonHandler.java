/*
 * Handles a JSON request for the "regime" function. It parses the delay text as an integer and
 * uses "file" as the target when the target text is empty. It then builds a
 * RegimeEleStrategiesHandler from those values and the configuration instance, and runs it through
 * the inherited handleRequest together with the configuration and the prebilling DAO. JsonHelper
 * turns the resulting Results into the returned message, while getParams reports the raw texts
 * rather than the parsed values.
 */
package biz.pelvadex.prebilling.web.regime;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.util.Results;
import biz.pelvadex.prebilling.web.common.AbstractRequestHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.StrategiesHandler;

import java.util.LinkedHashMap;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.tools.StringUtils;

public class RegimeEleJsonHandler extends AbstractRequestHandler implements
		JsonRequestHandler {

	private final String ritardoTxt;
	private final String targetTxt;

	public RegimeEleJsonHandler(String ritardoTxt, String targetTxt,
			TalkManager talkManager) {
		super("regime", talkManager);
		this.ritardoTxt = ritardoTxt;
		this.targetTxt = targetTxt;
	}

	@Override
	public String handleRequest(ConfigurationInstance configurationInstance)
			throws InvalidParameterValue {
		// Parsing happens here, before the strategies handler is built, so a delay text that
		// checkInt rejects ends the request before any strategy exists.
		int ritardo = ControllerHelper.checkInt("ritardo", ritardoTxt);
		// Example: a targetTxt of "" gives the target "file", and any non-empty text is passed
		// through unchanged.
		String target = StringUtils.isEmpty(targetTxt) ? "file" : targetTxt;
		PrebillingConfiguration configuration = configurationInstance
				.getConfiguration();
		PrebillingDao prebillingDao = configurationInstance
				.getPrebillingDao();
		StrategiesHandler handler = new RegimeEleStrategiesHandler(ritardo,
				target, configurationInstance, talkManager);
		Results results = handleRequest(handler, configuration, prebillingDao);
		return JsonHelper.buildMessage(configuration, results, talkManager);
	}

	@Override
	protected String getReseller() {
		// No single reseller applies to a regime run, so null is returned.
		return null;
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// The unparsed texts are recorded, so an empty target appears here as given rather than as
		// "file".
		params.put("ritardo", this.ritardoTxt);
		params.put("target", this.targetTxt);
		return params;
	}


}
