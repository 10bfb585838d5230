/*
 * Handles a JSON POST for the "rettifiche" function. It stores the reseller, year, month, type and
 * POD filter texts and hands them, unparsed, to a RettificheStrategiesHandler. That handler is run
 * through the inherited handleRequest with the configuration and DAO, and the Results are turned
 * into the returned message. The year, month and type are parsed and checked later, inside the
 * strategies handler.
 */
package biz.pelvadex.prebilling.web.rettifiche;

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

public class RettificheJsonPostHandler extends AbstractRequestHandler
		implements JsonRequestHandler{

	private final String reseller;
	private final String anno;
	private final String mese;
	private final String onlyPod;
	private final String tipo;

	/**
	 * The tipo parameter comes before onlyPod. Since both are Strings, callers must keep this
	 * order, because a swap would compile without error.
	 */
	public RettificheJsonPostHandler(String reseller, String anno, String mese,
			String tipo, String onlyPod, TalkManager talkManager) {
		super("rettifiche", talkManager);
		this.reseller = reseller;
		this.anno = anno;
		this.mese = mese;
		this.tipo = tipo;
		this.onlyPod = onlyPod;
	}
	
	@Override
	public String handleRequest(ConfigurationInstance configurationInstance) {
		PrebillingConfiguration configuration = configurationInstance
				.getConfiguration();
		StrategiesHandler handler = new RettificheStrategiesHandler(
				reseller, anno, mese, tipo, onlyPod, configurationInstance,
				talkManager);
		PrebillingDao prebillingDao = configurationInstance.getPrebillingDao();
		Results results = handleRequest(handler, configuration, prebillingDao);
		return JsonHelper.buildMessage(configuration, results, talkManager);
	}

	@Override
	protected String getReseller() {
		// The reseller text reported here is the same one the strategies handler uses for its
		// reseller lookup.
		return this.reseller;
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("anno", this.anno);
		params.put("mese", this.mese);
		// The POD filter is recorded under the key "pod" rather than under its field name.
		params.put("pod", this.onlyPod);
		params.put("tipo", this.tipo);
		return params;
	}

}
