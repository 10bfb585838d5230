/*
 * Validates a consumption-check request's period and PDR list, builds a
 * CheckConsumiGasStrategiesHandler from the parsed values and the configuration instance, and runs
 * it through the inherited handleRequest with the instance's configuration and measurement DAO.
 * The Results that come back are returned as a JSON message. The constructor keeps the raw strings
 * in fields, and they are parsed only when handleRequest runs, so getParams reports them exactly
 * as received even when they are invalid.
 */
package biz.pelvadex.prebilling.gas.web.checkconsumi;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.services.GasStrategiesHandler;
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

public class CheckConsumiGasJsonPostHandler extends AbstractGasRequestHandler
		implements JsonGasRequestHandler {

	/**
	 * This single static instance is shared by every handler instance; each request parses inizio
	 * and fine with its own copy of it.
	 */
	private static final DateFormat DATE_FORMAT = CommonHelper
			.getMeseAnnoDateFormat();

	/**
	 * Keys shared by the validation calls and getParams; PDR is used only for validation, because
	 * getParams reports the PDR list under codici_pdr.
	 */
	public static final String PDR = "pdr";
	public static final String INIZIO = "inizio";
	public static final String FINE = "fine";
	public static final String TARIFFA = "tariffa";
	public static final String LETTURA = "lettura";
	public static final String PCS = "pcs";

	private final String inizioStr;
	private final String fineStr;
	private final List<String> pdrs;

	private final String target;

	private final boolean tariffa;

	private final boolean lettura;

	private final boolean pcs;

	public CheckConsumiGasJsonPostHandler(String inizio, String fine,
			List<String> pdrs, String target, boolean tariffa,
			boolean lettura, boolean pcs, TalkManager talkManager) {
		super("check.consumi", talkManager);
		this.inizioStr = inizio;
		this.fineStr = fine;
		this.pdrs = pdrs;
		this.target = target;
		this.tariffa = tariffa;
		this.lettura = lettura;
		this.pcs = pcs;
	}

	@Override
	public String handleRequest(
			ConfigurationGasInstance instance)
			throws InvalidParameterValue {
		// DateFormat instances are not thread-safe, so concurrent requests parsing through the
		// shared DATE_FORMAT could corrupt each other's results; the one clone is reused for both
		// dates.
		DateFormat dateFormat = (DateFormat) DATE_FORMAT.clone();
		Date inizio = ControllerHelper.checkData(INIZIO,
				this.inizioStr, dateFormat);
		Date fine = ControllerHelper.checkData(FINE, this.fineStr,
				dateFormat);
		// Both dates and the PDR list are checked before the configuration and DAO are fetched, so
		// the strategies handler is built only from parsed Date values.
		ControllerHelper.checkEmpty(PDR, this.pdrs);		
		PrebillingGasConfiguration configuration = instance.getConfiguration();
		MisureGasDao misureDao = instance.getMisureDao();
		GasStrategiesHandler consumiHandler = new CheckConsumiGasStrategiesHandler(
				inizio, fine, this.pdrs, target, tariffa, lettura, pcs,
				instance, this.talkManager);
		Results results = this.handleRequest(consumiHandler, configuration,
				misureDao);
		return JsonHelper.buildMessage(configuration, results, this.talkManager);
	}

	protected String getReseller() {
		return null;
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put(INIZIO, inizioStr);
		params.put(FINE, fineStr);
		// Only the first ten PDR codes are reported: 25 codes give indexes 0 to 9, 3 codes give
		// all 3, and an empty list gives an empty list. subList returns a view backed by pdrs, not
		// a copy.
		params.put("codici_pdr", this.pdrs.subList(0,
				Math.min(10, this.pdrs.size())));
		params.put("target", target);
		params.put(TARIFFA, tariffa);
		params.put(LETTURA, lettura);
		params.put(PCS, pcs);
		return params;
	}
}
