/*
 * Builds an XmlJsonFilterHandler for the XMLDEL65FILTER entry from six required strings and two
 * optional ones, each trimmed; the configuration is unused.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.xml.filtri.XmlJsonFilterHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class XmlDel65FilterInitializerManager implements TestInitialiserManager {
    @Override
    public JsonRequestHandler loadHandler(String[] params, ConfigurationInstance configurationInstance,
            TalkManager talkManager) {
        String reseller = params[0].trim();
        String flusso = params[1].trim();
        // An empty flusso gives a zero-length array, where split alone would return a one-element
        // array holding an empty string.
        String[] flussi = flusso.isEmpty() ? new String[0] : flusso.split(" ");
        String raccolta = params[2].trim();
        String stato = params[3].trim();
        String statoRaccolta = params[4].trim();
        String pod = params[5].trim();
        // A missing inizio or fine becomes an empty string. The constructor takes inizio and fine
        // before pod, which is not the order they appear in params.
        String inizio = params.length > 6 ? params[6].trim() : "";
        String fine = params.length > 7 ? params[7].trim() : "";
        return new XmlJsonFilterHandler(reseller, flussi, raccolta, stato, statoRaccolta, inizio, fine, pod,
                talkManager);
    }
}
