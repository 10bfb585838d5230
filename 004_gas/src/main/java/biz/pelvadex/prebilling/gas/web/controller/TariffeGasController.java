/*
 * Serves tariffe.srvl under the "tariffe" message id. GET returns the generic gas GET result. POST
 * reads anno, mese, reseller and pdr plus two optional flags, and hands them to
 * TariffeGasJsonPostHandler together with the shared TalkManager.
 */
package biz.pelvadex.prebilling.gas.web.controller;

import biz.pelvadex.prebilling.gas.web.BasicJsonGasGetHandler;
import biz.pelvadex.prebilling.gas.web.tariffe.TariffeGasJsonPostHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class TariffeGasController extends AbstractPrebillingGasController {

	private static final String TARIFFE = "tariffe";
	private static final String TARIFFE_URL = "/" + TARIFFE + ".srvl";
	private static final String ANNO = "anno";
	private static final String MESE = "mese";
	/**
	 * The constant is named ONLY_PDR, but the request parameter it names is pdr.
	 */
	private static final String ONLY_PDR = "pdr";
	private static final String SCIVOLO = "scivolo";
	private static final String FORCE_SOPRA_SOGLIA = "forzatura_consumo";

	public TariffeGasController() {
		super("tariffe");
	}

	@RequestMapping(value = TARIFFE_URL, method = RequestMethod.GET)
	@ResponseBody
	public String tariffeGet(@RequestParam("config") String config) {
		TalkManager talkManager = getTalkManager();
		return handleJsonRequest(config, new BasicJsonGasGetHandler(talkManager), talkManager);
	}

	/**
	 * Unlike the ricalcolotariffe endpoint, this one requires both reseller and pdr, and pdr is a
	 * single string rather than a list; a request missing either is rejected before the handler
	 * runs. scivolo and forzatura_consumo default to false, and Spring accepts true, on, yes or 1
	 * as true for them.
	 */
	@RequestMapping(value = TARIFFE_URL, method = RequestMethod.POST)
	@ResponseBody
	public String tariffePost(@RequestParam("config") String config, @RequestParam(ANNO) String anno,
			@RequestParam(MESE) String mese, @RequestParam("reseller") String reseller,
			@RequestParam(ONLY_PDR) String onlyPdr,
			@RequestParam(name = SCIVOLO, required = false, defaultValue = "false") boolean scivoloEnabled,
			@RequestParam(name = FORCE_SOPRA_SOGLIA, required = false, defaultValue = "false") boolean forceSopraSoglia) {
		TalkManager talkManager = getTalkManager();
		return handleJsonRequest(config, new TariffeGasJsonPostHandler(anno, mese, reseller, onlyPdr, scivoloEnabled,
				forceSopraSoglia, talkManager), talkManager);
	}

}
