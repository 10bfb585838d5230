/*
 * Builds a ConsumiQuartorariJsonHandler for the CONSUMIQUARTORARI entry. Parameters are read as in
 * the CONSUMIORARI manager: a comma list, two date strings passed without parsing, and an optional
 * reseller.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.services.consumi.ConsumiQuartorariJsonHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;

import java.util.Arrays;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class ConsumiQuartorariInitializerManager implements TestInitialiserManager {
    @Override
    public JsonRequestHandler loadHandler(String[] params, ConfigurationInstance configurationInstance,
            TalkManager talkManager) {
        // Commas are the only separator, and the pieces are not trimmed. A trailing comma adds no
        // empty element, because String.split drops trailing empty strings.
        List<String> codiciPod = Arrays.asList(params[0].split(","));
        String dataInizio = params[1];
        String dataFine = params[2];
        // If there is no fourth entry, reseller stays null.
        String reseller = (params.length > 3) ? params[3] : null;
        return new ConsumiQuartorariJsonHandler(codiciPod, dataInizio, dataFine, reseller, talkManager);
    }
}
