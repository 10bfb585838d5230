/*
 * Serves the matricole management page's JSON endpoint. Each call takes the controller's
 * TalkManager and builds a GestioneMatricoleJsonPostHandler from it and the reseller. It passes
 * config, that handler and the TalkManager to the inherited handleJsonRequest, whose string
 * becomes the response body.
 */
package biz.pelvadex.prebilling.web;

import biz.pelvadex.prebilling.web.common.AbstractPrebillingController;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.matricolefittizie.GestioneMatricoleJsonPostHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Controller della pagina <i>gestione matricole</i>.
 */
@Controller
public class GestioneMatricoleController extends AbstractPrebillingController {

	public static final String GESTIONE_MATRICOLE = "gestionematricole";
	/**
	 * The mapping below sets no HTTP method, so GET and POST both reach the endpoint despite the
	 * POST label.
	 */
	public static final String GESTIONE_MATRICOLE_URL = "/gestionematricole" + ".srvl";
	
	public GestioneMatricoleController() {
		super("gestione.matricole");
	}
	
	// gestione matricole POST
	@RequestMapping(value = GESTIONE_MATRICOLE_URL)
	@ResponseBody
	public String gestioneMatricoleJsonPost(
			@RequestParam(value = "reseller", required = false, defaultValue = "") String reseller,
			@RequestParam("config") String config) {
		TalkManager talkManager = this.getTalkManager();
		// When reseller is omitted it arrives as an empty string, never null, because of its
		// defaultValue.
		JsonRequestHandler handler = new GestioneMatricoleJsonPostHandler(talkManager, reseller);
		return this.handleJsonRequest(config, handler, talkManager);
	}
}
