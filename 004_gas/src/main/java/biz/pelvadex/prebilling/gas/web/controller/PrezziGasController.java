/*
 * Serves dwnl_prezzi_gas.srvl and passes "consumi" as the message id to the base class. GET
 * returns the generic gas GET result. POST takes a start anno/mese, an end anno/mese and an
 * optional indice, and hands them as strings to PrezziGasJsonPostHandler with the shared
 * TalkManager.
 */
package biz.pelvadex.prebilling.gas.web.controller;

import biz.pelvadex.prebilling.gas.web.BasicJsonGasGetHandler;
import biz.pelvadex.prebilling.gas.web.prezzi.PrezziGasJsonPostHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PrezziGasController extends AbstractPrebillingGasController {
	
	public static final String PREZZI = "dwnl_prezzi_gas";

	public static final String PREZZI_URL = "/" + PREZZI + ".srvl";

	/**
	 * These names are the POST's request parameters; of them, only INDICE is optional.
	 */
	public static final String ANNO_INIZIO = "annoinizio";

	public static final String MESE_INIZIO = "meseinizio";

	public static final String ANNO_FINE = "annofine";

	public static final String MESE_FINE = "mesefine";
	
	public static final String INDICE="indice";

	public PrezziGasController() {
		super("consumi");
	}
	
	@RequestMapping(value=PREZZI_URL, method=RequestMethod.GET)
	@ResponseBody
	public String consumiGet(@RequestParam("config") String config) {
		TalkManager talkManager = getTalkManager();
		return handleJsonRequest(config, new BasicJsonGasGetHandler(talkManager), talkManager);
	}
	
	/**
	 * The four range parameters are required and arrive as raw strings. This method neither parses
	 * them nor checks that the end follows the start, so that work falls to the handler. indice
	 * becomes the empty string when absent, never null.
	 */
	@RequestMapping(value=PREZZI_URL, method=RequestMethod.POST)
	@ResponseBody
	public String consumiPost(
			@RequestParam("config") String config,
			@RequestParam(ANNO_INIZIO) String annoInizio,
			@RequestParam(MESE_INIZIO) String meseInizio,
			@RequestParam(ANNO_FINE) String annoFine,
			@RequestParam(MESE_FINE) String meseFine,
			@RequestParam(name=INDICE, required=false, defaultValue="") String indice) {
		TalkManager talkManager = getTalkManager();
		return handleJsonRequest(config, new PrezziGasJsonPostHandler(annoInizio, meseInizio, annoFine, meseFine, indice, talkManager), talkManager);
	}

}
