/*
 * Serves ricalcolotariffe.srvl under the "ricalcolo.tariffe" message id. GET returns the generic
 * gas GET result. POST gathers an inizio/fine pair, one or more pdr codes, and optional reseller,
 * scivolo, forzatura_consumo and letture values, then passes them all to
 * RicalcoloTariffeGasJsonPostHandler with the shared TalkManager.
 */
package biz.pelvadex.prebilling.gas.web.controller;

import biz.pelvadex.prebilling.gas.web.BasicJsonGasGetHandler;
import biz.pelvadex.prebilling.gas.web.ricalcolotariffe.RicalcoloTariffeGasJsonPostHandler;

import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class RicalcoloTariffeGasController extends AbstractPrebillingGasController {

	private static final String RICALCOLO_TARIFFE = "ricalcolotariffe";
	private static final String RICALCOLO_TARIFFE_URL = "/" + RICALCOLO_TARIFFE + ".srvl";
	private static final String INIZIO = "inizio";
	private static final String FINE = "fine";
	private static final String PDR = "pdr";
	private static final String SCIVOLO = "scivolo";
	/**
	 * The constant's Java name and its wire name differ: clients must send forzatura_consumo.
	 */
	private static final String FORCE_SOPRA_SOGLIA = "forzatura_consumo";
	private static final String LETTURE = "letture";

	public RicalcoloTariffeGasController() {
		super("ricalcolo.tariffe");
	}

	@RequestMapping(value = RICALCOLO_TARIFFE_URL, method = RequestMethod.GET)
	@ResponseBody
	public String tariffeGet(@RequestParam("config") String config) {
		TalkManager talkManager = getTalkManager();
		return handleJsonRequest(config, new BasicJsonGasGetHandler(talkManager), talkManager);
	}

	/**
	 * pdr is required and binds to a list, so pdr=A&pdr=B gives two entries, and a request without
	 * pdr is rejected. Spring converts scivolo and forzatura_consumo to booleans: an absent value
	 * means false, true, on, yes and 1 mean true, and a value such as "maybe" fails conversion.
	 * letture defaults to "NO" and reseller to the empty string.
	 */
	@RequestMapping(value = RICALCOLO_TARIFFE_URL, method = RequestMethod.POST)
	@ResponseBody
	public String tariffePost(@RequestParam("config") String config, @RequestParam(INIZIO) String inizio,
			@RequestParam(FINE) String fine, @RequestParam(PDR) List<String> pdrs,
			@RequestParam(name = "reseller", required = false, defaultValue = "") String reseller,
			@RequestParam(name = SCIVOLO, required = false, defaultValue = "false") boolean scivoloEnabled,
			@RequestParam(name = FORCE_SOPRA_SOGLIA, required = false, defaultValue = "false") boolean forceSopraSoglia,
			@RequestParam(name = LETTURE, required = false, defaultValue = "NO") String letture) {
		TalkManager talkManager = getTalkManager();
		return handleJsonRequest(config, new RicalcoloTariffeGasJsonPostHandler(inizio, fine, pdrs, reseller,
				scivoloEnabled, forceSopraSoglia, letture, talkManager), talkManager);
	}

}
