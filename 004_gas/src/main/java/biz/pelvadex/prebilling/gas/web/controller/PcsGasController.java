/*
 * Serves dwnl_pcs_gas.srvl under the "pcs" message id. A plain GET returns the generic gas GET
 * result. A request carrying an anno parameter, with any HTTP method, goes to
 * PcsGasJsonPostHandler along with mese and an optional target.
 */
package biz.pelvadex.prebilling.gas.web.controller;

import biz.pelvadex.prebilling.gas.web.BasicJsonGasGetHandler;
import biz.pelvadex.prebilling.gas.web.pcs.PcsGasJsonPostHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PcsGasController extends AbstractPrebillingGasController {

	public static final String PCS = "dwnl_pcs_gas";

	public static final String PCS_URL = "/" + PCS + ".srvl";

	public static final String ANNO = "anno";

	public static final String MESE = "mese";

	public PcsGasController() {
		super("pcs");
	}

	@RequestMapping(value=PCS_URL, method=RequestMethod.GET)
	@ResponseBody
	public String pcsGet(@RequestParam("config") String config) {
		TalkManager talkManager = getTalkManager();
		return handleJsonRequest(config, new BasicJsonGasGetHandler(talkManager), talkManager);
	}
	
	/**
	 * This mapping is selected by params=ANNO rather than by method, and Spring ranks a params
	 * condition ahead of a method condition. So a GET carrying anno lands here, not in pcsGet.
	 * mese is still required, and target defaults to the empty string.
	 */
	@RequestMapping(value=PCS_URL, params=ANNO)
	@ResponseBody
	public String consumiPost(
			@RequestParam("config") String config,
			@RequestParam(ANNO) String annoStr,
			@RequestParam(MESE) String meseStr,
			@RequestParam(value="target", required=false, defaultValue="") String target) {
		TalkManager talkManager = getTalkManager();
		return handleJsonRequest(config, new PcsGasJsonPostHandler(annoStr, meseStr, target, talkManager), talkManager);
	}
}
