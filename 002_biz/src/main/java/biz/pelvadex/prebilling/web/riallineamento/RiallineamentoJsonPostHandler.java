/*
 * Handles the JSON form of the riallineamento request. It wraps the year and month text in a
 * RiallineamentoStrategiesHandler built from the current configuration instance, and passes that
 * handler with the configuration and prebilling DAO to the inherited handleRequest. It answers
 * with the JSON message that JsonHelper builds.
 */
package biz.pelvadex.prebilling.web.riallineamento;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.web.common.AbstractRequestHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.StrategiesHandler;

import java.util.LinkedHashMap;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RiallineamentoJsonPostHandler extends AbstractRequestHandler implements JsonRequestHandler {

	private String anno;
	private String mese;

	public RiallineamentoJsonPostHandler(String anno,String mese,TalkManager talkManager) {
		super("riallineamento",talkManager);
		this.anno = anno;
		this.mese = mese;
	}

	@Override
	public String handleRequest(ConfigurationInstance configurationInstance) {
		PrebillingConfiguration configuration = configurationInstance.getConfiguration();
		StrategiesHandler handler = new RiallineamentoStrategiesHandler(anno, mese,configurationInstance,talkManager);

		PrebillingDao prebillingDao = configurationInstance.getPrebillingDao();
		// The Results returned by this call are dropped, so the message below is built with null
		// in their place.
		handleRequest(handler, configuration, prebillingDao);
		return JsonHelper.buildMessage(configuration, null, talkManager);
	}

	@Override
	protected String getReseller() {
		return null;
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		// anno and mese go into the map as the raw text received, before the strategies handler
		// parses them.
		params.put("anno", anno);
		params.put("mese",mese);
		return params;
	}
}
