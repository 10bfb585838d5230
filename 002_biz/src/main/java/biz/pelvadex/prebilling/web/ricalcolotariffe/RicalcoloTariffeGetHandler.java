/*
 * Serves the GET request for the tariff recalculation page by returning the view name
 * "ricalcolotariffe"; it keeps no state and does not use the model, session or configuration.
 */
package biz.pelvadex.prebilling.web.ricalcolotariffe;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;

import javax.servlet.http.HttpSession;

import org.springframework.ui.ModelMap;

public class RicalcoloTariffeGetHandler implements JspRequestHandler {

	public RicalcoloTariffeGetHandler() {
		// do nothing
	}

	@Override
	public String handleRequest(ModelMap model, HttpSession session, ConfigurationInstance configurationInstance) {
		return "ricalcolotariffe";
	}
}
