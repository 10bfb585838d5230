/*
 * Answers the activation request. It builds an AttivazioniStrategiesHandler from the configuration
 * instance, runs it through the inherited handleRequest with the configuration and the prebilling
 * DAO, and turns the resulting Results into a JSON message with JsonHelper. No reseller and no
 * parameters are supplied.
 */
package biz.pelvadex.prebilling.services.attivazioni;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.util.Results;
import biz.pelvadex.prebilling.web.common.AbstractRequestHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.StrategiesHandler;

import java.util.LinkedHashMap;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class AttivazioniHandler extends AbstractRequestHandler implements JsonRequestHandler {

	public AttivazioniHandler(TalkManager talkManager) {
		// The function name is the lowercase name of the ATTIVAZIONI enum constant.
		super(Funzionalita.ATTIVAZIONI.name().toLowerCase(), talkManager);
	}

	@Override
	public String handleRequest(ConfigurationInstance instance) {

		PrebillingConfiguration configuration = instance.getConfiguration();
		StrategiesHandler handler = new AttivazioniStrategiesHandler(instance, talkManager);
		PrebillingDao prebillingDao = instance.getPrebillingDao();

		Results results = handleRequest(handler, configuration, prebillingDao);

		return JsonHelper.buildMessage(configuration, results, talkManager);
	}

	@Override
	protected String getReseller() {
		// nessun reseller
		return null;
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		// nessun parametro
		return new LinkedHashMap<String, Object>();
	}

}
