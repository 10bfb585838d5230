/*
 * Handles a JSON request for the "reseller" function, which takes no request parameters. It builds
 * a ResellerStrategiesHandler from the configuration instance and runs it through the inherited
 * handleRequest together with the configuration and the prebilling DAO. It returns the message
 * that JsonHelper builds from the Results.
 */
package biz.pelvadex.prebilling.web.reseller;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.util.Results;
import biz.pelvadex.prebilling.web.common.AbstractRequestHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.StrategiesHandler;

import java.util.LinkedHashMap;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ResellerJsonHandler extends AbstractRequestHandler implements
		JsonRequestHandler {

	public ResellerJsonHandler(TalkManager talkManager) {
		super("reseller", talkManager);
	}

	@Override
	public String handleRequest(ConfigurationInstance configurationInstance) {
		PrebillingConfiguration configuration = configurationInstance
				.getConfiguration();
		StrategiesHandler handler = new ResellerStrategiesHandler(
				configurationInstance, talkManager);
		PrebillingDao prebillingDao = configurationInstance.getPrebillingDao();
		Results results = handleRequest(handler, configuration, prebillingDao);
		return JsonHelper.buildMessage(configuration, results, talkManager);
	}

	@Override
	protected String getReseller() {
		// The run is not scoped to one reseller, so null is returned.
		return null;
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		// A new empty map is returned, since this request has nothing to record.
		return new LinkedHashMap<String, Object>();

	}

}
