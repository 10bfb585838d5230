/*
 * Answers a consumption request for a single pdr. The constructor only stores the raw text
 * parameters; handleRequest validates and parses them, then builds a
 * ConsumiPdrGasStrategiesHandler from the parsed dates and the instance. It runs that handler
 * through the inherited handleRequest with the instance's configuration and measures DAO, and
 * turns the Results into a JSON message with JsonHelper. getParams reports the same raw texts, in
 * a fixed order, to the base class.
 */
package biz.pelvadex.prebilling.gas.services.consumipdr;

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

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.tools.StringUtils;

@SuppressWarnings("nls")
public class ConsumiPdrGasPostHandler extends AbstractGasRequestHandler implements JsonGasRequestHandler {

	/**
	 * Kept as unparsed text so that validation, and any InvalidParameterValue it raises, happens
	 * in handleRequest rather than at construction.
	 */
	private final String pdr;
	private final String minDataMisTxt;
	private final String maxDataMisTxt;
	private final String minDataPubTxt;
	private final String maxDataPubTxt;

	public ConsumiPdrGasPostHandler(final String pdr,
			final String minDataMisTxt, final String maxDataMisTxt,
			final String minDataPubTxt, final String maxDataPubTxt,
			final TalkManager talkManager) {
		super("consumi.pdr", talkManager);
		this.pdr = pdr;
		this.minDataMisTxt = minDataMisTxt;
		this.maxDataMisTxt = maxDataMisTxt;
		this.minDataPubTxt = minDataPubTxt;
		this.maxDataPubTxt = maxDataPubTxt;
	}

	@Override
	public String handleRequest(final ConfigurationGasInstance instance)
			throws InvalidParameterValue {
		// The pdr and both measure dates go through the ControllerHelper checks unconditionally;
		// only the two publication bounds may be left empty.
		ControllerHelper.checkEmpty("pdr", this.pdr);
		final DateFormat dataFormat = CommonHelper.getStandardDateFormat();
		final Date minDataMis = ControllerHelper.checkData("min_data_mis", this.minDataMisTxt,
				dataFormat);
		final Date maxDataMis = ControllerHelper.checkData("max_data_mis", this.maxDataMisTxt,
				dataFormat);
		// An empty lower publication bound becomes the epoch and an empty upper bound becomes
		// CalendarTools end of time, so an omitted side is open.
		// ConsumiPdrStrategy.checkComputeConsumi compares every measure's publication date against
		// these two values.
		final Date minDataPub = StringUtils.isEmpty(this.minDataPubTxt) ? new Date(0) 
				: ControllerHelper.checkData("min_data_pub",
				this.minDataPubTxt, dataFormat);
		final Date maxDataPub = StringUtils.isEmpty(this.maxDataPubTxt) ? CalendarTools.getEndOfTime() 
				: ControllerHelper.checkData("max_data_pub",	this.maxDataPubTxt, dataFormat);

		final PrebillingGasConfiguration configuration = instance
				.getConfiguration();
		final MisureGasDao misureDao = instance.getMisureDao();
		final GasStrategiesHandler handler = new ConsumiPdrGasStrategiesHandler(
				this.pdr, minDataMis, maxDataMis, minDataPub, maxDataPub,
				instance, this.talkManager);
		// The inherited handleRequest receives the strategies handler together with the
		// configuration and DAO taken from the same instance.
		final Results results = handleRequest(handler, configuration, misureDao);
		return JsonHelper.buildMessage(configuration, results, this.talkManager);
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("pdr", this.pdr);
		params.put("min_data_mis", this.minDataMisTxt);
		params.put("max_data_mis", this.maxDataMisTxt);
		params.put("min_data_pub", this.minDataPubTxt);
		params.put("max_data_pub", this.maxDataPubTxt);
		return params;
	}

	@Override
	protected String getReseller() {
		return null;
	}

}
