/*
 * Serves regime.srvl under the "regime" message id. GET returns the generic gas GET result, and
 * POST passes an optional target to RegimeGasJsonPostHandler. Like the other gas controllers, each
 * request gets a fresh handler built with the same TalkManager that is given to handleJsonRequest.
 */
package biz.pelvadex.prebilling.gas.web.controller;

import biz.pelvadex.prebilling.gas.web.BasicJsonGasGetHandler;
import biz.pelvadex.prebilling.gas.web.regime.RegimeGasJsonPostHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class RegimeGasController extends AbstractPrebillingGasController {

	public static final String REGIME = "regime";

		public static final String REGIME_URL = "/" + REGIME + ".srvl";

		public RegimeGasController() {
			super("regime");
		}

		@RequestMapping(value=REGIME_URL, method=RequestMethod.GET)
		@ResponseBody
		public String regimeGet(@RequestParam("config") String config) {
			TalkManager talkManager = getTalkManager();
			return handleJsonRequest(config, new BasicJsonGasGetHandler(talkManager), talkManager);
		}
		
		/**
		 * target is optional and becomes the empty string when omitted, so the handler always
		 * receives a non-null value; telling an empty target apart from a real one is up to the
		 * handler.
		 */
		@RequestMapping(value=REGIME_URL, method=RequestMethod.POST)
		@ResponseBody
		public String regimePost(
				@RequestParam("config") String config,
				@RequestParam(value="target", required=false, defaultValue="") String target) {
					TalkManager talkManager = getTalkManager();
					return handleJsonRequest(config, new RegimeGasJsonPostHandler(target, talkManager), talkManager);
		}
}
