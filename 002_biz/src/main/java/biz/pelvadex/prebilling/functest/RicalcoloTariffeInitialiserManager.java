/*
 * Parses up to ten positional parameters into a RicalcoloTariffeJsonPostHandler for the
 * RICALCOLO_TARIFFE entry. The first five are required. The rest are optional flags and values,
 * and each takes a default when absent. The configuration is unused.
 */
package biz.pelvadex.prebilling.functest;

import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;
import biz.pelvadex.prebilling.services.tariffe.TipoCalcolo;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.ricalcolotariffe.RicalcoloTariffeJsonPostHandler;

import java.util.Arrays;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class RicalcoloTariffeInitialiserManager implements TestInitialiserManager {
    @Override
    public JsonRequestHandler loadHandler(String[] params, ConfigurationInstance configurationInstance,
            TalkManager talkManager) {
        String dataInizio = params[0];
        String dataFine = params[1];
        // Enum names must match exactly. valueOf is case-sensitive and gets untrimmed input here,
        // so a stray space or lower-case text throws IllegalArgumentException.
        TipoCalcolo tipoCalcolo = TipoCalcolo.valueOf(params[2]);
        Destinatari destinatari = Destinatari.valueOf(params[3]);
        String pods = params[4];
        // Unlike TariffeInitialiserManager, which takes a single codicePod, this splits params[4]
        // on single spaces without trimming, so " a" gives ["", "a"].
        String[] split = pods.split(" ");
        List<String> podsList = Arrays.asList(split);
        // Boolean.parseBoolean is true only for "true" in any case; "yes" or "1" yields false.
        boolean scivoloEnabled = (params.length > 5) ? Boolean.parseBoolean(params[5]) : false;
        // The value is trimmed and uppercased before lookup, so " x " is looked up as "X". An
        // unknown name still throws IllegalArgumentException.
        TipoTrattamento tipoTrattamento = (params.length > 6)
                ? TipoTrattamento.valueOf(params[6].trim().toUpperCase())
                : null;
        boolean scivoloForced = (params.length > 7) ? Boolean.parseBoolean(params[7]) : false;
        // The order differs from TariffeInitialiserManager: here scivoloForced is index 7 and
        // reseller is index 8. An absent reseller is null, not an empty string.
        String reseller = (params.length > 8) ? params[8].trim() : null;
        boolean bloccoIndice = (params.length > 9) ? Boolean.parseBoolean(params[9]) : false;
        return new RicalcoloTariffeJsonPostHandler(dataInizio, dataFine, podsList, reseller, tipoCalcolo, destinatari,
                scivoloEnabled, scivoloForced, tipoTrattamento, bloccoIndice, talkManager);
    }
}
