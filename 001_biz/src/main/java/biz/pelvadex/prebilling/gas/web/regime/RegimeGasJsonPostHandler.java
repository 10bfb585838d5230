/*
 * Starts a "regime" run for gas. The only input is a target name, which falls back to "file" when
 * left empty. The target and the instance go into a RegimeGasStrategiesHandler. The superclass
 * runs that handler against the configuration and misure DAO, and the Results become a JSON reply.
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

import java.util.LinkedHashMap;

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
	public String handleRequest(ConfigurationGasInstance instance) throws InvalidParameterValue {
		// An empty target text becomes "file", while any other value is passed through unchanged.
		// For example, "" gives "file" and "db" stays "db".
		String target = StringUtils.isEmpty(this.targetTxt) ? "file" : this.targetTxt;
		// configurazione
		PrebillingGasConfiguration configuration = instance.getConfiguration();
		MisureGasDao misureDao = instance.getMisureDao();
		// strategy handler
		GasStrategiesHandler handler = new RegimeGasStrategiesHandler(target, instance, talkManager);
		// handling
		Results results = super.handleRequest(handler, configuration, misureDao);
		// JSON builder
		return JsonHelper.buildMessage(configuration, results, talkManager);
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// Records targetTxt as received, so an empty request shows empty here even though the run
		// used "file".
		params.put("target", this.targetTxt);
		return params;
	}

	@Override
	protected String getReseller() {
		// No reseller applies to this request.
		return null;
	}
}
