/*
 * Serves a request for one XML document as a JSON message. handleRequest builds a
 * XmlSingleStrategiesHandler from the stored id and data type and runs it through the inherited
 * handleRequest with the configuration and DAO. It then reads the handler's XML, turns Windows
 * line endings into plain newlines and passes the text to JsonHelper.buildMessage. getParams
 * exposes the same id and type under the keys id and tipo.
 */
package biz.pelvadex.prebilling.web.xml.single;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.web.common.AbstractRequestHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;

import java.util.LinkedHashMap;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class XmlJsonSingleHandler extends AbstractRequestHandler implements JsonRequestHandler {

	private final String id;
	private final String tipoDato;

	public XmlJsonSingleHandler(String id, String tipoDato, TalkManager talkManager) {
		super("xmldel65", talkManager);
		this.id = id;
		this.tipoDato = tipoDato;
	}

	@Override
	public String handleRequest(final ConfigurationInstance configurationInstance) {
		PrebillingConfiguration configuration = configurationInstance.getConfiguration();
		XmlSingleStrategiesHandler handler = new XmlSingleStrategiesHandler(id, tipoDato, configurationInstance,
				super.talkManager);
		PrebillingDao prebillingDao = configurationInstance.getPrebillingDao();
		handleRequest(handler, configuration, prebillingDao);
		String xml = handler.getXml();
		if (xml != null) {
			// Only CRLF pairs are rewritten, so a lone \r stays in the text. A null XML skips this
			// step and is passed to buildMessage as it is.
			xml = xml.replaceAll("\r\n", "\n");
		}

		return JsonHelper.buildMessage(configuration, xml, null, talkManager);
	}

	@Override
	protected String getReseller() {
		return null;
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", id);
		params.put("tipo", tipoDato);
		return params;
	}
}
