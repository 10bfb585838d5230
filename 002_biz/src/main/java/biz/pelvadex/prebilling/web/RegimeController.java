/*
 * Exposes one URL whose JSON responses are produced by handleJsonRequest, with the handler chosen
 * by the request. A plain GET uses BasicJsonGetHandler. Any request that carries "ritardo" uses
 * RegimeEleJsonHandler, built from that value and the optional target.
 */
package biz.pelvadex.prebilling.web;

import biz.pelvadex.prebilling.web.common.AbstractPrebillingController;
import biz.pelvadex.prebilling.web.common.BasicJsonGetHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.regime.RegimeEleJsonHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class RegimeController extends AbstractPrebillingController {

	public static final String REGIME = "regime";
	public static final String REGIME_URL = "/regime.srvl";

	public RegimeController() {
		super(RegimeController.REGIME);
	}

	@RequestMapping(value = RegimeController.REGIME_URL, method = RequestMethod.GET)
	@ResponseBody
	public String regimeGet(@RequestParam("config") String config) {
		TalkManager talkManager = getTalkManager();
		JsonRequestHandler handler = new BasicJsonGetHandler(talkManager);
		return handleJsonRequest(config, handler, talkManager);
	}

	/**
	 * There is no method restriction, so any request with "ritardo" lands here. On a GET, Spring
	 * ranks this params condition above the method match of regimeGet, and target may arrive as
	 * null.
	 */
	@RequestMapping(value = RegimeController.REGIME_URL, params = "ritardo")
	@ResponseBody
	public String regimePost(@RequestParam("ritardo") String ritardo,
			@RequestParam("config") String config,
			@RequestParam(value = "target", required = false) String target) {
		TalkManager talkManager = getTalkManager();
		JsonRequestHandler handler = new RegimeEleJsonHandler(ritardo, target,
				talkManager);
		return handleJsonRequest(config, handler, talkManager);
	}
}
