/*
 * Turns a JSON POST for a gas tariff recalculation into a run of strategies and a JSON reply. The
 * constructor only stores the raw request values. handleRequest parses the two month strings and
 * the export flag and rejects an empty PDR list. It then hands the values to
 * RicalcoloTariffeGasStrategiesHandler, runs it through the inherited handleRequest with the
 * instance's configuration and measures DAO, and renders the Results with JsonHelper.
 */
package biz.pelvadex.prebilling.gas.web.ricalcolotariffe;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.services.GasStrategiesHandler;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;
import biz.pelvadex.prebilling.gas.web.AbstractGasRequestHandler;
import biz.pelvadex.prebilling.gas.web.JsonGasRequestHandler;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.util.Results;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RicalcoloTariffeGasJsonPostHandler extends AbstractGasRequestHandler
                implements JsonGasRequestHandler {

    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("MM/yyyy");
    private final String inizio;
    private final String fine;
    private final List<String> pdrs;
    private final String reseller;
    private final boolean scivoloEnabled;
    private final boolean forceSopraSoglia;
    private final String esportaLettureStr;

    /**
     * Values are kept exactly as received, with no parsing or defaults; esportaLetture stays a
     * string until handleRequest validates it.
     */
    public RicalcoloTariffeGasJsonPostHandler(String inizio,
                                              String fine,
                                              List<String> pdrs,
                                              String reseller,
                                              boolean scivoloEnabled,
                                              boolean forceSopraSoglia,
                                              String esportaLetture,
                                              TalkManager talkManager) {
        // "ricalcolo.tariffe" is the key this handler hands to the base class, together with the
        // talkManager that is later passed on to the strategies.
        super("ricalcolo.tariffe", talkManager);
        this.inizio = inizio;
        this.fine = fine;
        this.pdrs = pdrs;
        this.reseller = reseller;
        this.scivoloEnabled = scivoloEnabled;
        this.forceSopraSoglia = forceSopraSoglia;
        this.esportaLettureStr = esportaLetture;
    }

    @Override
    public String handleRequest(ConfigurationGasInstance instance) throws InvalidParameterValue {
        Logger logger = Logger.getLogger("prova");
        logger.info("inizio: " + inizio);
        // Parsing uses a local SimpleDateFormat because that JDK class holds mutable parse state
        // and is not synchronized; the pattern expects a two-digit month, a slash and a four-digit
        // year.
        DateFormat dateFormat = new SimpleDateFormat("MM/yyyy");
        // The parameter name goes with each check so a rejection can name the failing field; with
        // a month-only pattern the parsed Date falls on the first day of that month.
        Date dataInizio = ControllerHelper.checkData("data_inizio", inizio, dateFormat);
        logger.info("fine: " + fine);
        Date dataFine = ControllerHelper.checkData("data_fine", fine, dateFormat);
        logger.info("exp: " + esportaLettureStr);
        // The raw string becomes the boolean that later decides whether ExportLettureStrategy is
        // queued and is also handed to every RicalcoloTariffeStrategy.
        boolean esportaLetture = StrategyHelper.checkEsportaLetture(esportaLettureStr);
        logger.info("pdrs: " + pdrs);
        // All validation happens before the strategies handler is built, so a check that throws
        // InvalidParameterValue ends the request before any strategy exists.
        ControllerHelper.checkEmpty("pdr", pdrs);
        PrebillingGasConfiguration configuration = instance.getConfiguration();
        MisureGasDao misureDao = instance.getMisureDao();
        // Only parsed values reach the strategies handler; reseller, scivoloEnabled and
        // forceSopraSoglia pass through unchanged, and the instance supplies the DAOs and
        // configuration the strategies use.
        GasStrategiesHandler ricalcoloTariffeHandler = new RicalcoloTariffeGasStrategiesHandler(dataInizio,
                                                                                                dataFine,
                                                                                                pdrs,
                                                                                                reseller,
                                                                                                scivoloEnabled,
                                                                                                forceSopraSoglia,
                                                                                                esportaLetture,
                                                                                                instance,
                                                                                                talkManager);
        // The configuration and DAO passed here come from the same instance given to the
        // strategies handler, so execution and strategies share one configuration.
        Results results = handleRequest(ricalcoloTariffeHandler, configuration, misureDao);
        return JsonHelper.buildMessage(configuration, results, talkManager);

    }

}
