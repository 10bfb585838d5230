/*
 * Handles a monthly consumption request. handleRequest parses the year as an int and the month as
 * a Month constant, then builds a ConsumiGasStrategiesHandler with them. It runs that handler
 * through the inherited handleRequest with the instance's configuration and measurement DAO and
 * returns the Results as a JSON message.
 */
package biz.pelvadex.prebilling.gas.web.consumi;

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

public class ConsumiGasJsonPostHandler extends AbstractGasRequestHandler
		implements JsonGasRequestHandler {

	/**
	 * Year and month are kept as received text and parsed only in handleRequest, so getParams
	 * reports the raw values.
	 */
	private final String annoTxt;
	private final String meseTxt;

	@Override
	protected String getReseller() {
		return null;
	}

	public ConsumiGasJsonPostHandler(String annoTxt, String meseTxt, TalkManager talkManager) {
		super("consumi", talkManager);
		this.annoTxt = annoTxt;
		this.meseTxt = meseTxt;
	}

	@Override
	public String handleRequest(
			ConfigurationGasInstance instance) throws InvalidParameterValue {
		// Both values are validated before the configuration is read: the year must pass checkInt
		// and the month must resolve to a Month constant through checkEnum.
		int anno = ControllerHelper.checkInt("anno",
				this.annoTxt);
		Month mese = ControllerHelper.checkEnum("mese",
				this.meseTxt, Month.class);
		PrebillingGasConfiguration configuration = instance.getConfiguration();
		MisureGasDao misureDao = instance.getMisureDao();
		GasStrategiesHandler consumiHandler = new ConsumiGasStrategiesHandler(
				anno, mese, instance, talkManager);
		Results results = this.handleRequest(consumiHandler, configuration,
				misureDao);
		return JsonHelper.buildMessage(configuration, results, talkManager);
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("anno", this.annoTxt);
		params.put("mese", this.meseTxt);
		return params;
	}
}
