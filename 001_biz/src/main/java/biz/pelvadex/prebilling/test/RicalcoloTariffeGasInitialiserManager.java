/*
 * Builds a RicalcoloTariffeGasJsonPostHandler from positional parameters: start and end date
 * (required), then PDR codes, reading-export flag, scivolo, forced consumption, reseller and index
 * lock. Each of the later ones is optional.
 */
package biz.pelvadex.prebilling.test;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.web.JsonGasRequestHandler;
import biz.pelvadex.prebilling.gas.web.ricalcolotariffe.RicalcoloTariffeGasJsonPostHandler;

import java.util.Arrays;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class RicalcoloTariffeGasInitialiserManager implements TestInitialiserManager {

	@Override
	public JsonGasRequestHandler loadHandler(String[] params, ConfigurationGasInstance configurationInstance, TalkManager talkManager) {
		String dataInizio = params[0];
		String dataFine = params[1];
		// With no PDR parameter, "".split(" ") yields [""], so the list holds one empty string
		// rather than being empty.
		String pdrs = params.length > 2 ? params[2] : "";
		// The reading-export option stays text, trimmed, and defaults to "NO".
		String esportaLetture = params.length > 3 ? params[3].trim() : "NO";
		String[] split = pdrs.split(" ");
		List<String> pdrsList = Arrays.asList(split);
		boolean scivoloEnabled = params.length > 4 ? Boolean.parseBoolean(params[4]) : false;
		boolean forceSopraSoglia = params.length > 5 ? Boolean.parseBoolean(params[5]) : false;
		// The reseller is the seventh parameter but goes fourth in the constructor call. A missing
		// one is passed as an empty string.
		String reseller = params.length > 6 ? params[6].trim() : "";
		boolean bloccoIndice = params.length > 7 ? Boolean.parseBoolean(params[7]) : false;

		return new RicalcoloTariffeGasJsonPostHandler(dataInizio, dataFine, pdrsList, reseller, scivoloEnabled, forceSopraSoglia, esportaLetture, bloccoIndice, talkManager);
	}

}
