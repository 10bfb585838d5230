/*
 * Serves the GET request for the riallineamento page: handleRequest only returns the view name
 * "riallineamento" and leaves the model and session untouched. The constructor registers the key
 * "riallineamento.letture" with the base handler, and the two hooks report no reseller and an
 * empty parameter map.
 */
package biz.pelvadex.prebilling.web.riallineamento;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.AbstractRequestHandler;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;

import java.util.LinkedHashMap;

import javax.servlet.http.HttpSession;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.ui.ModelMap;

public class RiallineamentoGetHandler extends AbstractRequestHandler implements JspRequestHandler {

	public RiallineamentoGetHandler(TalkManager talkManager) {
		super("riallineamento.letture", talkManager);
	}

	@Override
	public String handleRequest(ModelMap model, HttpSession session, ConfigurationInstance configurationInstance) {
		return "riallineamento";
	}

	@Override
	protected String getReseller() {
		return null;
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		return params;
	}

}
