/*
 * Answers a consumption query identified by an id, an integer start and end and a calendar id. It
 * builds an IdConsumiService from the configuration instance's DAOs and configuration and hands it
 * to the shared aggregation in AbstractConsumiJsonHandler.
 */
package biz.pelvadex.prebilling.web.letture;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.services.letture.IdConsumiService;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ConsumiIdJsonHandler extends AbstractConsumiJsonHandler {

    private final String idPdo;
    /**
     * Passed through unchanged; no parsing or range check happens here.
     */
    private final int inizio;
    private final int fine;
    private final String idCalendario;

    public ConsumiIdJsonHandler(String idPdo, int inizio, int fine, String idCalendario, TalkManager talkManager) {
        super(talkManager);
        this.idPdo = idPdo;
        this.inizio = inizio;
        this.fine = fine;
        this.idCalendario = idCalendario;
    }

    @Override
    public String handleRequest(ConfigurationInstance configurationInstance) {
        MisureDao misureDao = configurationInstance.getMisureDao();
        PrebillingDao prebillingDao = configurationInstance.getPrebillingDao();
        PrebillingConfiguration configuration = configurationInstance.getConfiguration();
        // A new service is created for each request, sharing this handler's talk manager so its
        // sentences land in the same reply.
        IdConsumiService service = new IdConsumiService(idPdo, inizio, fine, idCalendario, prebillingDao, misureDao,
                configuration, talkManager);
        return handleRequest(service, configuration);
    }

}
