/*
 * Handles /volture.srvl with five mappings. Plain GET and POST render JSP pages, and requests that
 * carry app return JSON, with the POST path split by whether pod values are sent. The two
 * voltureJsonPost overloads differ only in the POD list they pass: an empty list when pod is
 * absent, the bound request values otherwise. Handlers are built per request and share the
 * TalkManager from the base class with the inherited dispatch method.
 */
package biz.pelvadex.prebilling.web;

import biz.pelvadex.prebilling.web.common.AbstractPrebillingController;
import biz.pelvadex.prebilling.web.common.BasicJsonGetHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;
import biz.pelvadex.prebilling.web.volture.VoltureJsonPostHandler;
import biz.pelvadex.prebilling.web.volture.VoltureJspGetHandler;
import biz.pelvadex.prebilling.web.volture.VoltureJspPostHandler;

import java.util.ArrayList;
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
public class VoltureController extends AbstractPrebillingController {

    public static final String VOLTURE = "volture";
    public static final String VOLTURE_URL = "/volture.srvl";

    public VoltureController() {
        super("export.volture");
    }

    @RequestMapping(value = VOLTURE_URL, method = RequestMethod.GET)
    public String voltureJspGet(
            @RequestParam("config") String configIdentifier,
            ModelMap model,
            HttpSession session) {

        JspRequestHandler handler = new VoltureJspGetHandler();
        return handleJspRequest(configIdentifier, model, session, handler);
    }

    @RequestMapping(value = VOLTURE_URL, method = RequestMethod.POST)
    public String voltureJspPost(
            @RequestParam("pod") List<String> podList,
            @RequestParam("config") String configIdentifier,
            ModelMap model,
            HttpSession session) {

        TalkManager talkManager = getTalkManager();
        // The third argument repeats the literal passed to the superclass constructor.
        JspRequestHandler handler = new VoltureJspPostHandler(podList, talkManager, "export.volture");
        return handleJspRequest(configIdentifier, model, session, handler);
    }

    @RequestMapping(value = VOLTURE_URL, params = "app", method = RequestMethod.GET)
    @ResponseBody
    public String voltureJsonGet(@RequestParam("config") String configIdentifier) {
        TalkManager talkManager = getTalkManager();
        JsonRequestHandler handler = new BasicJsonGetHandler(talkManager);
        return handleJsonRequest(configIdentifier, handler, talkManager);
    }

    /**
     * Reached by a POST with app and no pod. The handler is given a new empty list instead of
     * null.
     */
    @RequestMapping(value = VOLTURE_URL, params = "app", method = RequestMethod.POST)
    @ResponseBody
    public String voltureJsonPost(@RequestParam("config") String configIdentifier) {
        TalkManager talkManager = getTalkManager();
        JsonRequestHandler handler = new VoltureJsonPostHandler(new ArrayList<>(), talkManager);
        return handleJsonRequest(configIdentifier, handler, talkManager);
    }

    /**
     * With no method condition, this overload accepts any method when app and pod are both
     * present. For a POST, Spring prefers it over the other overload because it declares more
     * params conditions.
     */
    @RequestMapping(value = VOLTURE_URL, params = { "app", "pod" })
    @ResponseBody
    public String voltureJsonPost(@RequestParam("pod") List<String> podList,
            @RequestParam("config") String configIdentifier) {
        TalkManager talkManager = getTalkManager();
        JsonRequestHandler handler = new VoltureJsonPostHandler(podList, talkManager);
        return handleJsonRequest(configIdentifier, handler, talkManager);
    }
}
