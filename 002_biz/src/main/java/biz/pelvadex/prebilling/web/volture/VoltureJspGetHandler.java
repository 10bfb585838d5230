/*
 * Serves the volture page on GET by returning the view name "volture", without reading the model,
 * session or configuration.
 */
package biz.pelvadex.prebilling.web.volture;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;

import javax.servlet.http.HttpSession;

import org.springframework.ui.ModelMap;

public class VoltureJspGetHandler implements JspRequestHandler {

	@Override
	public String handleRequest(ModelMap model, HttpSession session,
			ConfigurationInstance instance) {
		return "volture";
	}
}
