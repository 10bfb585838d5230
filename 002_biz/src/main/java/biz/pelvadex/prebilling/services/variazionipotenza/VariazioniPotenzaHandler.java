/*
 * Serves the "variazionipotenza" JSON request. For each call it builds a power-variation
 * strategies handler from the configuration instance, runs it through the inherited request
 * handling with that instance's configuration and DAO, and turns the Results into a JSON message.
 */
package biz.pelvadex.prebilling.services.variazionipotenza;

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

public class VariazioniPotenzaHandler extends AbstractRequestHandler
		implements JsonRequestHandler {

	public VariazioniPotenzaHandler(TalkManager talkManager) {
		super("variazionipotenza", talkManager);
	}

	@Override
	public String handleRequest(ConfigurationInstance instance) {
		PrebillingConfiguration configuration = instance.getConfiguration();
		// A new strategies handler per request, so no strategy state carries over between calls.
		StrategiesHandler handler = new VariazioniPotenzaStrategiesHandler(instance, this.talkManager);
		PrebillingDao prebillingDao = instance.getPrebillingDao();		
		Results results = handleRequest(handler, configuration, prebillingDao);
		return JsonHelper.buildMessage(configuration, results, talkManager);
	}

	@Override
	protected String getReseller() {
		// No reseller filter applies to this request.
		return null;
	}

	/**
	 * A new empty map on every call, so no extra parameters are sent.
	 */
	@Override
	protected LinkedHashMap<String, Object> getParams() {
		return new LinkedHashMap<String, Object>();
	}

}
