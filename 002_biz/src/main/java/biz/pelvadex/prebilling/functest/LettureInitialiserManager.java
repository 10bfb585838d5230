/*
 * Builds a LettureJsonPostHandler for the LETTURE entry from four required strings and an optional
 * space-separated list in the fifth entry; the configuration is unused.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.letture.LettureJsonPostHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class LettureInitialiserManager implements TestInitialiserManager {
    @Override
    public JsonRequestHandler loadHandler(String[] params, ConfigurationInstance configurationInstance,
            TalkManager talkManager) {
        String reseller = params[0];
        String anno = params[1];
        String mese = params[2];
        String tipo = params[3];
        String pods = (params.length > 4) ? params[4] : "";
        // A missing or empty fifth entry yields an empty mutable ArrayList, while a present one
        // yields a fixed-size list. The split is on single spaces, so "a  b" gives ["a", "", "b"].
        List<String> podsList = pods.isEmpty() ? new ArrayList<>() : Arrays.asList(pods.split(" "));
        return new LettureJsonPostHandler(reseller, anno, mese, tipo, podsList, talkManager);
    }
}
