/*
 * Serves misure.srvl under the "misure" message id. GET returns the generic gas GET handler's
 * result, and POST runs MisureGasJsonPostHandler. Both take only the config name.
 */
package biz.pelvadex.prebilling.gas.web.controller;

import biz.pelvadex.prebilling.gas.web.BasicJsonGasGetHandler;
import biz.pelvadex.prebilling.gas.web.misure.MisureGasJsonPostHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MisureGasController extends AbstractPrebillingGasController {

	public static final String MISURE = "misure";
	/**
	 * Evaluates to /misure.srvl.
	 */
	public static final String MISURE_URL = "/" + MISURE + ".srvl";
	public static final String CONFIG = "config";
	public static final String ANNO = "anno";
	public static final String MESE = "mese";


	public MisureGasController() {
		super("misure");
	}
	
	@RequestMapping(value=MISURE_URL, method=RequestMethod.GET)
	@ResponseBody
	public String misureGet(@RequestParam(CONFIG) final String config) {
		TalkManager talkManager = getTalkManager();
		return handleJsonRequest(config, new BasicJsonGasGetHandler(talkManager), talkManager);
	}
	
	@RequestMapping(value=MISURE_URL, method=RequestMethod.POST)
	@ResponseBody
	public String misurePost(
			@RequestParam(CONFIG) String config) {
		// Each call creates a fresh handler, so no handler state carries over between requests;
		// the handler and handleJsonRequest share the same TalkManager.
		TalkManager talkManager = getTalkManager();
		return handleJsonRequest(config, new MisureGasJsonPostHandler(talkManager), talkManager);
	}
	
	
}
