/*
 * Builds a ConsumiGasJsonPostHandler from the first two test parameters, year and month, passed as
 * raw text.
 */
package biz.pelvadex.prebilling.test;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.web.JsonGasRequestHandler;
import biz.pelvadex.prebilling.gas.web.consumi.ConsumiGasJsonPostHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class ConsumiGasInitialiserManager implements TestInitialiserManager {

	@Override
	public JsonGasRequestHandler loadHandler(String[] params, ConfigurationGasInstance configurationInstance, TalkManager talkManager) {
		// Any parameters after the second are ignored.
		String anno = params[0];
		String mese = params[1];
		return new ConsumiGasJsonPostHandler(anno, mese, talkManager);
	}

}
