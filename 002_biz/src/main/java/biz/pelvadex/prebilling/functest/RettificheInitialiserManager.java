/*
 * Builds a RettificheJsonPostHandler for the RETTIFICHE entry from four required positional
 * strings, passed in order.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.rettifiche.RettificheJsonPostHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class RettificheInitialiserManager implements TestInitialiserManager {
    @Override
    public JsonRequestHandler loadHandler(String[] params, ConfigurationInstance configurationInstance,
            TalkManager talkManager) {
        // The fifth argument is always an empty string; entries past the fourth are ignored.
        return new RettificheJsonPostHandler(params[0], params[1], params[2], params[3], "", talkManager);
    }
}
