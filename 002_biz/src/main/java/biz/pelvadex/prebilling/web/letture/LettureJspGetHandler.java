/*
 * Serves the readings page: it puts the resellers returned by the instance's prebilling DAO into
 * the model as "resellers" and returns the "letture" view name.
 */
package biz.pelvadex.prebilling.web.letture;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.springframework.ui.ModelMap;

@SuppressWarnings("unused")
public class LettureJspGetHandler
		implements JspRequestHandler {

	@Override
	public String handleRequest(ModelMap model, HttpSession session, ConfigurationInstance instance) {
		
		PrebillingDao prebillingDao = instance.getPrebillingDao();
		
		List<Reseller> resellers = prebillingDao.getResellers();
		model.addAttribute("resellers",resellers);
		return "letture";
	}
}
