/*
 * Builds a RegimeGasJsonPostHandler from one optional target parameter.
 */
package biz.pelvadex.prebilling.test;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.web.JsonGasRequestHandler;
import biz.pelvadex.prebilling.gas.web.regime.RegimeGasJsonPostHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class RegimeGasInitialiserManager implements TestInitialiserManager {

	@Override
	public JsonGasRequestHandler loadHandler(String[] params, ConfigurationGasInstance configurationInstance, TalkManager talkManager) {
		// An empty parameter array gives an empty target. Otherwise the first value is used,
		// trimmed.
		String target = params.length <= 0? "" : params[0].trim();
		return new RegimeGasJsonPostHandler(target, talkManager);
	}

}
