/*
 * Builds an ExcludeMisureJsonPostHandler for the EXCLUDE entry from two required positional
 * strings, anno then mese, passed without parsing; the configuration is unused.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.tariffe.ExcludeMisureJsonPostHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class ExcludeMisureInitialiserManager implements TestInitialiserManager {
    @Override
    public JsonRequestHandler loadHandler(String[] params, ConfigurationInstance configurationInstance,
            TalkManager talkManager) {
        // Fewer than two entries throws ArrayIndexOutOfBoundsException; any extra entries are
        // ignored.
        String anno = params[0];
        String mese = params[1];
        return new ExcludeMisureJsonPostHandler(anno, mese, talkManager);
    }
}
