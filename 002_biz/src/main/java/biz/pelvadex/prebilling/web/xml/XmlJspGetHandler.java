/*
 * Prepares the page view: puts the list from getResellers into the model under "resellers" and
 * returns "xmldel65", the same name the JSON handlers pass to their superclass.
 */
package biz.pelvadex.prebilling.web.xml;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.springframework.ui.ModelMap;

public class XmlJspGetHandler implements JspRequestHandler {
	@Override
	public String handleRequest(final ModelMap model, final HttpSession session, final ConfigurationInstance instance) {
		final PrebillingDao prebillingDao = instance.getPrebillingDao();
		final List<Reseller> resellers = prebillingDao.getResellers();
		model.addAttribute("resellers", resellers);
		return "xmldel65";
	}
}
