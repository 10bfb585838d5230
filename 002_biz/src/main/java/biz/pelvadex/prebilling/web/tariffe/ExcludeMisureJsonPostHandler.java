/*
 * Runs the exclude-misure workflow for a JSON request. anno and mese arrive as raw text and pass
 * unchanged both to ExcludeMisureStrategiesHandler, which parses them when it builds its manager,
 * and to getParams. handleRequest hands the strategies handler, the configuration and
 * PrebillingDao to the inherited handleRequest, then converts the Results into the response
 * through JsonHelper.buildMessage.
 */
package biz.pelvadex.prebilling.web.tariffe;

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

public class ExcludeMisureJsonPostHandler extends AbstractRequestHandler implements JsonRequestHandler {
	
	/**
	 * These are kept as text and not parsed here, so a bad value only surfaces when
	 * ExcludeMisureStrategiesHandler checks it.
	 */
	private final String anno;
	private final String mese;
	
	public ExcludeMisureJsonPostHandler(String anno, String mese, TalkManager talkManager) {
		super("exclude", talkManager);
		this.anno = anno;
		this.mese = mese;
	}
	
	@Override
	public String handleRequest(ConfigurationInstance configurationInstance) {
		PrebillingConfiguration configuration = configurationInstance.getConfiguration();
		StrategiesHandler handler = new ExcludeMisureStrategiesHandler(anno, mese, configurationInstance, talkManager);
		PrebillingDao prebillingDao = configurationInstance.getPrebillingDao();
		Results results = handleRequest(handler, configuration, prebillingDao);
		return JsonHelper.buildMessage(configuration, results, talkManager);
	}
	
	@Override
	protected String getReseller() {
		return null;
	}
	@Override
	protected LinkedHashMap<String, Object> getParams() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("anno", anno);
		params.put("mese", mese);
		return params;
	}
	
}
