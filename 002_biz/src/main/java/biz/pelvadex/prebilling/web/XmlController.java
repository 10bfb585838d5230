/*
 * Spring controller that serves a single servlet URL and picks a handler by HTTP method and by
 * which query parameters are present. A GET without "app" renders a JSP through the inherited
 * handleJspRequest. Requests carrying "app" return a JSON body: each method builds a new handler
 * object for the request and passes it, with the TalkManager, to handleJsonRequest. When several
 * mappings match, Spring prefers the one with more params conditions, so a request with "app" and
 * "raccolta" reaches jsonFilter rather than jsonGet or jsonPost.
 */
package biz.pelvadex.prebilling.web;

import biz.pelvadex.prebilling.web.common.AbstractPrebillingController;
import biz.pelvadex.prebilling.web.common.BasicJsonGetHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;
import biz.pelvadex.prebilling.web.xml.XmlJsonPostHandler;
import biz.pelvadex.prebilling.web.xml.XmlJspGetHandler;
import biz.pelvadex.prebilling.web.xml.filtri.XmlJsonFilterHandler;
import biz.pelvadex.prebilling.web.xml.single.XmlJsonSingleHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class XmlController extends AbstractPrebillingController
{
	/**
	 * Passed to the superclass constructor as the message id, which handleJspRequest uses as the
	 * id of every error Message it builds.
	 */
	public static final String XML_DEL65 = "xmldel65";
	/**
	 * Every mapping below shares this URL; they differ only in HTTP method and required params.
	 */
	public static final String XML_DEL65_URL = "/xmldel65.srvl";
	
	public XmlController()
	{
		super(XML_DEL65);
	}

	/**
	 * No params condition, so this method gets only GET requests that no more specific mapping
	 * below matches. "config" is required by default, so a request without it never reaches this
	 * method.
	 */
	@RequestMapping(value=XML_DEL65_URL, method=RequestMethod.GET)
	public String jspGet(@RequestParam("config") String config, ModelMap model, HttpSession session)
	{
		JspRequestHandler handler = new XmlJspGetHandler();
		return handleJspRequest(config, model, session, handler);
	}
	
	/**
	 * Matches GET requests with "app" but none of the extra params that the filter and single
	 * mappings need, and returns the JSON text itself as the response body.
	 */
	@RequestMapping(value=XML_DEL65_URL, params="app", method=RequestMethod.GET)
	public @ResponseBody String jsonGet(@RequestParam("config") String config)
	{
		TalkManager talkManager = getTalkManager();
		JsonRequestHandler handler = new BasicJsonGetHandler(talkManager);
		return handleJsonRequest(config, handler, talkManager);
	}
	
	/**
	 * Same URL and "app" condition as jsonGet, but POST only, and it also needs "reseller", which
	 * is handed to the post handler.
	 */
	@RequestMapping(value=XML_DEL65_URL, params="app", method=RequestMethod.POST)
	public @ResponseBody String jsonPost(@RequestParam("reseller") String reseller,
			@RequestParam("config") String config)
	{
		TalkManager talkManager = getTalkManager();
		JsonRequestHandler handler = new XmlJsonPostHandler(reseller, talkManager);
		return handleJsonRequest(config, handler, talkManager);
	}
	
	@RequestMapping(value=XML_DEL65_URL, params={"app", "raccolta"})
	public @ResponseBody String jsonFilter(HttpServletRequest request, @RequestParam("reseller") String reseller, 
			@RequestParam("raccolta") String raccolta, @RequestParam("stato") String stato, @RequestParam("stato_esportazione") String statoEsportazione, @RequestParam("data_inizio") String dataInizio, 
			@RequestParam("data_fine") String dataFine, @RequestParam("pod") String pod, @RequestParam("config") String config)
	{
		// "cod_flusso" may repeat, so all of its values are read from the raw request. By the
		// servlet API the array is null when the parameter is absent.
		String[] flussi = request.getParameterValues("cod_flusso");
		TalkManager talkManager = getTalkManager();
		JsonRequestHandler handler = new XmlJsonFilterHandler(reseller, flussi, raccolta, stato, statoEsportazione, dataInizio, dataFine, pod, talkManager);
		return handleJsonRequest(config, handler, talkManager);
	}
	
	/**
	 * Needs "app", "id" and "tipo"; the "tipo" value reaches the handler as tipoDato.
	 */
	@RequestMapping(value=XML_DEL65_URL, params={"app", "id", "tipo"})
	public @ResponseBody String jsonSingle(@RequestParam("id") String id, @RequestParam("tipo") String tipoDato,
			@RequestParam("config") String config)
	{
		TalkManager talkManager = getTalkManager();
		JsonRequestHandler handler = new XmlJsonSingleHandler(id, tipoDato, talkManager);
		return handleJsonRequest(config, handler, talkManager);
	}
}
