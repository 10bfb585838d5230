/*
 * Routes /switch.srvl. Plain GET and POST render JSP views through handleJspRequest, and requests
 * that carry app return JSON through handleJsonRequest. The JSP POST handler and one JSON handler
 * receive the POD list as Spring binds it, while the other JSON POST passes an empty list.
 * Handlers are created per request, and the TalkManager fetched from the base class goes both to
 * the handler and to the dispatch call.
 */
package biz.pelvadex.prebilling.web;

import biz.pelvadex.prebilling.web.common.AbstractPrebillingController;
import biz.pelvadex.prebilling.web.common.BasicJsonGetHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;
import biz.pelvadex.prebilling.web.switched.SwitchGetHandler;
import biz.pelvadex.prebilling.web.switched.SwitchJsonPostHandler;
import biz.pelvadex.prebilling.web.switched.SwitchPostHandler;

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
public class SwitchController extends AbstractPrebillingController {
    public static final String SWITCH = "switch";
    public static final String SWITCH_URL = "/switch.srvl";

    public SwitchController() {
        super("export.switch");
    }

    @RequestMapping(value = SWITCH_URL, method = RequestMethod.GET)
    public String switchGet(@RequestParam("config") String configIdentifier,
            ModelMap model,
            HttpSession session) {
        JspRequestHandler handler = new SwitchGetHandler();
        return handleJspRequest(configIdentifier, model, session, handler);
    }

    @RequestMapping(value = SWITCH_URL, method = RequestMethod.POST)
    public String datiPost(
            @RequestParam("pod") List<String> configPodList,
            @RequestParam("config") String configIdentifier,
            ModelMap model,
            HttpSession session) {

        TalkManager talkManager = getTalkManager();
        JspRequestHandler handler = new SwitchPostHandler(configPodList, talkManager);
        return handleJspRequest(configIdentifier, model, session, handler);
    }

    @RequestMapping(value = SWITCH_URL, params = "app", method = RequestMethod.GET)
    @ResponseBody
    public String switchJsonGet(@RequestParam("config") String configIdentifier) {
        TalkManager talkManager = getTalkManager();
        JsonRequestHandler handler = new BasicJsonGetHandler(talkManager);
        return handleJsonRequest(configIdentifier, handler, talkManager);
    }

    /**
     * Taken by a POST with app but no pod. The handler then gets a new empty list, not null.
     */
    @RequestMapping(value = SWITCH_URL, params = "app", method = RequestMethod.POST)
    @ResponseBody
    public String switchJsonPost(@RequestParam("config") String configIdentifier) {
        TalkManager talkManager = getTalkManager();
        JsonRequestHandler handler = new SwitchJsonPostHandler(new ArrayList<>(), talkManager);
        return handleJsonRequest(configIdentifier, handler, talkManager);
    }

    /**
     * Has no method condition. When a POST carries both app and pod, this mapping and
     * switchJsonPost both fit. Spring ranks the mapping with more params conditions as more
     * specific, so this one receives the request.
     */
    @RequestMapping(value = SWITCH_URL, params = { "app", "pod" })
    @ResponseBody
    public String switchPodJsonPost(
            @RequestParam("pod") List<String> configPodList,
            @RequestParam("config") String configIdentifier) {
        TalkManager talkManager = getTalkManager();
        JsonRequestHandler handler = new SwitchJsonPostHandler(configPodList, talkManager);
        return handleJsonRequest(configIdentifier, handler, talkManager);
    }
}
