/*
 * Answers every request with the fixed string "tariffe" and ignores the model, session and
 * configuration instance it receives.
 */
package biz.pelvadex.prebilling.web.tariffe;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;

import javax.servlet.http.HttpSession;

import org.springframework.ui.ModelMap;

public class TariffeGetHandler implements JspRequestHandler {
	
	@Override
	public String handleRequest(ModelMap model, HttpSession session, ConfigurationInstance configurationInstance) {
		return "tariffe";
	}
	
}
