/*
 * Turns up to two positional test parameters into a CessazioniHandler for the CESSAZIONI entry;
 * the configuration instance is unused.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.services.cessazioni.CessazioniHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class CessazioniInitialiserManager implements TestInitialiserManager {
    @Override
    public JsonRequestHandler loadHandler(String[] params, ConfigurationInstance configurationInstance,
            TalkManager talkManager) {
        // Each value is optional: an empty array gives null for both anno and mese, a one-entry
        // array leaves only mese null, and entries past the second are ignored.
        String anno = (params.length > 0)? params[0] : null;
        String mese = (params.length > 1)? params[1] : null;
        return new CessazioniHandler(anno, mese, talkManager);
    }
}
