/*
 * Supplies the functional-test request handler: an XmlJsonPostHandler built from the first test
 * parameter and the talk manager, while the configuration instance goes unused.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.xml.XmlJsonPostHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class XmlDel65InitializerManager implements TestInitialiserManager {

	@Override
	public JsonRequestHandler loadHandler(final String[] params,
			final ConfigurationInstance configurationInstance,
			final TalkManager talkManager) {
		// Needs at least one parameter; an empty array throws ArrayIndexOutOfBoundsException here.
		return new XmlJsonPostHandler(params[0], talkManager);
	}
}
