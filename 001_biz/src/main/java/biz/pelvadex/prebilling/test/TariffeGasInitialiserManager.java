/*
 * Builds a tariff-run handler from a positional string array: year and month are required at
 * indexes 0 and 1, and up to five optional settings follow, each falling back to an empty string
 * or false when the array is shorter.
 */
package biz.pelvadex.prebilling.test;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.web.JsonGasRequestHandler;
import biz.pelvadex.prebilling.gas.web.tariffe.TariffeGasJsonPostHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class TariffeGasInitialiserManager implements TestInitialiserManager{
	
	@Override
	public JsonGasRequestHandler loadHandler(String[] params, ConfigurationGasInstance configurationInstance,TalkManager talkManager) {
		// params needs at least two entries or an ArrayIndexOutOfBoundsException is thrown; a
		// three-entry array, for example, sets only onlyPdr beyond year and month.
		String anno = params[0];
		String mese = params[1];
		String onlyPdr = params.length > 2 ? params[2].trim() : "";
		boolean scivoloEnabled = params.length > 3 ? Boolean.parseBoolean(params[3]) : false;
		boolean forceSopraSoglia = params.length > 4 ? Boolean.parseBoolean(params[4]) : false;
		String reseller = params.length > 5 ? params[5].trim() : "";
		boolean bloccoIndice = params.length > 6 ? Boolean.parseBoolean(params[6]) : false;
		// The constructor receives reseller before onlyPdr, the reverse of their array order
		// (index 5 and index 2).
		return new TariffeGasJsonPostHandler(anno, mese,reseller,onlyPdr,scivoloEnabled,forceSopraSoglia, bloccoIndice,talkManager);		
	}

}
