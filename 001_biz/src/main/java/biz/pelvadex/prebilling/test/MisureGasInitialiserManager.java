/*
 * Builds a MisureGasJsonPostHandler, ignoring the parameters and the configuration instance.
 */
package biz.pelvadex.prebilling.test;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.web.JsonGasRequestHandler;
import biz.pelvadex.prebilling.gas.web.misure.MisureGasJsonPostHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class MisureGasInitialiserManager implements TestInitialiserManager {

	@Override
	public JsonGasRequestHandler loadHandler(String[] params, ConfigurationGasInstance configurationInstance, TalkManager talkManager) {
		return new MisureGasJsonPostHandler(talkManager);
	}

}
