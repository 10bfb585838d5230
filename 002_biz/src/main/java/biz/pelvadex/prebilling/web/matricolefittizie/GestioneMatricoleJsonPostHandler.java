/*
 * Serves the gestione.matricole POST request as JSON for one reseller. handleRequest builds a
 * GestioneMatricoleStrategiesHandler for the same reseller and runs it through the inherited
 * handleRequest with the configuration and PrebillingDao taken from the ConfigurationInstance.
 * JsonHelper then turns the Results into the response string.
 */
package biz.pelvadex.prebilling.web.matricolefittizie;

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

public class GestioneMatricoleJsonPostHandler extends AbstractRequestHandler implements JsonRequestHandler {

	private String reseller;

	public GestioneMatricoleJsonPostHandler(TalkManager talkManager, String reseller) {
		// "gestione.matricole" here matches the key the strategies handler passes to its
		// CheckStatusStrategy.
		super("gestione.matricole", talkManager);
		this.reseller = reseller;
	}

	@Override
	protected String getReseller() {
		return reseller;
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		return new LinkedHashMap<>();
	}

	@Override
	public String handleRequest(ConfigurationInstance configurationInstance) {
		PrebillingConfiguration configuration = configurationInstance.getConfiguration();
		StrategiesHandler handler = new GestioneMatricoleStrategiesHandler(configurationInstance, talkManager, reseller);
		PrebillingDao prebillingDao = configurationInstance.getPrebillingDao();
		// Delegates the whole strategy run to the superclass; only its Results are turned into
		// JSON, so the JSON step sees whatever outcome the run produced.
		Results results = handleRequest(handler, configuration, prebillingDao);
		return JsonHelper.buildMessage(configuration, results, talkManager);
	}

}
