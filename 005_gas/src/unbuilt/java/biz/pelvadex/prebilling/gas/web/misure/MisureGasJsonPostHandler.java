/*
 * Handles the Ajax request for gas measurements. It builds a MisureGasStrategiesHandler from the
 * instance, runs it through the inherited request handling, and returns the Results as a JSON
 * message. It takes no request parameters, so unlike the consumption handler it has nothing to
 * check first.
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

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * request handler delle richieste Ajax relative alle misure gas.
 */
public class MisureGasJsonPostHandler extends AbstractGasRequestHandler
		implements JsonGasRequestHandler {

	public MisureGasJsonPostHandler(final TalkManager talkManager) {
		super(biz.pelvadex.prebilling.gas.web.Messages.MISURE, talkManager);
	}

	@Override
	public String handleRequest(final ConfigurationGasInstance instance)
			throws InvalidParameterValue {
		final PrebillingGasConfiguration configuration = instance
				.getConfiguration();
		final MisureGasDao misureDao = instance.getMisureDao();
		// A new strategies handler per request, sharing the instance's DAOs and configuration and
		// this handler's talk manager.
		final GasStrategiesHandler misureHandler = new MisureGasStrategiesHandler(
				instance, talkManager);
		final Results results = this.handleRequest(misureHandler, configuration,
				misureDao);
		return JsonHelper.buildMessage(configuration, results, talkManager);
	}

}
