/*
 * Declares the one factory step every gas test kind implements: turning positional string
 * parameters, configuration and a TalkManager into a request handler.
 */
package biz.pelvadex.prebilling.test;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.web.JsonGasRequestHandler;

import java.text.ParseException;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

interface TestInitialiserManager {	
	public JsonGasRequestHandler loadHandler(String[] params, ConfigurationGasInstance configurationInstance,TalkManager talkManager) throws ParseException;
}
