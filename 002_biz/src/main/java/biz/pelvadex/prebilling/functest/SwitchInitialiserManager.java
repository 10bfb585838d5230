/*
 * Builds a SwitchJsonPostHandler for the SWITCH entry from an optional space-separated list in
 * params[0]; the configuration is unused.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.switched.SwitchJsonPostHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class SwitchInitialiserManager implements TestInitialiserManager {
    @Override
    public JsonRequestHandler loadHandler(String[] params, ConfigurationInstance configurationInstance,
            TalkManager talkManager) {
        // Starts as a mutable ArrayList, so an empty params array gives an empty list instead of
        // an error.
        List<String> podsList = new ArrayList<>();
        if (params.length > 0) {
            // Trimming drops outer spaces only. An entry that is blank after trimming still gives
            // a one-element list holding an empty string, because split returns it.
            String pods = params[0].trim();
            String[] split = pods.split(" ");
            podsList.addAll(Arrays.asList(split));
        }
        return new SwitchJsonPostHandler(podsList, talkManager);
    }
}
