/*
 * Answers a consumption query for a POD over a date range, optionally tied to a calendar and a
 * reseller. It parses both dates, builds a ConsumiPodService from the instance's DAOs and
 * configuration, and delegates to the shared per-band aggregation in AbstractConsumiJsonHandler.
 */
package biz.pelvadex.prebilling.web.letture;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.services.letture.ConsumiPodService;

import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ConsumiPodJsonHandler extends AbstractConsumiJsonHandler {

    private final String codicePod;

    private final String dataInizioStr;

    private final String dataFineStr;

    private final String idCalendario;

    private final String reseller;

    public ConsumiPodJsonHandler(String codicePod, String dataInizioStr, String dataFineStr, String idCalendario,
            String reseller, TalkManager talkManager) {
        super(talkManager);
        this.codicePod = codicePod;
        this.dataInizioStr = dataInizioStr;
        this.dataFineStr = dataFineStr;
        this.idCalendario = idCalendario;
        this.reseller = reseller;
    }

    @Override
    public String handleRequest(ConfigurationInstance instance) throws InvalidParameterValue {
        // Both dates must match CommonHelper's alternate date format.
        DateFormat dateFormat = CommonHelper.getAlternateDateFormat();
        Date dataInizio = ControllerHelper.checkData("datainizio", dataInizioStr, dateFormat);
        // The start date is parsed first, so a bad start date is the one reported even when both
        // dates are wrong.
        Date dataFine = ControllerHelper.checkData("datafine", dataFineStr, dateFormat);

        PrebillingDao prebillingDao = instance.getPrebillingDao();
        MisureDao misureDao = instance.getMisureDao();
        PrebillingConfiguration configuration = instance.getConfiguration();

        ConsumiPodService service = new ConsumiPodService(codicePod, dataInizio, dataFine, idCalendario, reseller,
                prebillingDao, misureDao, configuration, talkManager);
        // The base method collects the per-band totals and all sentences into the JSON string.
        return handleRequest(service, configuration);
    }
}
