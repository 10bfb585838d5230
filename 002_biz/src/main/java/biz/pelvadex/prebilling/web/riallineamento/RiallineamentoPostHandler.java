/*
 * Runs the riallineamento for a year and month posted from the page form, then redirects instead
 * of rendering a view. The steps mirror the JSON handler: build a RiallineamentoStrategiesHandler
 * from the raw text, hand it with the configuration and prebilling DAO to the inherited
 * handleRequest, and discard its Results.
 */
package biz.pelvadex.prebilling.web.riallineamento;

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

public class RiallineamentoPostHandler extends AbstractRequestHandler implements JspRequestHandler {

	private String anno;
	private String mese;

	public RiallineamentoPostHandler(String anno, String mese, TalkManager talkManager) {
		super("riallineamento", talkManager);
		this.anno = anno;
		this.mese = mese;
	}

	@Override
	public String handleRequest(ModelMap model, HttpSession session, ConfigurationInstance configurationInstance) {
		StrategiesHandler handler = new RiallineamentoStrategiesHandler(anno, mese, configurationInstance, talkManager);
		PrebillingConfiguration configuration = configurationInstance.getConfiguration();
		PrebillingDao prebillingDao = configurationInstance.getPrebillingDao();
		handleRequest(handler, configuration, prebillingDao);
		// The Spring "redirect:" prefix sends the browser to a fresh GET of this path, so
		// reloading the page afterwards does not post the form again.
		return "redirect:/riallineamento.srvl";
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
