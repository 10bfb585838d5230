/*
 * Parses four positional parameters into a ConsumiIdJsonHandler for the CONSUMI entry. All four
 * are required, and the configuration is unused.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.letture.ConsumiIdJsonHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class ConsumiInitializerManager implements TestInitialiserManager {
    @Override
    public JsonRequestHandler loadHandler(String[] params, ConfigurationInstance configurationInstance,
            TalkManager talkManager) {
        String idPdo = params[0];
        // inizio and fine must be decimal integers. Integer.parseInt throws NumberFormatException
        // on text such as "abc" or "1.5" before any handler is built.
        int inizio = Integer.parseInt(params[1]);
        int fine = Integer.parseInt(params[2]);
        String idCalendario = params[3];
        return new ConsumiIdJsonHandler(idPdo, inizio, fine, idCalendario, talkManager);
    }
}
