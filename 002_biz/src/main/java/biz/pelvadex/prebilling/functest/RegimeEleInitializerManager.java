/*
 * Builds a RegimeEleJsonHandler for the REGIME entry from a required first parameter and an
 * optional second; the configuration is unused.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.regime.RegimeEleJsonHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class RegimeEleInitializerManager implements TestInitialiserManager {
    @Override
    public JsonRequestHandler loadHandler(String[] params, ConfigurationInstance configurationInstance,
            TalkManager talkManager) {
        String ritardo = params[0];
        // With a single entry, target becomes an empty string rather than null. An empty array
        // still throws on params[0].
        String target = params.length <= 1 ? "" : params[1];
        return new RegimeEleJsonHandler(ritardo, target, talkManager);
    }
}
