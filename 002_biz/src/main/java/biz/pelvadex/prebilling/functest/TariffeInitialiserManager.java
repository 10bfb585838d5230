/*
 * Parses up to ten positional parameters into a TariffeJsonPostHandler for the TARIFFE entry. The
 * first five are required, and the rest take defaults when absent. The configuration is unused.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;
import biz.pelvadex.prebilling.services.tariffe.TipoCalcolo;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.tariffe.TariffeJsonPostHandler;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class TariffeInitialiserManager implements TestInitialiserManager {
    @Override
    public JsonRequestHandler loadHandler(String[] params, ConfigurationInstance configurationInstance,
            TalkManager talkManager) {
        String anno = params[0];
        String mese = params[1];
        // valueOf needs the exact constant name; the wrong case or extra padding throws
        // IllegalArgumentException.
        TipoCalcolo tipoCalcolo = TipoCalcolo.valueOf(params[2]);
        Destinatari destinatari = Destinatari.valueOf(params[3]);
        // Passed as one value, not split into a list.
        String codicePod = params[4];
        boolean scivoloEnabled = params.length > 5 ? Boolean.parseBoolean(params[5]) : false;
        // Only this optional enum is trimmed and uppercased before lookup. If it is absent, the
        // value is null.
        TipoTrattamento tipoTrattamento = params.length > 6
                ? TipoTrattamento.valueOf(params[6].trim().toUpperCase())
                :null;
        // The reseller is index 7 here and defaults to an empty string, whereas
        // RicalcoloTariffeInitialiserManager reads it from index 8 and defaults to null.
        String codiceReseller = params.length > 7 ? params[7] : "";
        // parseBoolean returns false for anything other than a case-insensitive "true", so a
        // mistyped flag silently counts as false.
        boolean scivoloForced = params.length > 8 ? Boolean.parseBoolean(params[8]) : false;
        boolean bloccoIndice = params.length > 9 ? Boolean.parseBoolean(params[9]) : false;
        return new TariffeJsonPostHandler(anno, mese, tipoCalcolo, destinatari, codicePod, scivoloEnabled, scivoloForced,
                tipoTrattamento, codiceReseller, bloccoIndice, talkManager);
    }
}
