/*
 * Builds a ResellerJsonHandler for the RESELLER entry from the talk manager alone. Params and the
 * configuration are ignored, so any array length, including zero, is accepted.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.reseller.ResellerJsonHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class ResellerInitializerManager implements TestInitialiserManager {
    @Override
    public JsonRequestHandler loadHandler(String[] params, ConfigurationInstance configurationInstance,
            TalkManager talkManager) {
        return new ResellerJsonHandler(talkManager);
    }
}
