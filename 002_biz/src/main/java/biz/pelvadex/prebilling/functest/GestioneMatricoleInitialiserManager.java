/*
 * Builds a GestioneMatricoleJsonPostHandler for the GESTIONE_MATRICOLE entry, ignoring both params
 * and the configuration.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.matricolefittizie.GestioneMatricoleJsonPostHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class GestioneMatricoleInitialiserManager implements TestInitialiserManager {
    @Override
    public JsonRequestHandler loadHandler(String[] params, ConfigurationInstance configurationInstance,
            TalkManager talkManager) {
        // The second constructor argument is always an empty string here, so no test parameter can
        // set it.
        return new GestioneMatricoleJsonPostHandler(talkManager, "");
    }
}
