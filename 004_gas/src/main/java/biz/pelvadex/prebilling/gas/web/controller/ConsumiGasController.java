/*
 * Exposes three endpoints: a GET and a POST on dwnl_consumi_gas.srvl, and an export endpoint, all
 * under the "consumi" message id. For each request the controller builds a new handler from the
 * query parameters and fetches one TalkManager from the base class. It passes that same
 * TalkManager instance both to the handler and to handleJsonRequest, together with the config
 * name.
 */
package biz.pelvadex.prebilling.gas.web.controller;

import biz.pelvadex.prebilling.gas.services.consumi.ExportConsumiHandler;
import biz.pelvadex.prebilling.gas.web.BasicJsonGasGetHandler;
import biz.pelvadex.prebilling.gas.web.consumi.ConsumiGasJsonPostHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ConsumiGasController extends AbstractPrebillingGasController {

	public static final String CONSUMI = "dwnl_consumi_gas";

	/**
	 * Evaluates to /dwnl_consumi_gas.srvl; the GET and POST mappings share this path and differ
	 * only by HTTP method.
	 */
	public static final String CONSUMI_URL = "/" + CONSUMI + ".srvl";

	private static final String EXP_CONSUMI = "export_consumi_gas";
	private static final String EXP_CONSUMI_URL = "/" + EXP_CONSUMI + ".srvl";

	public static final String ANNO = "anno";

	public static final String MESE = "mese";

	private static final String PDR = "pdr";
	private static final String DATA_INIZIO = "data_inizio";
	private static final String DATA_FINE = "data_fine";
	private static final String PATH = "path";
	

	public ConsumiGasController() {
		super("consumi");
	}
	
	/**
	 * Needs only the config name and uses the same generic gas GET handler as the other gas
	 * controllers.
	 */
	@RequestMapping(value=CONSUMI_URL, method=RequestMethod.GET)
	@ResponseBody
	public String consumiGet(@RequestParam("config") String config) {
		TalkManager talkManager = getTalkManager();
		return handleJsonRequest(config, new BasicJsonGasGetHandler(talkManager), talkManager);
	}
	
	/**
	 * anno and mese arrive as raw strings, so any parsing or range check is left to
	 * ConsumiGasJsonPostHandler; if either is missing, Spring rejects the request before this
	 * method runs.
	 */
	@RequestMapping(value=CONSUMI_URL, method=RequestMethod.POST)
	@ResponseBody
	public String consumiPost(
			@RequestParam("config") String config,
			@RequestParam(ANNO) String annoStr,
			@RequestParam(MESE) String meseStr) {
		TalkManager talkManager = getTalkManager();
		return handleJsonRequest(config, new ConsumiGasJsonPostHandler(annoStr, meseStr, talkManager), talkManager);
	}

	/**
	 * No HTTP method is set, so any method reaches the export. reseller defaults to "*" and path
	 * to the empty string. pdr is required and may repeat, so pdr=A&pdr=B binds to a two-element
	 * array.
	 */
	@RequestMapping(value = EXP_CONSUMI_URL)
	@ResponseBody
	public String exportConsumi(@RequestParam("config") String config,
			@RequestParam(value = "reseller", required = false, defaultValue = "*") String reseller,
			@RequestParam(PDR) String[] codiciPdr, @RequestParam(DATA_INIZIO) String dataInizio,
			@RequestParam(DATA_FINE) String dataFine,
			@RequestParam(value = PATH, required = false, defaultValue = "") String path) {
		TalkManager talkManager = getTalkManager();
		return handleJsonRequest(config,
				new ExportConsumiHandler(dataInizio, dataFine, codiciPdr, reseller, path, talkManager), talkManager);
	}
}
