/*
 * Handles a JSON POST for the regime gas job. handleRequest defaults the target and builds a
 * RegimeGasStrategiesHandler for the instance. It runs that handler through the inherited
 * handleRequest with the instance's configuration and MisureGasDao, then returns the message
 * JsonHelper builds from the Results.
 */
package biz.pelvadex.prebilling.gas.web.regime;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.services.GasStrategiesHandler;
import biz.pelvadex.prebilling.gas.web.AbstractGasRequestHandler;
import biz.pelvadex.prebilling.gas.web.JsonGasRequestHandler;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.util.Results;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.tools.StringUtils;

public class RegimeGasJsonPostHandler extends AbstractGasRequestHandler implements JsonGasRequestHandler {

	private final String targetTxt;

	public RegimeGasJsonPostHandler(String targetTxt, TalkManager talkManager) {
		super("regime", talkManager);
		this.targetTxt = targetTxt;
	}

	@Override
	public String handleRequest(ConfigurationGasInstance instance)
			throws InvalidParameterValue {
		// The default is applied per request, not in the constructor as in the PCS handler. Empty
		// text becomes "file" and other values pass through unchanged.
		String target = StringUtils.isEmpty(targetTxt) ? "file" : targetTxt;
		PrebillingGasConfiguration configuration = instance.getConfiguration();
		MisureGasDao misureDao = instance.getMisureDao();
		GasStrategiesHandler handler = new RegimeGasStrategiesHandler(target, instance, talkManager);
		Results results = handleRequest(handler, configuration, misureDao);
		return JsonHelper.buildMessage(configuration, results, talkManager);
	}

}
