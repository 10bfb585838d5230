/*
 * Supplies the functional-test request handler: an XmlJsonSingleHandler built from the first two
 * test parameters and the talk manager, while the configuration instance goes unused.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.xml.single.XmlJsonSingleHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class XmlDel65SingleInitializerManager implements TestInitialiserManager {

	@Override
	public JsonRequestHandler loadHandler(final String[] params,
			final ConfigurationInstance instance,
			final TalkManager talkManager) {
		// Needs at least two parameters, otherwise an ArrayIndexOutOfBoundsException is thrown.
		return new XmlJsonSingleHandler(params[0], params[1], talkManager);
	}
}
