/*
 * Serves two URLs. /tariffe.srvl renders a JSP form on a plain GET, returns base JSON through
 * BasicJsonGetHandler on a GET with app, and runs TariffeJsonPostHandler when both app and anno
 * are sent. /exclude.srvl runs ExcludeMisureJsonPostHandler for the same app and anno pair. Each
 * JSON handler is built per request with the base class TalkManager, which is also passed to
 * handleJsonRequest.
 */
package biz.pelvadex.prebilling.web;

import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;
import biz.pelvadex.prebilling.services.tariffe.TipoCalcolo;
import biz.pelvadex.prebilling.web.common.AbstractPrebillingController;
import biz.pelvadex.prebilling.web.common.BasicJsonGetHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;
import biz.pelvadex.prebilling.web.tariffe.ExcludeMisureJsonPostHandler;
import biz.pelvadex.prebilling.web.tariffe.TariffeGetHandler;
import biz.pelvadex.prebilling.web.tariffe.TariffeJsonPostHandler;

import javax.servlet.http.HttpSession;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class TariffeController extends AbstractPrebillingController {

    public static final String TARIFFE = "tariffe";
    private static final String TARIFFE_URL = "/tariffe.srvl";
    public static final String EXCLUDE = "exclude";
    private static final String EXCLUDE_URL = "/exclude.srvl";

    public TariffeController() {
        super("export.tariffe");
    }

    @RequestMapping(value = TARIFFE_URL, method = RequestMethod.GET)
    public String tariffeGet(@RequestParam("config") String configIdentifier,
            ModelMap model, HttpSession session) {

        // The page handler needs no TalkManager, so none is fetched.
        JspRequestHandler handler = new TariffeGetHandler();
        return handleJspRequest(configIdentifier, model, session, handler);
    }

    @RequestMapping(value = TARIFFE_URL, params = "app", method = RequestMethod.GET)
    @ResponseBody
    public String tariffeJsonGet(@RequestParam("config") String configIdentifier) {
        TalkManager talkManager = getTalkManager();
        JsonRequestHandler handler = new BasicJsonGetHandler(talkManager);
        return handleJsonRequest(configIdentifier, handler, talkManager);
    }

    /**
     * Has no method condition. A GET with app and anno also fits tariffeJsonGet, but Spring
     * prefers this mapping because it declares more params conditions.
     */
    @RequestMapping(value = TARIFFE_URL, params = { "app", "anno" })
    @ResponseBody
    public String tariffeJsonPost(
            @RequestParam("anno") String configAnno,
            @RequestParam("mese") String configMese,
            @RequestParam("tipo") TipoCalcolo configTipoCalcolo,
            @RequestParam(value = "trattamento", required = false) TipoTrattamento configTrattamento,
            @RequestParam("destinatari") Destinatari configDestinatari,
            @RequestParam(value = "pod", required = false, defaultValue = "") String onlyPod,
            @RequestParam(value = "scivolo", required = false, defaultValue = "false") boolean configScivoloEnabled,
            @RequestParam(value = "forzato", required = false, defaultValue = "false") boolean configScivoloForced,
            @RequestParam(value = "blocco_indice", required = false, defaultValue = "false") boolean configBloccoIndice,
            @RequestParam("config") String configIdentifier,
            @RequestParam(value = "reseller", required = false, defaultValue = "") String configReseller) {
        TalkManager talkManager = getTalkManager();
        // The arguments are reordered relative to the request: tipo and destinatari come right
        // after mese, then pod and the two scivolo flags, then trattamento and reseller just
        // before blocco_indice.
        JsonRequestHandler handler = new TariffeJsonPostHandler(configAnno, configMese, configTipoCalcolo,
                configDestinatari, onlyPod, configScivoloEnabled, configScivoloForced, configTrattamento,
                configReseller, configBloccoIndice, talkManager);
        return handleJsonRequest(configIdentifier, handler, talkManager);
    }

    /**
     * Sits on its own URL but goes through the same inherited handleJsonRequest as the tariff
     * endpoints. It needs app and anno, accepts any HTTP method, and also requires mese and
     * config.
     */
    @RequestMapping(value = EXCLUDE_URL, params = { "app", "anno" })
    @ResponseBody
    public String ecludeJsonPost(
            @RequestParam("anno") String configAnno,
            @RequestParam("mese") String configMese,
            @RequestParam("config") String configIdentifier) {
        TalkManager talkManager = getTalkManager();
        JsonRequestHandler handler = new ExcludeMisureJsonPostHandler(configAnno, configMese, talkManager);
        return handleJsonRequest(configIdentifier, handler, talkManager);
    }
}
