/*
 * Runs the measurement operation, which takes no request parameters. handleRequest builds a
 * MisureGasStrategiesHandler from the configuration instance and passes it to the inherited
 * handleRequest along with the instance's configuration and measurement DAO. The Results are
 * returned as a JSON message.
 */
package biz.pelvadex.prebilling.gas.web.misure;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.services.GasStrategiesHandler;
import biz.pelvadex.prebilling.gas.web.AbstractGasRequestHandler;
import biz.pelvadex.prebilling.gas.web.JsonGasRequestHandler;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.util.Results;

import java.util.LinkedHashMap;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class MisureGasJsonPostHandler extends AbstractGasRequestHandler
		implements JsonGasRequestHandler {

	public MisureGasJsonPostHandler(TalkManager talkManager) {
		super("misure", talkManager);
	}

	@Override
	public String handleRequest(ConfigurationGasInstance instance)
			throws InvalidParameterValue {
		PrebillingGasConfiguration configuration = instance.getConfiguration();
		MisureGasDao misureDao = instance.getMisureDao();
		GasStrategiesHandler misureHandler = new MisureGasStrategiesHandler(
				instance,
				this.talkManager);
		Results results = this.handleRequest(misureHandler, configuration,
				misureDao);
		return JsonHelper.buildMessage(configuration, results, this.talkManager);
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		// With no request parameters there is nothing to report, so an empty map is returned
		// rather than null.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		return params;
	}

	@Override
	protected String getReseller() {
		// No reseller is reported for this operation.
		return null;
	}

}
