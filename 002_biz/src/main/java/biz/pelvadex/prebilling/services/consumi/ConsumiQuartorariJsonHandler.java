/*
 * Serves a JSON request for the quarter-hourly consumption file. The constructor keeps the raw
 * request values, and handleRequest parses the two dates, builds a ConsumiQuartorariService from
 * the DAOs and configuration of the given instance, and runs it. It then turns the service, its
 * output file and the collected talkManager messages into the JSON reply.
 */
package biz.pelvadex.prebilling.services.consumi;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ConsumiQuartorariJsonHandler implements JsonRequestHandler {
    private final List<String> codiciPod;
    private final String dataInizioStr;
    private final String dataFineStr;
    private final String reseller;
    private final TalkManager talkManager;
    
    public ConsumiQuartorariJsonHandler(
	    List<String> codiciPod, String dataInizioStr,
	    String dataFineStr, String reseller, TalkManager talkManager)
    {
	this.codiciPod = codiciPod;
	this.dataInizioStr = dataInizioStr;
	this.dataFineStr = dataFineStr;
	this.reseller = reseller;
	this.talkManager = talkManager;
    }

    @Override
    public String handleRequest(ConfigurationInstance instance) 
	    throws InvalidParameterValue 
    {
	DateFormat dateFormat = CommonHelper.getAlternateDateFormat();
	// Both dates are parsed with the alternate date format before any DAO is fetched or the
	// service is built; the first argument names the parameter being checked.
	Date dataInizio = ControllerHelper.checkData("datainizio", 
		dataInizioStr, 
		dateFormat);
	Date dataFine = ControllerHelper.checkData("datafine", 
		dataFineStr, 
		dateFormat);

	PrebillingDao prebillingDao = instance.getPrebillingDao();
	GiadaDao giadaDao = instance.getGiadaDao();
	MisureDao misureDao = instance.getMisureDao();
	PrebillingConfiguration configuration = instance.getConfiguration();
	// The trailing false is passed as excludeStimatoFineConsumi.
	ConsumiQuartorariService service = new ConsumiQuartorariService(codiciPod, dataInizio, dataFine, reseller,
	    prebillingDao, giadaDao, misureDao, configuration, talkManager, false);
	service.execute();
	
	// The file is read only after execute has run; printConsumi assigns it before opening the
	// writer, so it holds the intended path even when creation failed.
	File file = service.getFile();
	return JsonHelper.buildMessage(configuration, service, file, talkManager);
    }
}
