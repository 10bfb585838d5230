/*
 * Exposes the letture page and its related JSON services under several .srvl URLs. Every endpoint
 * follows the same path: it takes the controller's TalkManager and packs the request parameters
 * into a dedicated request handler. It then passes config and that handler to the inherited
 * handleJspRequest, which returns a view name, or to handleJsonRequest, whose string becomes the
 * response body. Several endpoints share one URL and differ only by HTTP method and by which
 * parameters are present, so adding or renaming a parameter can send requests to a different
 * method.
 */
package biz.pelvadex.prebilling.web;

import biz.pelvadex.prebilling.services.attivazioni.AttivazioniHandler;
import biz.pelvadex.prebilling.services.cessazioni.CessazioniHandler;
import biz.pelvadex.prebilling.services.consumi.ConsumiOrariJsonHandler;
import biz.pelvadex.prebilling.services.consumi.ConsumiQuartorariJsonHandler;
import biz.pelvadex.prebilling.services.variazionipotenza.VariazioniPotenzaHandler;
import biz.pelvadex.prebilling.web.common.AbstractPrebillingController;
import biz.pelvadex.prebilling.web.common.BasicJsonGetHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.JspRequestHandler;
import biz.pelvadex.prebilling.web.letture.ConsolidamentoJsonHandler;
import biz.pelvadex.prebilling.web.letture.ConsumiIdJsonHandler;
import biz.pelvadex.prebilling.web.letture.ConsumiPodJsonHandler;
import biz.pelvadex.prebilling.web.letture.LateProcessingJsonPostHandler;
import biz.pelvadex.prebilling.web.letture.LettureJsonPostHandler;
import biz.pelvadex.prebilling.web.letture.LettureJspGetHandler;
import biz.pelvadex.prebilling.web.letture.LetturePostHandler;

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

/**
 * Controller della pagina <i>letture</i>.
 */
@Controller
public class LettureController extends AbstractPrebillingController {

	public static final String LETTURE = "letture";
	public static final String LETTURE_URL = "/letture" + ".srvl";
	
	public static final String LATE_PROCESSING = "lateprocessing";
	private static final String LATE_PROCESSING_URL = "/lateprocessing" + ".srvl";
	
	public static final String CONSUMI = "consumi";
	private static final String CONSUMI_URL = "/consumi" + ".srvl";
	private static final String CONSUMI_ORARI = "consumiorari";
	private static final String CONSUMI_ORARI_URL = "/consumiorari" + ".srvl";
	private static final String CONSUMI_QUARTORARI = "consumiquartorari";
	private static final String CONSUMI_QUARTORARI_URL = "/consumiquartorari" + ".srvl";
	

	public static final String CONSOLIDAMENTO = "consolidamento";
	private static final String CONSOLIDAMENTO_URL = "/consolidamento" + ".srvl";
	
	private static final String CESSAZIONI = "cessazioni";
	private static final String CESSAZIONI_URL = "/cessazioni.srvl";
	private static final String ATTIVAZIONI = "attivazioni";
	private static final String ATTIVAZIONI_URL = "/attivazioni.srvl";
	private static final String VARIAZIONI_POTENZA = "variazionipotenza";
	private static final String VARIAZIONI_POTENZA_URL = "/variazionipotenza.srvl";

	public LettureController() {
		super("export.letture");
	}
	
	// lettura GET 
	@RequestMapping(value = LETTURE_URL, method = RequestMethod.GET)
	public String lettureGet(
			@RequestParam("config") String config,
			ModelMap model,
			HttpSession session) {
		// This plain GET without app is the only letture mapping with no params condition. It is
		// chosen only when no more specific mapping matches, and it renders the page through
		// handleJspRequest with the HTTP session.
		JspRequestHandler handler = new LettureJspGetHandler();
		return this.handleJspRequest(config, model, session, handler);
	}
	
	// letture POST
	@RequestMapping(value = LETTURE_URL, method = RequestMethod.POST)
	public String letturePost(
			@RequestParam("reseller") String reseller, 
			@RequestParam("mese") String mese, 
			@RequestParam("anno") String anno, 
			@RequestParam("tipo") String tipo,
			@RequestParam("pod") List<String> pods,
			@RequestParam("config") String config,
			ModelMap model,
			HttpSession session) {
		// This form submission is reached by POST without app; POSTs carrying app and reseller go
		// to the JSON mappings below. Repeated pod parameters, or a single comma-separated value,
		// are bound into the pods list.
		TalkManager talkManager = this.getTalkManager();
		JspRequestHandler handler = new LetturePostHandler(reseller, anno, mese, tipo, pods, talkManager);
		return this.handleJspRequest(config, model, session, handler);
	}
	
