/*
 * Serves /ricalcolotariffe.srvl. A GET without app renders the form page, a GET with app returns
 * base JSON through BasicJsonGetHandler, and a mapping with no conditions receives the
 * recalculation request with its full parameter set. Spring converts the request values into
 * strings, a POD list, TipoCalcolo, Destinatari, TipoTrattamento and booleans. They are then
 * passed to RicalcoloTariffeJsonPostHandler together with the per-request TalkManager.
 */
package biz.pelvadex.prebilling.web;

import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;
import biz.pelvadex.prebilling.services.tariffe.TipoCalcolo;
import biz.pelvadex.prebilling.web.common.AbstractPrebillingController;
import biz.pelvadex.prebilling.web.common.BasicJsonGetHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;
import biz.pelvadex.prebilling.web.ricalcolotariffe.RicalcoloTariffeGetHandler;
import biz.pelvadex.prebilling.web.ricalcolotariffe.RicalcoloTariffeJsonPostHandler;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class RicalcoloTariffeController extends AbstractPrebillingController {

    public static final String RICALCOLO_TARIFFE = "ricalcolotariffe";
    private static final String RICALCOLO_TARIFFE_URL = "/ricalcolotariffe.srvl";
    /**
     * These parameter names are shared with the mapping annotations below, so changing one renames
     * the request parameter that is expected.
     */
    private static final String INIZIO = "inizio";
    private static final String FINE = "fine";
    private static final String POD = "pod";

    public RicalcoloTariffeController() {
        super("ricalcolo.tariffe");
    }

    @RequestMapping(value = RICALCOLO_TARIFFE_URL, method = RequestMethod.GET)
    public String tariffeGet(@RequestParam("config") String configIdentifier,
            ModelMap model, HttpSession session) {
        JspRequestHandler handler = new RicalcoloTariffeGetHandler();
        return handleJspRequest(configIdentifier, model, session, handler);
    }

    @RequestMapping(value = RICALCOLO_TARIFFE_URL, params = "app", method = RequestMethod.GET)
    @ResponseBody
    public String tariffeJsonGet(@RequestParam("config") String configIdentifier) {
        TalkManager talkManager = getTalkManager();
        JsonRequestHandler handler = new BasicJsonGetHandler(talkManager);
        return handleJsonRequest(configIdentifier, handler, talkManager);
    }

    /**
     * Has neither a method nor a params condition, so it takes requests the two GET mappings do
     * not match, such as POSTs. inizio, fine, pod, tipo, destinatari and config must all be
     * present.
     */
    @RequestMapping(RICALCOLO_TARIFFE_URL)
    @ResponseBody
    public String ricalcoloTariffeJsonPost(
            @RequestParam(INIZIO) String configInizio,
            @RequestParam(FINE) String configFine,
            @RequestParam(POD) List<String> configPodList,
            @RequestParam("tipo") TipoCalcolo configTipo,
            @RequestParam(value = "trattamento", required = false) TipoTrattamento configTrattamento,
            @RequestParam("destinatari") Destinatari configDestinatari,
            @RequestParam(value = "scivolo", required = false, defaultValue = "false") boolean configScivolo,
            @RequestParam(value = "forzato", required = false, defaultValue = "false") boolean configForzato,
            @RequestParam(value = "blocco_indice", required = false, defaultValue = "false") boolean configBloccoIndice,
            @RequestParam(value = "reseller", required = false) String configReseller,
            @RequestParam("config") String configIdentifier) {

        TalkManager talkManager = getTalkManager();
        // The handler's argument order differs from the request order: reseller moves up after the
        // POD list, and trattamento sits between forzato and blocco_indice.
        JsonRequestHandler handler = new RicalcoloTariffeJsonPostHandler(configInizio, configFine, configPodList,
                configReseller, configTipo, configDestinatari, configScivolo, configForzato, configTrattamento,
                configBloccoIndice, talkManager);
        return handleJsonRequest(configIdentifier, handler, talkManager);
    }
}
