/*
 * Serves a JSON request for hourly consumption data over a date range for a list of codiciPod and
 * a reseller. handleRequest parses the two date strings, takes the three DAOs and the
 * configuration from the given ConfigurationInstance, and runs a ConsumiOrariService with them.
 * The service's output file, together with the service itself, is then turned into the JSON reply
 * by JsonHelper.
 */
package biz.pelvadex.prebilling.web.letture;

import biz.pelvadex.prebilling.common.StrategyCommonHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.services.letture.ConsumiOrariService;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Request parameters are fixed at construction, while data access comes from whatever
 * ConfigurationInstance is passed to each handleRequest call.
 */
public class ConsumiOrariJsonHandler implements JsonRequestHandler {

    private final List<String> codiciPod;
    private final String dataInizioStr;
    private final String dataFineStr;
    private final String reseller;
    private final TalkManager talkManager;

    public ConsumiOrariJsonHandler(List<String> codiciPod,
            String dataInizioStr, String dataFineStr,
            String reseller, TalkManager talkManager) {
        this.codiciPod = codiciPod;
        this.dataInizioStr = dataInizioStr;
        this.dataFineStr = dataFineStr;
        this.reseller = reseller;
        this.talkManager = talkManager;
    }

    @Override
    public String handleRequest(ConfigurationInstance instance)
            throws InvalidParameterValue {
        // Both dates are parsed with the same alternate format before any DAO is fetched or the
        // service is built; the first argument names the request parameter being checked.
        DateFormat dateFormat = StrategyCommonHelper.getAlternateDateFormat();
        Date dataInizio = ControllerHelper.checkData("datainizio",
                dataInizioStr, dateFormat);
        Date dataFine = ControllerHelper.checkData("datafine", dataFineStr,
                dateFormat);

        PrebillingDao prebillingDao = instance.getPrebillingDao();
        GiadaDao giadaDao = instance.getGiadaDao();
        MisureDao misureDao = instance.getMisureDao();
        PrebillingConfiguration configuration = instance.getConfiguration();

        ConsumiOrariService service = new ConsumiOrariService(codiciPod,
                dataInizio, dataFine, reseller, prebillingDao, giadaDao,
                misureDao, configuration, this.talkManager);
        // execute runs before getFile is read, so the file is taken only after the service has
        // finished.
        service.execute();

        File file = service.getFile();
        // The same talkManager held by this handler goes to both the service and the message
        // builder.
        return JsonHelper.buildMessage(configuration, service, file,
                this.talkManager);
    }
}
