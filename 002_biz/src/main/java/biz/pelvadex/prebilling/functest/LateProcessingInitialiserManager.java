/*
 * Builds a LateProcessingJsonPostHandler for the LATEPROCESSING entry from five required
 * positional parameters. The first three are comma-separated lists, and the configuration is
 * unused.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.letture.LateProcessingJsonPostHandler;

import java.util.Arrays;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class LateProcessingInitialiserManager implements TestInitialiserManager {
    @Override
    public JsonRequestHandler loadHandler(String[] params, ConfigurationInstance configurationInstance,
            TalkManager talkManager) {
        // The three lists are split independently, so their lengths are not matched against each
        // other: "a,b" and "x" give lists of size two and one.
        List<String> prestazioni = Arrays.asList(params[0].split(","));
        List<String> ritardi = Arrays.asList(params[1].split(","));
        List<String> scostamenti = Arrays.asList(params[2].split(","));
        String reseller = params[3];
        String codicePod = params[4];
        return new LateProcessingJsonPostHandler(prestazioni, ritardi, scostamenti, reseller, codicePod, talkManager);
    }
}
