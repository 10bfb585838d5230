/*
 * Handles a monthly gas tariff request from raw year and month text and a set of options.
 * handleRequest parses anno and mese, then builds a TariffeGasStrategiesHandler from them, the
 * options and the instance's DAO and configuration. It runs that handler through the inherited
 * handleRequest overload and turns the resulting Results into a JSON message. getParams and
 * getReseller give the base class the unparsed values and the stored reseller.
 */
package biz.pelvadex.prebilling.gas.web.tariffe;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.services.GasStrategiesHandler;
import biz.pelvadex.prebilling.gas.web.AbstractGasRequestHandler;
import biz.pelvadex.prebilling.gas.web.JsonGasRequestHandler;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.util.Results;

import java.util.LinkedHashMap;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.tools.StringUtils;

public class TariffeGasJsonPostHandler 
       extends AbstractGasRequestHandler
       implements JsonGasRequestHandler {

    private final String annoTxt;
    private final String meseTxt;
    private final String reseller;
    private final String onlyPdr;
    private final boolean scivoloEnabled;
    private final boolean forceSopraSoglia;
    private final boolean bloccoIndice;

    /**
     * Shorter constructor that passes bloccoIndice as false.
     */
    public TariffeGasJsonPostHandler(String annoTxt, String meseTxt, String reseller, String onlyPdr, boolean scivoloEnabled, boolean forceSopraSoglia, TalkManager talkManager) {
        this(annoTxt, meseTxt, reseller, onlyPdr, scivoloEnabled, forceSopraSoglia, false, talkManager);
    }

    public TariffeGasJsonPostHandler(String annoTxt, String meseTxt, 
            String reseller, String onlyPdr, boolean scivoloEnabled, boolean forceSopraSoglia, boolean bloccoIndice, TalkManager talkManager) {
        super("tariffe", talkManager);
        this.annoTxt = annoTxt;
        this.meseTxt = meseTxt;
        // An empty reseller is stored as "*", so getReseller and the strategies handler get "*"
        // instead of an empty string.
        this.reseller = StringUtils.isEmpty(reseller) ? "*" : reseller;
        this.onlyPdr = onlyPdr;
        this.scivoloEnabled = scivoloEnabled;
        this.forceSopraSoglia = forceSopraSoglia;
        this.bloccoIndice = bloccoIndice;
    }

    @Override
    public String handleRequest(ConfigurationGasInstance instance)
            throws InvalidParameterValue {
        // Parsing is deferred to this call rather than done in the constructor. Invalid anno or
        // mese text is therefore reported here, and this method declares InvalidParameterValue.
        final int anno = ControllerHelper.checkInt("anno", annoTxt);
        final Month mese = ControllerHelper.checkEnum("mese",
                                                      meseTxt, 
                                                      Month.class);
        PrebillingGasConfiguration configuration = instance.getConfiguration();
        MisureGasDao misureDao = instance.getMisureDao();
        // A new strategies handler is built on every call, carrying the parsed year and month
        // together with the instance.
        GasStrategiesHandler tariffeHandler = new TariffeGasStrategiesHandler(anno, mese, reseller, onlyPdr, scivoloEnabled, forceSopraSoglia, bloccoIndice, instance, talkManager);
        // Base-class overload that runs the strategies handler against the configuration and
        // measures DAO.
        Results results = handleRequest(tariffeHandler, configuration, misureDao);
        return JsonHelper.buildMessage(configuration, results, talkManager);
    }

    @Override
    protected LinkedHashMap<String, Object> getParams() {
        // LinkedHashMap keeps insertion order, so the entries come out as anno, mese, pdr,
        // scivolo, forzatura_consumo, blocco_indice. The values are the raw constructor inputs,
        // not the parsed year and month. The reseller is not in this map and is exposed only
        // through getReseller.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("anno", this.annoTxt);
        params.put("mese", this.meseTxt);
        params.put("pdr", this.onlyPdr);
        params.put("scivolo", this.scivoloEnabled);
        params.put("forzatura_consumo", this.forceSopraSoglia);
        params.put("blocco_indice", this.bloccoIndice);
        return params;
    }

    @Override
    protected String getReseller() {
        return this.reseller;
    }

}
