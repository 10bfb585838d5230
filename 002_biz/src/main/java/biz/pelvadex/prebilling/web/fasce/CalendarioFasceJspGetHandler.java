/*
 * Serves the time-band calendar page by returning the view name "fasce", without touching the
 * model, the session or the configuration.
 */
package biz.pelvadex.prebilling.web.fasce;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;

import javax.servlet.http.HttpSession;

import org.springframework.ui.ModelMap;

public class CalendarioFasceJspGetHandler implements JspRequestHandler {

	@Override
	public String handleRequest(ModelMap model, HttpSession session,
			ConfigurationInstance configurationInstance) {
		return "fasce";
	}
}
