package biz.pelvadex.prebilling.test;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.web.JsonGasRequestHandler;
import biz.pelvadex.prebilling.gas.web.prezzi.PrezziGasJsonPostHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class PrezziGasInitialiserManager implements TestInitialiserManager {

	@Override
	public JsonGasRequestHandler loadHandler(String[] params, ConfigurationGasInstance configurationInstance, TalkManager talkManager) {
		String annoInizio = params[0];
		String meseInizio = params[1];
		String annoFine = params[2];
		String meseFine = params[3];
		// The first four params, start and end year and month, are required. The indice is
		// trimmed and defaults to empty. bloccoIndice defaults to false.
		String indice = params.length > 4 ? params[4].trim() : "";
        boolean bloccoIndice = params.length > 5 ? Boolean.parseBoolean(params[5]) : false;

		return new PrezziGasJsonPostHandler(
						annoInizio, 
						meseInizio, 
						annoFine, 
						meseFine, 
						indice, 
						bloccoIndice,
						talkManager);
	}

}
