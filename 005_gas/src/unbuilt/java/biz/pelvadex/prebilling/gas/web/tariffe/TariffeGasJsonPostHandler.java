/*
 * Accepts a JSON POST for one month's gas tariff calculation. It validates year and month, runs
 * TariffeGasStrategiesHandler through the inherited handleRequest, and returns the JsonHelper
 * message built from its Results.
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

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.tools.StringUtils;

public class TariffeGasJsonPostHandler extends AbstractGasRequestHandler implements JsonGasRequestHandler {

    private final String annoTxt;
    private final String meseTxt;
    private final String reseller;
    private final String onlyPdr;
    private final boolean scivoloEnabled;
    private final boolean forceSopraSoglia;

    public TariffeGasJsonPostHandler(String annoTxt, String meseTxt, String reseller, String onlyPdr, boolean scivoloEnabled,
            boolean forceSopraSoglia,
            TalkManager talkManager) {
        // "tariffe" is the key handed to the base class along with the talkManager.
        super("tariffe", talkManager);
        this.annoTxt = annoTxt;
        this.meseTxt = meseTxt;
        // An empty reseller is stored as "*", so the strategies never receive an empty reseller;
        // "*" is also what the recalculation handler passes to its check and status steps.
        this.reseller = StringUtils.isEmpty(reseller) ? "*" : reseller;
        // onlyPdr is kept as given, with no default, and only CalcolaTariffeStrategy receives it.
        this.onlyPdr = onlyPdr;
        this.scivoloEnabled = scivoloEnabled;
        this.forceSopraSoglia = forceSopraSoglia;
    }

    @Override
    public String handleRequest(ConfigurationGasInstance instance) throws InvalidParameterValue {
        // Each check names the field it validates; the month text is resolved against the Month
        // enum.
        int anno = ControllerHelper.checkInt("anno", annoTxt);
        Month mese = ControllerHelper.checkEnum("mese", meseTxt, Month.class);
        PrebillingGasConfiguration configuration = instance.getConfiguration();
        MisureGasDao misureDao = instance.getMisureDao();
        // The strategies handler receives parsed values only, so it never sees the raw year and
        // month strings.
        GasStrategiesHandler tariffeHandler = new TariffeGasStrategiesHandler(anno,
                mese,
                reseller,
                onlyPdr,
                scivoloEnabled,
                forceSopraSoglia,
                instance,
                talkManager);
        Results results = handleRequest(tariffeHandler, configuration, misureDao);
        return JsonHelper.buildMessage(configuration, results, talkManager);

    }

}
