/*
 * Handles a JSON POST for the gas price job over a range of months. The constructor stores the
 * start and end year and month as raw text, together with indice. handleRequest parses the four
 * values and builds a PrezziGasStrategiesHandler. It runs that handler through the inherited
 * handleRequest with the instance's configuration and MisureGasDao, then returns the message
 * JsonHelper builds from the Results.
 */
package biz.pelvadex.prebilling.gas.web.prezzi;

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

public class PrezziGasJsonPostHandler extends AbstractGasRequestHandler implements JsonGasRequestHandler {

	private final String annoInizioTxt;
	private final String meseInizioTxt;
	private final String annoFineTxt;
	private final String meseFineTxt;
	/**
	 * Passed to PrezziGasStrategiesHandler as given; no parsing or default is applied to it here.
	 */
	private final String indice;

	public PrezziGasJsonPostHandler(String annoInizioTxt, String meseInizioTxt,
			String annoFineTxt, String meseFineTxt, String indice, TalkManager talkManager) {
		super("prezzi", talkManager);
		this.annoInizioTxt = annoInizioTxt;
		this.meseInizioTxt = meseInizioTxt;
		this.annoFineTxt = annoFineTxt;
		this.meseFineTxt = meseFineTxt;
		this.indice = indice;
	}

	@Override
	public String handleRequest(ConfigurationGasInstance instance)
			throws InvalidParameterValue {
		// Parsing happens at request time, one parameter at a time, in the order start year, start
		// month, end year, end month. No handler is built until all four have been read.
		int annoInizio = ControllerHelper.checkInt("annoInizio", annoInizioTxt);
		Month meseInizio = ControllerHelper.checkEnum("meseInizio", meseInizioTxt, Month.class);
		int annoFine = ControllerHelper.checkInt("annoFine", annoFineTxt);
		Month meseFine = ControllerHelper.checkEnum("meseFine", meseFineTxt, Month.class);
		PrebillingGasConfiguration configuration = instance.getConfiguration();
		MisureGasDao misureDao = instance.getMisureDao();
		GasStrategiesHandler prezziHandler = new PrezziGasStrategiesHandler(annoInizio,
				meseInizio, annoFine, meseFine, indice, instance, talkManager);
		Results results = handleRequest(prezziHandler, configuration, misureDao);
		return JsonHelper.buildMessage(configuration, results, talkManager);
	}

}
