/*
 * Runs one gas prebilling job for a web request and records the run. handleRequest gets a run id,
 * builds the strategies manager, gives the handler the logger of the new status, writes a run
 * record with the reseller and parameters from the subclass, executes, reports the outcome, stamps
 * the end time and returns the status together with its file. Subclasses supply only getReseller
 * and getParams.
 */
package biz.pelvadex.prebilling.gas.web;

import biz.pelvadex.prebilling.common.AbstractCommonRequestHandler;
import biz.pelvadex.prebilling.common.DefaultResults;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasStrategiesHandler;
import biz.pelvadex.prebilling.gas.services.GasStrategiesManager;
import biz.pelvadex.prebilling.util.Results;

import java.io.File;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public abstract class AbstractGasRequestHandler extends AbstractCommonRequestHandler {

    /**
     * Service code written into every run record this class inserts.
     */
    private final String servizio = "G";

    public AbstractGasRequestHandler(String messageId, TalkManager talkManager) {
        super(messageId, talkManager);
    }

    protected abstract LinkedHashMap<String, Object> getParams();

    protected abstract String getReseller();

    public Results handleRequest(GasStrategiesHandler handler, PrebillingGasConfiguration configuration, MisureGasDao misureDao) throws InvalidParameterValue {
        Date inizio = configuration.getToDay();
        GasStrategiesManager service = handler.buildStrategiesManager();
        String idEsecuzione = configuration.getIdEsecuzione("prebillinggas", misureDao);
        // The status owns both the logger and the output file; the handler receives that logger
        // before execute runs.
        GasServiceStatus status = new GasServiceStatus(idEsecuzione);
        Logger logger = status.getLogger();
        handler.setLogger(logger);
        String reseller = getReseller();
        LinkedHashMap<String, Object> params = getParams();
        // The run row is inserted before execution, so it exists while the job runs; updateRun
        // afterwards only adds the end time.
        misureDao.insertRun(servizio, idEsecuzione, inizio, messageId, reseller, params);
        boolean ok = service.execute(status);
        handleResultMessage(ok);
        // Taken after handleResultMessage, so the recorded end time includes that step.
        Date fine = configuration.getToDay();
        misureDao.updateRun(idEsecuzione, fine);
        File file = status.getFile();
        return new DefaultResults(status, file);
    }

}
