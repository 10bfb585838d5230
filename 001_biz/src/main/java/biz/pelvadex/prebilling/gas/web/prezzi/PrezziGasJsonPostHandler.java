/*
 * Turns the raw text of a price-download request into a validated period and runs it as a chain of
 * gas strategies. The period is given as start year and month and end year and month, plus an
 * index code and a flag. handleRequest parses the four period values and builds a
 * PrezziGasStrategiesHandler with them. The shared request handling in the superclass produces
 * Results, which JsonHelper turns into the JSON reply. getParams reports the values exactly as
 * received.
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

import java.util.LinkedHashMap;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class PrezziGasJsonPostHandler extends AbstractGasRequestHandler implements JsonGasRequestHandler {
	
	/**
	 * Values are kept as received text and parsed only in handleRequest, so a malformed value
	 * fails at request time, not at construction.
	 */
	private final String annoInizioTxt;
	private final String meseInizioTxt;
	private final String annoFineTxt;
	private final String meseFineTxt;
	private final String indice;
	private final boolean bloccoIndice;
	
	/**
	 * Shorter form that sets bloccoIndice to false.
	 */
	public PrezziGasJsonPostHandler(String annoInizioTxt, String meseInizioTxt, String annoFineTxt, String meseFineTxt, String indice, TalkManager talkManager) {
		this(annoInizioTxt, meseInizioTxt, annoFineTxt, meseFineTxt, indice, false, talkManager);
	}
	
	public PrezziGasJsonPostHandler(String annoInizioTxt, String meseInizioTxt, String annoFineTxt, String meseFineTxt, String indice, boolean bloccoIndice, TalkManager talkManager) {
		super("prezzi", talkManager);
		this.annoInizioTxt = annoInizioTxt;
		this.meseInizioTxt = meseInizioTxt;
		this.annoFineTxt = annoFineTxt;
		this.meseFineTxt = meseFineTxt;
		this.indice = indice;
		this.bloccoIndice = bloccoIndice;
	}
	
	@Override
	public String handleRequest(ConfigurationGasInstance instance) throws InvalidParameterValue {
		// leggo i parametri
		int annoInizio = ControllerHelper.checkInt("annoInizio", annoInizioTxt);
		// Year and month are parsed separately; both checks declare InvalidParameterValue. All
		// four are parsed before the configuration is read, so a bad value ends the request before
		// any strategy is built.
		Month meseInizio = ControllerHelper.checkEnum("meseInizio", meseInizioTxt, Month.class);
		int annoFine = ControllerHelper.checkInt("annoFine", annoFineTxt);
		Month meseFine = ControllerHelper.checkEnum("meseFine", meseFineTxt, Month.class);
		// configurazione
		PrebillingGasConfiguration configuration = instance.getConfiguration();
		MisureGasDao misureDao = instance.getMisureDao();
		// strategy handler
		GasStrategiesHandler prezziHandler = new PrezziGasStrategiesHandler(
			annoInizio, 
			meseInizio, 
			annoFine,
			meseFine, 
			this.indice,
			this.bloccoIndice,
			instance, 
			talkManager);
		// handling
		Results results = super.handleRequest(prezziHandler, configuration, misureDao);
		// JSON builder
		return JsonHelper.buildMessage(configuration, results, talkManager);
	}
	
	@Override
	protected LinkedHashMap<String, Object> getParams() {
		// The map holds the raw text rather than the parsed year and Month. LinkedHashMap keeps
		// insertion order, so keys come out in the order written here.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("annoinizio", this.annoInizioTxt);
		params.put("meseinizio", this.meseInizioTxt);
		params.put("annofine", this.annoFineTxt);
		params.put("mesefine", this.meseFineTxt);
		params.put("indice", this.indice);
		params.put("blocco_indice", this.bloccoIndice);
		return params;
	}

	@Override
	protected String getReseller() {
		// This request has no reseller, so null is returned.
		return null;
	}
}
