/*
 * Handles the unfiltered JSON request. It builds a strategies handler with a FiltriXmlNull, so no
 * flow, state, date or pod restriction applies. It runs that handler through the inherited
 * handleRequest with the configuration and DAO from the instance, then turns the Results into the
 * JSON message text.
 */
package biz.pelvadex.prebilling.web.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.util.Results;
import biz.pelvadex.prebilling.web.common.AbstractRequestHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.StrategiesHandler;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXmlNull;
import biz.pelvadex.prebilling.web.xml.filtri.XmlFilterStrategiesHandler;

import java.util.LinkedHashMap;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class XmlJsonPostHandler extends AbstractRequestHandler implements JsonRequestHandler {

	private final String reseller;
	
	public XmlJsonPostHandler(final String reseller, final TalkManager talkManager) {
		super("xmldel65", talkManager);
		this.reseller = reseller;
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		// This endpoint takes no request parameters, so an empty map is returned.
		return new LinkedHashMap<>();
	}

	@Override
	protected String getReseller() {
		return this.reseller;
	}

	@Override
	public String handleRequest(final ConfigurationInstance configurationInstance) {
		final PrebillingConfiguration configuration = configurationInstance.getConfiguration();
		final FiltriXmlNull filtri = new FiltriXmlNull();
		// The reseller given at construction and the inherited talkManager go into the same
		// handler type that the filtered endpoint uses.
		final StrategiesHandler handler = new XmlFilterStrategiesHandler(this.reseller, filtri, configurationInstance, this.talkManager);
		final PrebillingDao prebillingDao = configurationInstance.getPrebillingDao();
		final Results results = this.handleRequest(handler, configuration, prebillingDao);
		return JsonHelper.buildMessage(configuration, results, this.talkManager);
	}
}
