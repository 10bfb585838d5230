/*
 * Base class for request handlers that run a set of strategies and record each run. handleRequest
 * creates a ServiceStatus and gives its logger to the StrategiesHandler. It then inserts a run row
 * and executes the StrategiesManager built by the handler. Finally it stores the end time on the
 * same row. Subclasses supply the reseller and parameters written on the row. Parameter errors and
 * runtime errors become "alert-danger" sentences instead of propagating.
 */
package biz.pelvadex.prebilling.web.common;

import biz.pelvadex.prebilling.common.AbstractCommonRequestHandler;
import biz.pelvadex.prebilling.common.DefaultResults;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.StrategiesManager;
import biz.pelvadex.prebilling.util.Results;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public abstract class AbstractRequestHandler extends AbstractCommonRequestHandler
{
	/**
	 * Service code written on every run row; the constructor fixes it to "E".
	 */
	private final String servizio;

	public AbstractRequestHandler(String messageId, TalkManager talkManager)
	{
		super(messageId, talkManager);
		servizio = "E";
	}
	
	public Results handleRequest(StrategiesHandler handler, PrebillingConfiguration configuration, PrebillingDao prebillingDao)
	{
		// Stays null when InvalidParameterValue is caught. Runtime errors, by contrast, still
		// return a DefaultResults.
		Results results = null;
		Date inizio = configuration.getToDay();
		ServiceStatus status = new ServiceStatus(configuration, prebillingDao);
		Logger logger = status.getLogger();
		// Called before the manager is built, so the DAOs and the TalkManager log to this run's
		// logger from the start.
		handler.setLogger(logger);
		String reseller = getReseller();
		LinkedHashMap<String, Object> params = getParams();
		String idEsecuzione = status.getIdEsecuzione();
		// Inserted before the try, so a run row exists even when building the manager fails. An
		// exception from insertRun itself skips the end-time update.
		prebillingDao.insertRun(servizio, idEsecuzione, inizio, messageId, reseller, params);
		try
		{
			StrategiesManager service = handler.buildStrategiesManager();
			boolean ok = service.execute(status);
			handleResultMessage(ok);
			results = new DefaultResults(status, null);
		}
		catch(InvalidParameterValue exc)
		{
			Message sentence = new Message(messageId, exc.getMessage());
			sentence.addParam(exc.getName());
			sentence.addParam(exc.getValue());
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
		}
		catch(RuntimeException exc)
		{
			// The full stack trace goes to the run's logger. The user sees only toString plus the
			// phase and item recorded in PrebillingContext.
			logger.log(Level.SEVERE, ExceptionUtils.getStackTrace(exc));
			
			String message = exc.toString();
			Message sentence = new Message(messageId, "runtime.error");
			sentence.addParam(message);
			sentence.addParam(PrebillingContext.getPhase());
			sentence.addParam(PrebillingContext.getItem());
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			results = new DefaultResults(status, null);
		}
		// Reached after success and after both catches. Exceptions not caught above leave the run
		// without an end time.
		Date fine = configuration.getToDay();
		prebillingDao.updateRun(idEsecuzione, fine);
		return results;
	}

	/**
	 * Ordered parameters stored with the run row.
	 */
	protected abstract LinkedHashMap<String, Object> getParams();
	
	protected abstract String getReseller();
	
}
