/*
 * Serves a request to run the "cessazioni" processing for a year and month given as text. It
 * builds a CessazioniStrategiesHandler from those strings and the configuration instance, then
 * runs it through the inherited three-argument handleRequest with the configuration and the
 * prebilling DAO. The resulting Results are turned into a JSON message by JsonHelper. getParams
 * and getReseller supply the base class with the request parameters and a null reseller.
 */
package biz.pelvadex.prebilling.services.cessazioni;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.util.Results;
import biz.pelvadex.prebilling.web.common.AbstractRequestHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.StrategiesHandler;

import java.util.LinkedHashMap;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class CessazioniHandler extends AbstractRequestHandler implements JsonRequestHandler {

    private final String anno;
    private final String mese;

    public CessazioniHandler(final String anno, final String mese, final TalkManager talkManager) {
        // The functionality key passed to the base class is the CESSAZIONI enum name in lower
        // case.
        super(Funzionalita.CESSAZIONI.name().toLowerCase(), talkManager);
        this.anno = anno;
        this.mese = mese;
    }

    @Override
    public String handleRequest(final ConfigurationInstance instance) {
        final PrebillingConfiguration configuration = instance.getConfiguration();
        final StrategiesHandler handler = new CessazioniStrategiesHandler(this.anno, this.mese, instance,
                this.talkManager);
        final PrebillingDao prebillingDao = instance.getPrebillingDao();
        // This calls the inherited overload, which takes the strategies handler, not this method
        // again.
        final Results results = handleRequest(handler, configuration, prebillingDao);
        return JsonHelper.buildMessage(configuration, results, this.talkManager);
    }

    @Override
    protected String getReseller() {
        // No reseller goes with this request, so the base class receives null.
        return null;
    }

    @Override
    protected LinkedHashMap<String, Object> getParams() {
        // A LinkedHashMap keeps insertion order, so "anno" always comes before "mese".
        final LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("anno", this.anno);
        params.put("mese", this.mese);
        return params;
    }
}
