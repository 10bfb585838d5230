/*
 * Builds the test PDR consumption handler from positional parameters: PDR, measure-date bounds,
 * and optional publication-date bounds.
 */
package biz.pelvadex.prebilling.test;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.web.JsonGasRequestHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class ConsumiPdrInitialiserManager implements TestInitialiserManager {

	@Override
	public JsonGasRequestHandler loadHandler(String[] params, ConfigurationGasInstance configurationInstance, TalkManager talkManager) {
		String pdr = params[0];
		String minDataMis = params[1];
		String maxDataMis = params[2];
		// Publication bounds are null when absent. The first three parameters are required, and a
		// shorter array throws ArrayIndexOutOfBoundsException.
		String minDataPub = params.length > 3 ? params[3] : null;
		String maxDataPub = params.length > 4 ? params[4] : null;
		return new ConsumiPdrGasTestPostHandler(pdr, minDataMis, maxDataMis, minDataPub, maxDataPub, talkManager);
	}

}
