/*
 * Handles a JSON POST for the PCS gas job. The constructor keeps the raw year and month text and
 * defaults the target. handleRequest parses year and month and builds a PcsGasStrategiesHandler
 * for the given instance. It runs that handler through the inherited handleRequest with the
 * instance's configuration and MisureGasDao, then returns the message JsonHelper builds from the
 * Results.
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

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.tools.StringUtils;

public class PcsGasJsonPostHandler extends AbstractGasRequestHandler implements JsonGasRequestHandler {

	private final String annoTxt;
	private final String meseTxt;
	private final String target;

	public PcsGasJsonPostHandler(String annoTxt, String meseTxt, String target,
			TalkManager talkManager) {
		super("pcs", talkManager);
		this.annoTxt = annoTxt;
		this.meseTxt = meseTxt;
		// An empty target becomes "file" and any other text is kept as given, so "" yields "file".
		this.target = StringUtils.isEmpty(target) ? "file" : target;
	}

	@Override
	public String handleRequest(ConfigurationGasInstance instance)
			throws InvalidParameterValue {
		// Year and month are parsed here rather than in the constructor, so bad text surfaces from
		// handleRequest, which declares InvalidParameterValue.
		int anno = ControllerHelper.checkInt("anno", annoTxt);
		Month mese = ControllerHelper.checkEnum("mese", meseTxt, Month.class);
		PrebillingGasConfiguration configuration = instance.getConfiguration();
		MisureGasDao misureDao = instance.getMisureDao();
		GasStrategiesHandler pcsHandler = new PcsGasStrategiesHandler(anno, mese, target, instance, talkManager);
		Results results = handleRequest(pcsHandler, configuration, misureDao);
		return JsonHelper.buildMessage(configuration, results, talkManager);
	}

}