	// letture GET
	@RequestMapping(value = LETTURE_URL, params= "app", method = RequestMethod.GET)
	@ResponseBody
	public String lettureJsonGet(@RequestParam("config") String config) { 
		// A GET with app alone returns JSON through the generic BasicJsonGetHandler, the same
		// handler the plain late processing GET uses.
		TalkManager talkManager = this.getTalkManager();
		JsonRequestHandler handler = new BasicJsonGetHandler(talkManager);
		return this.handleJsonRequest(config, handler, talkManager);
	}
	
	// prima post da ajax
	@RequestMapping(value = LETTURE_URL, params= {"app", "reseller"})
	@ResponseBody
	public String lettureJsonPost( 
			@RequestParam("reseller") String resellerTxt,
			@RequestParam("anno") String anno, 
			@RequestParam("mese") String mese,
			@RequestParam("tipo") String tipoTxt,
			@RequestParam("config") String config) {
		// This first ajax step matches app and reseller without pod, whatever the HTTP method. A
		// GET carrying both lands here rather than in lettureJsonGet, because Spring ranks a
		// mapping with more params conditions first.
		TalkManager talkManager = this.getTalkManager();
		// No pods are sent at this step, so the handler gets a new empty list instead of null.
		JsonRequestHandler handler = 
				new LettureJsonPostHandler(
						resellerTxt, anno, mese, tipoTxt, new ArrayList<>(), talkManager);
		return this.handleJsonRequest(config, handler, talkManager);
	}
	
	// seconda post da ajax
	@RequestMapping(value = LETTURE_URL, params= {"app", "reseller", "pod"})
	@ResponseBody
	public String lettureJsonPost(
			@RequestParam("reseller") String resellerTxt, 
			@RequestParam("anno") String anno, 
			@RequestParam("mese") String mese, 
			@RequestParam("tipo") String tipoTxt,
			@RequestParam("pod") List<String> pods, 
			@RequestParam("config") String config) {
		// With pod also present, this three-param mapping outranks the two-param one above. The
		// same handler class then receives the selected pods.
		TalkManager talkManager = this.getTalkManager();
		JsonRequestHandler handler = new LettureJsonPostHandler(
				resellerTxt, anno, mese, tipoTxt, pods, talkManager);
		return this.handleJsonRequest(config, handler, talkManager);
	}
	
	// cessazioni
	@RequestMapping(value = CESSAZIONI_URL)
	@ResponseBody
	public String cessazioni( 
			@RequestParam(value = "anno", required = false, defaultValue = "") String anno,
			@RequestParam(value = "mese", required = false, defaultValue = "") String mese,
			@RequestParam("config") String config) { 
		// anno and mese default to empty strings, so CessazioniHandler never gets null for them
		// when the client omits them.
		TalkManager talkManager = this.getTalkManager();
		JsonRequestHandler handler = new CessazioniHandler(anno, mese, talkManager);
		return this.handleJsonRequest(config, handler, talkManager);
	}
	
	// attivazioni
	@RequestMapping(value = ATTIVAZIONI_URL)
	@ResponseBody
	public String attivazioni(@RequestParam("config") String config) { 
		// Only config is read here, as in variazioniPotenza below; the handler gets no other
		// request input.
		TalkManager talkManager = this.getTalkManager();
		JsonRequestHandler handler = new AttivazioniHandler(talkManager);
		return this.handleJsonRequest(config, handler, talkManager);
	}

	// variazionipotenza
	@RequestMapping(value = VARIAZIONI_POTENZA_URL)
	@ResponseBody
	public String variazioniPotenza(@RequestParam("config") String config) { 
		TalkManager talkManager = this.getTalkManager();
		JsonRequestHandler handler = new VariazioniPotenzaHandler(talkManager);
		return this.handleJsonRequest(config, handler, talkManager);
	}
	
	// simulazioni delle late switchout
	@RequestMapping(value = LATE_PROCESSING_URL, method= RequestMethod.GET)
	@ResponseBody
	public String lateSwitchoutJsonGet(@RequestParam("config") String config) { 
		// A plain GET on the late processing URL returns the same generic JSON as lettureJsonGet.
		// Any request carrying app and reseller goes to the mapping below instead, even as a GET,
		// because of the params ranking.
		TalkManager talkManager = this.getTalkManager();
		JsonRequestHandler handler = new BasicJsonGetHandler(talkManager);
		return this.handleJsonRequest(config, handler, talkManager);
	}
	
