/*
 * Builds a RiallineamentoJsonPostHandler for the RIALLINEAMENTO entry, passing params[0] and
 * params[1] unchanged.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.riallineamento.RiallineamentoJsonPostHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class RiallineamentoInitialiserManager implements TestInitialiserManager {
    @Override
    public JsonRequestHandler loadHandler(String[] params, ConfigurationInstance configurationInstance,
            TalkManager talkManager) {
        // Needs at least two entries, or indexing throws. The configuration and any later entries
        // are ignored.
        return new RiallineamentoJsonPostHandler(params[0], params[1], talkManager);
    }
}
