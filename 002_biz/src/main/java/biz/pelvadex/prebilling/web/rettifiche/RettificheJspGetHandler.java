/*
 * Prepares the rettifiche page. It reads the reseller list from the prebilling DAO of the given
 * configuration instance, stores it in the model as "resellers", and returns the "rettifiche" view
 * name. The session is not used.
 */
package biz.pelvadex.prebilling.web.rettifiche;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.springframework.ui.ModelMap;

public class RettificheJspGetHandler implements JspRequestHandler {

	@Override
	public String handleRequest(ModelMap model, HttpSession session,
			ConfigurationInstance instance) {
		PrebillingDao prebillingDao = instance.getPrebillingDao();
		List<Reseller> resellers = prebillingDao.getResellers();
		model.addAttribute("resellers", resellers);
		return "rettifiche";
	}

}
