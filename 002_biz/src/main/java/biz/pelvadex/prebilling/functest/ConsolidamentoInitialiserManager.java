/*
 * Builds a ConsolidamentoJsonHandler for the CONSOLIDAMENTO entry from two required parameters and
 * an optional third; the configuration is unused.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.letture.ConsolidamentoJsonHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class ConsolidamentoInitialiserManager implements TestInitialiserManager {
    @Override
    public JsonRequestHandler loadHandler(String[] params, ConfigurationInstance configurationInstance,
            TalkManager talkManager) {
        // A missing third entry becomes an empty string, not null. params[0] and params[1] are
        // still required, so fewer than two entries throws ArrayIndexOutOfBoundsException.
        String onlyPod = params.length < 3 ? "" : params[2];
        return new ConsolidamentoJsonHandler(params[0], params[1], onlyPod, talkManager);
    }
}
