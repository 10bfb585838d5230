/*
 * Serves one JSON endpoint at /reseller.srvl. Each request gets the inherited TalkManager, wraps
 * it in a ResellerJsonHandler, and lets the inherited handleJsonRequest build the response body
 * from the config parameter.
 */
package biz.pelvadex.prebilling.web;

import biz.pelvadex.prebilling.web.common.AbstractPrebillingController;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.reseller.ResellerJsonHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ResellerController extends AbstractPrebillingController {

    public static final String RESELLER_URL = "/reseller.srvl";

    public ResellerController() {
        super("reseller");
    }

    @RequestMapping(RESELLER_URL)
    @ResponseBody
    public String consolidamentoJson(@RequestParam("config") String configIdentifier) {
        TalkManager talkManager = getTalkManager();
        JsonRequestHandler handler = new ResellerJsonHandler(talkManager);
        return handleJsonRequest(configIdentifier, handler, talkManager);
    }

}
