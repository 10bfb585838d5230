/*
 * Handles the form POST of the rettifiche page. It passes the reseller, year, month, type and POD
 * filter texts to a RettificheStrategiesHandler and runs it through the inherited handleRequest.
 * It then redirects back to the rettifiche page. Unlike the JSON variant, the returned Results are
 * not kept, and nothing is added to the model or the session.
 */
package biz.pelvadex.prebilling.web.rettifiche;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.web.common.AbstractRequestHandler;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;
import biz.pelvadex.prebilling.web.common.StrategiesHandler;

import java.util.LinkedHashMap;

import javax.servlet.http.HttpSession;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.ui.ModelMap;

public class RettifichePostHandler extends AbstractRequestHandler implements
		JspRequestHandler {

	private String reseller;
	private String anno;
	private String mese;
	private String tipo;
	private String filtroPod;

	public RettifichePostHandler(String reseller, String anno, String mese,
			String tipo, String filtroPod, TalkManager talkManager) {
		super("rettifiche", talkManager);
		this.reseller = reseller;
		this.anno = anno;
		this.mese = mese;
		this.tipo = tipo;
		this.filtroPod = filtroPod;
	}

	@Override
	public String handleRequest(ModelMap model, HttpSession session,
			ConfigurationInstance configurationInstance) {
		StrategiesHandler handler = new RettificheStrategiesHandler(
				reseller, anno, mese, tipo, filtroPod, configurationInstance,
			 talkManager);
		PrebillingConfiguration configuration = configurationInstance
				.getConfiguration();
		PrebillingDao prebillingDao = configurationInstance.getPrebillingDao();
		// The returned Results are ignored, so this handler passes no outcome on to the page it
		// redirects to.
		handleRequest(handler, configuration, prebillingDao);
		// The Spring "redirect:" prefix sends the browser to a GET, so reloading the page repeats
		// that GET rather than this POST.
		return "redirect:/rettifiche.srvl";
	}

	@Override
	protected String getReseller() {
		return reseller;
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("anno", anno);
		params.put("mese", mese);
		params.put("pod", filtroPod);
		params.put("tipo", tipo);
		return params;
	}

}
