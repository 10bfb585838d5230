/*
 * Handles a PCS export request for one month. The constructor keeps the year and month as text and
 * fixes the output target. handleRequest parses the year and month and builds a
 * PcsGasStrategiesHandler with them and the target. It runs that handler through the inherited
 * handleRequest and returns the Results as a JSON message.
 */
package biz.pelvadex.prebilling.gas.web.pcs;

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
import org.lanbenex.pelvadex.tools.StringUtils;

public class PcsGasJsonPostHandler extends AbstractGasRequestHandler
		implements JsonGasRequestHandler {

	private final String annoTxt;
	private final String meseTxt;
	private final String target;

	public PcsGasJsonPostHandler(String annoTxt, String meseTxt, 
			String target, TalkManager talkManager) {
		super("pcs", talkManager);
		this.annoTxt = annoTxt;
		this.meseTxt = meseTxt;
		// A target that StringUtils.isEmpty reports empty becomes "file", so neither the
		// strategies nor getParams see it blank; for example "" gives "file", and any other value
		// is kept as given.
		this.target = StringUtils.isEmpty(target) ? "file" : target;
	}

	@Override
	public String handleRequest(ConfigurationGasInstance instance) 
			throws InvalidParameterValue {
		// The year must parse as an int and the month must resolve to a Month constant before the
		// configuration or DAO is fetched.
		int anno = ControllerHelper.checkInt("anno", this.annoTxt);
		Month mese = ControllerHelper.checkEnum("mese", this.meseTxt, Month.class);
		PrebillingGasConfiguration configuration = instance.getConfiguration();
		MisureGasDao misureDao = instance.getMisureDao();

		GasStrategiesHandler pcsHandler = new PcsGasStrategiesHandler(anno, mese,
				target, instance, this.talkManager);
		Results results = this.handleRequest(pcsHandler, configuration, misureDao);
		return JsonHelper.buildMessage(configuration, results, this.talkManager);
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("anno", this.annoTxt);
		params.put("mese", this.meseTxt);
		// The target reported here is the defaulted value, so a request sent without one reports
		// "file".
		params.put("target", this.target);
		return params;
	}

	@Override
	protected String getReseller() {
		return null;
	}
}
