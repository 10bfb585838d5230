/*
 * Builds a PcsGasJsonPostHandler from a start year and month, both required, and an optional
 * target.
 */
package biz.pelvadex.prebilling.test;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.web.JsonGasRequestHandler;
import biz.pelvadex.prebilling.gas.web.pcs.PcsGasJsonPostHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class PcsGasInitialiserManager implements TestInitialiserManager {

	@Override
	public JsonGasRequestHandler loadHandler(String[] params, ConfigurationGasInstance configurationInstance, TalkManager talkManager) {
		String annoInizio = params[0];
		String meseInizio = params[1];
		// A missing target becomes an empty string rather than null.
		String target = params.length > 2 ? params[2] : "";
		return new PcsGasJsonPostHandler(annoInizio, meseInizio, target, talkManager);
	}

}
