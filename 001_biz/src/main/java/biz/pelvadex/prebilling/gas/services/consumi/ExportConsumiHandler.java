/*
 * Takes the text parameters of an export request and turns them into an
 * ExportConsumiGasStrategiesHandler. The dates are parsed and checked, and the output folder is
 * either the given path or the company's configured consumption folder. The inherited
 * handleRequest runs the handler, and the result comes back as a JSON message. getParams and
 * getReseller supply the inherited code with the request's parameters and the company.
 */
package biz.pelvadex.prebilling.gas.services.consumi;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.services.GasStrategiesHandler;
import biz.pelvadex.prebilling.gas.web.AbstractGasRequestHandler;
import biz.pelvadex.prebilling.gas.web.JsonGasRequestHandler;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.util.Results;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.tools.StringUtils;

public class ExportConsumiHandler extends AbstractGasRequestHandler
        implements JsonGasRequestHandler {

    private final String dataInizioTxt;
    private final String dataFineTxt;
    private final String[] codiciPdr;
    private final String azienda;
    private final String pathOutput;

    public ExportConsumiHandler(final String dataInizioTxt, final String dataFineTxt,
            final String[] codiciPdr, final String azienda, final String pathOutput,
            TalkManager talkManager) {
        super("export_consumi", talkManager);
        this.dataInizioTxt = dataInizioTxt;
        this.dataFineTxt = dataFineTxt;
        this.codiciPdr = codiciPdr;
        // An empty company becomes "*", and that value is what the strategies and getReseller
        // receive.
        this.azienda = StringUtils.isEmpty(azienda) ? "*" : azienda;
        this.pathOutput = pathOutput;
    }

    @Override
    public String handleRequest(final ConfigurationGasInstance confInstance)
            throws InvalidParameterValue {
        DateFormat dateFormat = CommonHelper.getStandardDateFormat();
        // A date that does not fit the standard format ends the request with
        // InvalidParameterValue, named after its parameter, before anything else runs.
        Date dataInizio = ControllerHelper.checkData("data_inizio", this.dataInizioTxt,
                dateFormat);
        Date dataFine = ControllerHelper.checkData("data_fine", this.dataFineTxt, dateFormat);
        PrebillingGasConfiguration configuration = confInstance.getConfiguration();
        // An empty path selects the folder configured for the company, which may be "*". A null
        // path would fail on isEmpty.
        File outputFolder = this.pathOutput.isEmpty()
                ? configuration.getConsumiOutputFolder(this.azienda)
                : new File(pathOutput);
        MisureGasDao misureDao = confInstance.getMisureDao();
        // The raw codes array is passed unchanged, so duplicates are removed only inside
        // ExportConsumiGas.
        GasStrategiesHandler consumiHandler = new ExportConsumiGasStrategiesHandler(dataInizio,
                dataFine, codiciPdr, azienda, outputFolder, confInstance, talkManager);
        // Runs the strategies through the inherited handler and collects their outcome for the
        // JSON reply.
        Results results = handleRequest(consumiHandler, configuration, misureDao);
        return JsonHelper.buildMessage(configuration, results, talkManager);
    }

    @Override
    protected LinkedHashMap<String, Object> getParams() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("data_inizio", dataInizioTxt);
        params.put("data_fine", dataFineTxt);
        List<String> pdrs = Arrays.asList(codiciPdr);
        // At most the first 10 codes are listed, so a request with 25 codes shows only the first
        // 10. The list is a subList view of the array.
        params.put("pod", pdrs.subList(0, Math.min(10, pdrs.size())));
        params.put("path", this.pathOutput);
        return params;
    }

    @Override
    protected String getReseller() {
        // Holds the defaulted value, so a request with no company reports "*".
        return this.azienda;
    }
}
