/*
 * Builds a CheckConsumiGasJsonPostHandler from positional test parameters: start, end,
 * space-separated PDR codes, then an optional target and three optional flags.
 */
package biz.pelvadex.prebilling.test;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.web.JsonGasRequestHandler;
import biz.pelvadex.prebilling.gas.web.checkconsumi.CheckConsumiGasJsonPostHandler;

import java.util.Arrays;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class CheckConsumiInitialiserManager implements TestInitialiserManager {

	@Override
	public JsonGasRequestHandler loadHandler(String[] params, ConfigurationGasInstance configurationInstance, TalkManager talkManager) {
		String inizio = params[0];
		String fine = params[1];
		// split(" ") breaks on single spaces, so "A B" gives [A, B] and "A  B" gives [A, , B],
		// which includes an empty code.
		List<String> codiciPdr = Arrays.asList(params[2].split(" "));
		String target = params.length > 3 ? params[3] : "";
		// A missing flag defaults to true. A flag that is present is true only for the text "true"
		// in any letter case.
		boolean tariffa = params.length > 4 ? Boolean.parseBoolean(params[4]) : true;
		boolean lettura = params.length > 5 ? Boolean.parseBoolean(params[5]) : true;
		boolean pcs = params.length > 6 ? Boolean.parseBoolean(params[6]) : true;
		return new CheckConsumiGasJsonPostHandler(inizio, fine, codiciPdr, target, tariffa, lettura, pcs, talkManager);
	}

}
