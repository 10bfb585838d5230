/*
 * Form-post version of the readings run. It builds a LettureStrategiesHandler from reseller, year,
 * month, type and pods and runs it through the inherited handleRequest with the instance's
 * configuration and prebilling DAO. The Results are then discarded and the browser is redirected
 * to letture.srvl.
 */
package biz.pelvadex.prebilling.web.letture;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.web.common.AbstractRequestHandler;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;
import biz.pelvadex.prebilling.web.common.StrategiesHandler;

import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.ui.ModelMap;

@SuppressWarnings("unused")
public class LetturePostHandler extends AbstractRequestHandler
		implements JspRequestHandler {

	private String reseller;
	private String anno;
	private String mese;
	private String tipo;
	private List<String> pods;

	public LetturePostHandler(String reseller, String anno, String mese, String tipo, List<String> pods, TalkManager talkManager) {
		super("letture", talkManager);
		this.reseller = reseller;
		this.anno= anno;
		this.mese = mese;
		this.tipo = tipo;
		this.pods = pods;
	}

	@Override
	public String handleRequest(ModelMap model, HttpSession session, ConfigurationInstance configurationInstance) {
		StrategiesHandler handler = new LettureStrategiesHandler(reseller, anno, mese, tipo, pods, configurationInstance, talkManager);
		PrebillingConfiguration configuration = configurationInstance.getConfiguration();
		PrebillingDao prebillingDao = configurationInstance.getPrebillingDao();
		// The Results returned here are dropped. The "redirect:" prefix makes Spring MVC send a
		// redirect instead of rendering a view, so nothing from this call reaches a page through
		// the model.
		handleRequest(handler, configuration,prebillingDao);
		return "redirect:/letture.srvl";
	}

	protected String getReseller() {
		return reseller;
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		LinkedHashMap<String,Object> params = new LinkedHashMap<String,Object>();
		params.put("anno",anno);
		params.put("mese",mese);
		// At most ten pods are listed: 12 pods give the first 10. subList returns a view of pods
		// rather than a copy.
		params.put("pod",pods.subList(0, Math.min(10, pods.size())));
		params.put("tipo",tipo);
		return params;
	}

}
