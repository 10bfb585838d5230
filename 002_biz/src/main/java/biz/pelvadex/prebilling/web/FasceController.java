/*
 * Maps /fasce.srvl to three entry points: a GET that renders the page, a POST that receives an id,
 * a year and an uploaded file for the page, and any request carrying an "app" parameter, which
 * gets a JSON reply. Each method only builds a handler object from its parameters. The config
 * name, model and session are then passed to handleJspRequest, or handleJsonRequest for JSON,
 * which are inherited from AbstractPrebillingController. All request-specific work lives in the
 * handler classes and those inherited methods.
 */
package biz.pelvadex.prebilling.web;

import biz.pelvadex.prebilling.web.common.AbstractPrebillingController;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;
import biz.pelvadex.prebilling.web.fasce.CalendarioFasceJsonPostHandler;
import biz.pelvadex.prebilling.web.fasce.CalendarioFasceJspGetHandler;
import biz.pelvadex.prebilling.web.fasce.CalendarioFasceJspPostHandler;

import javax.servlet.http.HttpSession;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
public class FasceController extends AbstractPrebillingController {

	public static final String FASCE = "fasce";
	/**
	 * Shared with other code through public visibility. It is written out as a literal instead of
	 * being built from FASCE.
	 */
	public static final String FASCE_URL = "/fasce.srvl";
	
	public FasceController() {
		// Gives the base class "get.calendario.fasce" as its key.
		super("get.calendario.fasce");
	}

	@RequestMapping(value = FASCE_URL, method=RequestMethod.GET)
	public String calendarioFasceGet(
			@RequestParam(value = "config", required = true) String config,
			ModelMap model, HttpSession session) {
		// The GET handler needs no request parameters beyond config, so it is created without
		// arguments.
		JspRequestHandler handler = new CalendarioFasceJspGetHandler();
		return handleJspRequest(config, model, session, handler);
	}
	
	@RequestMapping(value = FASCE_URL, method=RequestMethod.POST)
	public String calendarioFascePost(
			@RequestParam(value = "id", required = true) String id,
			@RequestParam(value = "annoCorrente", required = true) String annoStr,
			@RequestParam(value = "file", required = true) MultipartFile file,
			@RequestParam(value = "config", required = true) String config, 
			ModelMap model, HttpSession session) {
		TalkManager talkManager = getTalkManager();
		// Receives the controller's TalkManager, so sentences the handler adds are the ones the
		// page displays.
		JspRequestHandler handler = new CalendarioFasceJspPostHandler(id,
				annoStr, file, talkManager);
		return handleJspRequest(config, model, session, handler);
	}
		
	/**
	 * With no method restriction, this mapping matches any request that has an "app" parameter.
	 * Spring prefers it over the GET and POST mappings because of its params condition.
	 */
	@RequestMapping(value = FASCE_URL, params = "app")
	@ResponseBody
	public String calendarioFasceJsonPost(
			@RequestParam(value = "id", required = true) String id,
			@RequestParam(value = "annoCorrente", required = true) String annoStr,
			@RequestParam(value = "file", required = true) MultipartFile file,
			@RequestParam(value = "config", required = true) String config) {
		TalkManager talkManager = getTalkManager();
		JsonRequestHandler handler = new CalendarioFasceJsonPostHandler(id,
				annoStr, file, talkManager);
		// The same TalkManager goes to both the handler and handleJsonRequest, so sentences added
		// during handling are available when the reply is built.
		return handleJsonRequest(config, handler, talkManager);
	}
}