	// simulazioni delle late switchout - prima post da ajax
	@RequestMapping(value = LATE_PROCESSING_URL, params= {"app", "reseller"})
	@ResponseBody
	public String lateSwitchoutJsonPost(
			@RequestParam("prestazione") List<String> prestazioni, 
			@RequestParam("ritardo") List<String> ritardi,
			@RequestParam("scostamento") List<String> scostamenti,
			@RequestParam("reseller") String resellerTxt, 
			@RequestParam(value = "pod", required = false, defaultValue = "") String onlyPod, 
			@RequestParam("config") String config) {
		// prestazioni, ritardi and scostamenti are required and each is bound as its own list.
		// onlyPod becomes an empty string when pod is absent.
		TalkManager talkManager = this.getTalkManager();
		JsonRequestHandler handler = new LateProcessingJsonPostHandler(
				prestazioni, ritardi, scostamenti, resellerTxt, onlyPod, talkManager);
		return this.handleJsonRequest(config, handler, talkManager);
	}
	
	// il json con i giorni dei consumi (id)
	@RequestMapping(value = CONSUMI_URL, params = "id")
	@ResponseBody
	public String consumiIdJson(
			@RequestParam("id") String id, 
			@RequestParam("ggini") int inizio, 
			@RequestParam("ggfine") int fine, 
			@RequestParam("config") String config,
			@RequestParam(value = "idcalendario", required = false, defaultValue = "") String idCalendario) {
		// ggini and ggfine are bound to int, so a missing or non-numeric value fails binding
		// before this method runs. idcalendario defaults to an empty string.
		TalkManager talkManager = this.getTalkManager();
		JsonRequestHandler handler = 
				new ConsumiIdJsonHandler(id, inizio, fine, idCalendario, talkManager);
		return this.handleJsonRequest(config, handler, talkManager);
	}
	
	// il json con i consumi (pod)
	@RequestMapping(value = CONSUMI_URL, params = "pod")
	@ResponseBody
	public String consumiPodJson(
			@RequestParam("pod") String codicePod, 
			@RequestParam("datainizio") String dataInizio, 
			@RequestParam("datafine") String dataFine, 
			@RequestParam("config") String config,
			// if null, visualizza l'origine
			@RequestParam(value = "reseller", required = false) String reseller,
			@RequestParam(value = "idcalendario", required = false, defaultValue = "" ) String idCalendario) {
		// The consumi URL is split by parameter: id selects the mapping above and pod selects this
		// one. reseller has no defaultValue, so when omitted it arrives as null and is passed on
		// unchanged, while a missing idcalendario becomes an empty string.
		TalkManager talkManager = this.getTalkManager();
		JsonRequestHandler handler = new ConsumiPodJsonHandler(
				codicePod, dataInizio, dataFine, idCalendario, reseller, talkManager);
		return this.handleJsonRequest(config, handler, talkManager);
	}

	// la stampa dei consumi orari (pod)
	@RequestMapping(value = CONSUMI_ORARI_URL)
	@ResponseBody
	public String consumiOrariJson(
			@RequestParam("pod") List<String> codiciPod, 
			@RequestParam("datainizio") String dataInizio, 
			@RequestParam("datafine") String dataFine, 
			@RequestParam("config") String config,
			@RequestParam(value = "reseller", required = false) String reseller) {
		// Unlike consumiPodJson, pod is a list here, so one call can ask for several pods.
		// reseller may again be null when omitted.
		TalkManager talkManager = this.getTalkManager();
		JsonRequestHandler handler = new ConsumiOrariJsonHandler(
				codiciPod, dataInizio, dataFine, reseller, talkManager);
		return this.handleJsonRequest(config, handler, talkManager);
	}
	
	// la stampa dei consumi quarto orari (pod)
	@RequestMapping(value = CONSUMI_QUARTORARI_URL)
	@ResponseBody
	public String consumiQuartorariJson(
			@RequestParam("pod") List<String> codiciPod, 
			@RequestParam("datainizio") String dataInizio, 
			@RequestParam("datafine") String dataFine, 
			@RequestParam("config") String config,
			@RequestParam(value = "reseller", required = false) String reseller) {
		// This takes the same parameters and flow as consumiOrariJson; only the handler class that
		// builds the response differs.
		TalkManager talkManager = this.getTalkManager();
		JsonRequestHandler handler = new ConsumiQuartorariJsonHandler(
				codiciPod, dataInizio, dataFine, reseller, talkManager);
		return this.handleJsonRequest(config, handler, talkManager);
	}
	
	// consolidamento
	@RequestMapping(value = CONSOLIDAMENTO_URL)
	@ResponseBody
	public String consolidamentoJson( 
			@RequestParam("anno") String anno,
			@RequestParam("mese") String mese,
			@RequestParam("config") String config,
			// se vuoto tiene tutti i pod
			@RequestParam(value = "pod", required = false, defaultValue = "") String onlyPod) { 
		// anno and mese are required here, unlike cessazioni, where they default to empty strings.
		TalkManager talkManager = this.getTalkManager();
		JsonRequestHandler handler = new ConsolidamentoJsonHandler(anno, mese, onlyPod, talkManager);
		return this.handleJsonRequest(config, handler, talkManager);
	}

}
