/*
 * Builds a ConsumiPodJsonHandler for the CONSUMIPOD entry from four required positional strings
 * and an optional fifth. Values are passed through without parsing, and the configuration is
 * unused.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.letture.ConsumiPodJsonHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class ConsumiPodInitializerManager implements TestInitialiserManager {
    @Override
    public JsonRequestHandler loadHandler(String[] params, ConfigurationInstance configurationInstance,
            TalkManager talkManager) {
        String codicePod = params[0];
        String dataInizio = params[1];
        String dataFine = params[2];
        String idCalendario = params[3];
        // A fifth entry sets reseller. With exactly four entries reseller is null, and fewer than
        // four entries throws on indexing.
        String reseller = (params.length > 4) ? params[4] : null;
        return new ConsumiPodJsonHandler(codicePod, dataInizio, dataFine, idCalendario, reseller, talkManager);
    }
}
