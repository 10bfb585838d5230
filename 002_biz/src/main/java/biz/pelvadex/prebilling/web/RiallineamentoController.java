/*
 * Handles /riallineamento.srvl with four mappings. Plain GET and POST return JSP views through
 * handleJspRequest, and GET and POST that carry app return JSON through handleJsonRequest. Both
 * POST variants take only year and month plus config. Each handler is built per request around the
 * TalkManager obtained from the base class. Here the JSON POST is limited to the POST method and
 * needs only app, with no second selector parameter.
 */
package biz.pelvadex.prebilling.web;

import biz.pelvadex.prebilling.web.common.AbstractPrebillingController;
import biz.pelvadex.prebilling.web.common.BasicJsonGetHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;
import biz.pelvadex.prebilling.web.riallineamento.RiallineamentoGetHandler;
import biz.pelvadex.prebilling.web.riallineamento.RiallineamentoJsonPostHandler;
import biz.pelvadex.prebilling.web.riallineamento.RiallineamentoPostHandler;

import javax.servlet.http.HttpSession;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class RiallineamentoController extends AbstractPrebillingController {

    public static final String RIALLINEAMENTO = "riallineamento";
    public static final String RIALLINEAMENTO_URL = "/riallineamento.srvl";

    public RiallineamentoController() {
        super("riallineamento.letture");
    }

    @RequestMapping(value = RIALLINEAMENTO_URL, method = RequestMethod.GET)
    public String riallineamentoGet(
            @RequestParam("config") String configIdentifier,
            ModelMap model, HttpSession session) {

        TalkManager talkManager = getTalkManager();
        // This page handler does need the TalkManager, so it is fetched even for a GET.
        JspRequestHandler handler = new RiallineamentoGetHandler(talkManager);
        return handleJspRequest(configIdentifier, model, session, handler);
    }

    @RequestMapping(value = RIALLINEAMENTO_URL, method = RequestMethod.POST)
    public String riallineamento(
            @RequestParam("anno") String configAnno,
            @RequestParam("mese") String configMese,
            @RequestParam("config") String configIdentifier,
            ModelMap model,
            HttpSession session) {

        TalkManager talkManager = getTalkManager();
        JspRequestHandler handler = new RiallineamentoPostHandler(configAnno, configMese, talkManager);
        return handleJspRequest(configIdentifier, model, session, handler);
    }

    @RequestMapping(value = RIALLINEAMENTO_URL, params = "app", method = RequestMethod.GET)
    @ResponseBody
    public String riallineamentoJsonGet(@RequestParam("config") String configIdentifier) {
        TalkManager talkManager = getTalkManager();
        JsonRequestHandler handler = new BasicJsonGetHandler(talkManager);
        return handleJsonRequest(configIdentifier, handler, talkManager);
    }

    /**
     * Requires both POST and app. A GET with app goes to riallineamentoJsonGet, and a POST without
     * app goes to riallineamento.
     */
    @RequestMapping(value = RIALLINEAMENTO_URL, params = "app", method = RequestMethod.POST)
    @ResponseBody
    public String riallineamentoJsonPost(
            @RequestParam("anno") String anno,
            @RequestParam("mese") String mese,
            @RequestParam("config") String config) {
        TalkManager talkManager = getTalkManager();
        JsonRequestHandler handler = new RiallineamentoJsonPostHandler(anno, mese, talkManager);
        return handleJsonRequest(config, handler, talkManager);
    }
}
