/*
 * Routes /rettifiche.srvl to four handlers, chosen by HTTP method and by whether app (and
 * reseller) are present. Requests without app render a JSP through handleJspRequest: GET builds
 * the page, and POST carries reseller, month, year, type and an optional POD filter. Requests with
 * app return JSON through handleJsonRequest. A new handler is created for each request, and where
 * a TalkManager is needed, the same instance goes to the handler and to the inherited dispatch
 * method.
 */
package biz.pelvadex.prebilling.web;

import biz.pelvadex.prebilling.web.common.AbstractPrebillingController;
import biz.pelvadex.prebilling.web.common.BasicJsonGetHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;
import biz.pelvadex.prebilling.web.rettifiche.RettificheJsonPostHandler;
import biz.pelvadex.prebilling.web.rettifiche.RettificheJspGetHandler;
import biz.pelvadex.prebilling.web.rettifiche.RettifichePostHandler;

import javax.servlet.http.HttpSession;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class RettificheController extends AbstractPrebillingController {

    public static final String RETTIFICHE = "rettifiche";
    public static final String RETTIFICHE_URL = "/rettifiche.srvl";

    public RettificheController() {
        super("export.rettifiche");
    }

    @RequestMapping(value = RETTIFICHE_URL, method = RequestMethod.GET)
    public String rettificheGet(@RequestParam("config") String configIdentifier,
            ModelMap model, HttpSession session) {
        // Unlike the POST and JSON handlers, the GET page handler takes no TalkManager, so none is
        // fetched.
        JspRequestHandler handler = new RettificheJspGetHandler();
        return handleJspRequest(configIdentifier, model, session, handler);
    }

    @RequestMapping(value = RETTIFICHE_URL, method = RequestMethod.POST)
    public String rettifichePost(@RequestParam("reseller") String configReseller,
            @RequestParam("mese") String configMese,
            @RequestParam("anno") String configAnno,
            @RequestParam("tipo") String configTipo,
            @RequestParam(value = "pod", required = false, defaultValue = "") String optionalPodFilter,
            @RequestParam("config") String configIdentifier,
            ModelMap model,
            HttpSession session) {

        TalkManager talkManager = getTalkManager();
        JspRequestHandler handler = new RettifichePostHandler(configReseller, configAnno, configMese, configTipo,
                optionalPodFilter, talkManager);
        return handleJspRequest(configIdentifier, model, session, handler);
    }

    /**
     * Matches only GET requests that carry app. A plain GET without app goes to rettificheGet
     * instead.
     */
    @RequestMapping(value = RETTIFICHE_URL, params = "app", method = RequestMethod.GET)
    @ResponseBody
    public String rettificheJsonGet(@RequestParam("config") String configIdentifier) {
        TalkManager talkManager = getTalkManager();
        JsonRequestHandler handler = new BasicJsonGetHandler(talkManager);
        return handleJsonRequest(configIdentifier, handler, talkManager);
    }

    /**
     * There is no method condition, so GET and POST both qualify as long as app and reseller are
     * present. anno, mese, tipo and config are also required, and pod again defaults to an empty
     * string.
     */
    @RequestMapping(value = RETTIFICHE_URL, params = { "app", "reseller" })
    @ResponseBody
    public String rettificheJsonPost(
            @RequestParam("reseller") String reseller,
            @RequestParam("anno") String anno,
            @RequestParam("mese") String mese,
            @RequestParam("tipo") String tipo,
            @RequestParam(value = "pod", required = false, defaultValue = "") String onlyPod,
            @RequestParam("config") String config) {

        TalkManager talkManager = getTalkManager();
        JsonRequestHandler handler = new RettificheJsonPostHandler(reseller, anno, mese, tipo, onlyPod, talkManager);
        return handleJsonRequest(config, handler, talkManager);
    }

}
