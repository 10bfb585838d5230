/*
 * Builds an AttivazioniHandler for the TestInitialiser.ATTIVAZIONI entry. Params and the
 * configuration instance are ignored, so a parameter array of any length, even an empty one, is
 * accepted.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.services.attivazioni.AttivazioniHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class AttivazioniInitialiserManager implements TestInitialiserManager {
    @Override
    public JsonRequestHandler loadHandler(String[] params, ConfigurationInstance configurationInstance,
            TalkManager talkManager) {
        return new AttivazioniHandler(talkManager);
    }
}
