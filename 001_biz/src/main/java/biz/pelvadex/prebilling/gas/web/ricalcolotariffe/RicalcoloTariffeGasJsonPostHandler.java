/*
 * Validates the inputs of a gas tariff recalculation and starts it. The inputs are a month-year
 * range, a list of PDR codes, an optional reseller, and flags for scivolo, forced over-threshold
 * consumption, reading export and index lock. handleRequest parses the two dates with
 * CommonHelper's month-year format and turns esportaLettureStr into a boolean. After checking the
 * PDR list, it passes everything to RicalcoloTariffeGasStrategiesHandler. The superclass runs that
 * handler and JsonHelper builds the reply. getParams and getReseller expose the request values to
 * the superclass.
 */
package biz.pelvadex.prebilling.gas.web.ricalcolotariffe;

import biz.pelvadex.prebilling.common.CommonHelper;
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
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RicalcoloTariffeGasJsonPostHandler extends AbstractGasRequestHandler implements JsonGasRequestHandler {

	/**
	 * Dates and the export flag stay as text until handleRequest. The pdrs list is stored as
	 * given, not copied.
	 */
	private final String inizio;
	private final String fine;
	private final List<String> pdrs;
	private final String reseller;
	private final boolean scivoloEnabled;
	private final boolean forceSopraSoglia;
	private final String esportaLettureStr;
	private final boolean bloccoIndice;
	
	/**
	 * Shorter form that sets bloccoIndice to false.
	 */
	public RicalcoloTariffeGasJsonPostHandler(String inizio, String fine, List<String> pdrs, String reseller, boolean scivoloEnabled, boolean forceSopraSoglia, String esportaLettureStr, TalkManager talkManager) {
		this(inizio, fine, pdrs, reseller, scivoloEnabled, forceSopraSoglia, esportaLettureStr, false, talkManager);
	}
	
	public RicalcoloTariffeGasJsonPostHandler(String inizio, String fine, List<String> pdrs, String reseller, boolean scivoloEnabled, boolean forceSopraSoglia, String esportaLettureStr, boolean bloccoIndice, TalkManager talkManager) {
		super("ricalcolo.tariffe", talkManager);
		this.inizio = inizio;
		this.fine = fine;
		this.pdrs = pdrs;
		this.reseller = reseller;
		this.scivoloEnabled = scivoloEnabled;
		this.forceSopraSoglia = forceSopraSoglia;
		this.esportaLettureStr = esportaLettureStr;
		this.bloccoIndice = bloccoIndice;
	}

	@Override
	public String handleRequest(ConfigurationGasInstance instance) throws InvalidParameterValue {
		// Both dates are parsed with this request's own month-year format.
		DateFormat dateFormat = CommonHelper.getMeseAnnoDateFormat();
		// The dates, the export flag and the pdr list are all checked before configuration is
		// read. Any InvalidParameterValue thrown here stops the request before a strategy handler
		// exists.
		Date dataInizio = ControllerHelper.checkData("data_inizio", this.inizio, dateFormat);
		Date dataFine = ControllerHelper.checkData("data_fine", this.fine, dateFormat);
		boolean esportaLetture = StrategyHelper.checkEsportaLetture(this.esportaLettureStr);
		// Runs after the dates are parsed, so a bad date is reported before a problem with the pdr
		// list.
		ControllerHelper.checkEmpty("pdr", this.pdrs);
		// configurazione
		PrebillingGasConfiguration configuration = instance.getConfiguration();
		MisureGasDao misureDao = instance.getMisureDao();
		// strategy handler
		GasStrategiesHandler ricalcoloTariffeHandler = new RicalcoloTariffeGasStrategiesHandler(
			dataInizio, 
			dataFine, 
			this.pdrs,
			this.reseller,
			this.scivoloEnabled,
			this.forceSopraSoglia,
			esportaLetture, 
			this.bloccoIndice, 
			instance, 
			talkManager);
		// handling
		Results results = super.handleRequest(ricalcoloTariffeHandler, configuration, misureDao);
		// JSON builder
		return JsonHelper.buildMessage(configuration, results, talkManager);
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("inizo", this.inizio);
		params.put("fine", this.fine);
		// evito di riportare migliaia di pdr
		params.put("pdr", this.pdrs.subList(0, Math.min(10, this.pdrs.size())));
		params.put("scivolo", this.scivoloEnabled);
		params.put("forzatura_consumo", this.forceSopraSoglia);
		params.put("letture", this.esportaLettureStr);
		return params;
	}

	@Override
	protected String getReseller() {
		// The reseller text is returned as given and is also passed into the strategies.
		return this.reseller;
	}
}
