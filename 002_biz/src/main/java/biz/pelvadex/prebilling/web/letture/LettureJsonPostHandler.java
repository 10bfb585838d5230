/*
 * Handles the JSON post for a readings run. It passes reseller, year, month, type and pod list,
 * still as text, to a LettureStrategiesHandler and runs that through the inherited handleRequest
 * with the instance's configuration and prebilling DAO. The resulting Results are returned as a
 * JSON message.
 */
package biz.pelvadex.prebilling.web.letture;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.util.Results;
import biz.pelvadex.prebilling.web.common.AbstractRequestHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.StrategiesHandler;

import java.util.LinkedHashMap;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class LettureJsonPostHandler extends AbstractRequestHandler
		implements JsonRequestHandler {

	private final String reseller;
	private final String anno;
	private final String mese;
	private final List<String> pods;
	private final String tipo;

	public LettureJsonPostHandler(String reseller, String anno, String mese, String tipo, List<String> pods, TalkManager talkManager) {
		super("letture", talkManager);
		this.reseller = reseller;
		this.anno= anno;
		this.mese = mese;
		this.tipo = tipo;
		this.pods = pods;
	}


	@Override
	public String handleRequest(ConfigurationInstance instance) {
		PrebillingConfiguration configuration = instance.getConfiguration();
		StrategiesHandler handler = new LettureStrategiesHandler(reseller, anno, mese, tipo, pods, instance, talkManager);
		PrebillingDao prebillingDao = instance.getPrebillingDao();
		Results results = handleRequest(handler, configuration, prebillingDao);
		return JsonHelper.buildMessage(configuration,results,talkManager);
	}

	protected String getReseller() {
		return reseller;
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		LinkedHashMap<String,Object> params = new LinkedHashMap<String,Object>();
		params.put("anno",anno);
		params.put("mese",mese);
		// At most ten pods are listed: 25 pods give indices 0 to 9, while 3 pods give all three.
		// subList returns a view backed by pods, not a copy.
		params.put("pod",pods.subList(0, Math.min(10, pods.size())));
		params.put("tipo",tipo);
		return params;
	}
}
