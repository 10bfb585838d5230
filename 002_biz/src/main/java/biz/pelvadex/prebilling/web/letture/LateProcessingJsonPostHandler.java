/*
 * Handles the JSON post that starts late processing. Three parallel text lists give, index by
 * index, a service code, its delay and its deviation, and these are parsed into
 * SpecificaPrestazione entries keyed by service code. The map, the reseller and the single pod
 * feed a LateProcessingStrategiesHandler, which the inherited handleRequest runs, and the Results
 * become the JSON reply. getParams reports the raw request values under their field names.
 */
package biz.pelvadex.prebilling.web.letture;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.util.Results;
import biz.pelvadex.prebilling.web.common.AbstractRequestHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.StrategiesHandler;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

@SuppressWarnings("unused")
public class LateProcessingJsonPostHandler
		extends AbstractRequestHandler
		implements JsonRequestHandler {

	private final List<String> prestazioniTxt;
	private final List<String> ritardiTxt;
	private final List<String> scostamentiTxt;
	private final String reseller;
	private final String onlyPod;

	public LateProcessingJsonPostHandler(List<String> prestazioniTxt, List<String> ritardiTxt, List<String> scostamentiTxt, String reseller, String onlyPod, TalkManager talkManager) {
		super("letture", talkManager);
		this.prestazioniTxt = prestazioniTxt;
		this.ritardiTxt = ritardiTxt;
		this.scostamentiTxt = scostamentiTxt;
		this.reseller = reseller;
		this.onlyPod = onlyPod;
	}

	@Override
	public String handleRequest(ConfigurationInstance instance) throws InvalidParameterValue {
		PrebillingConfiguration configuration = instance.getConfiguration();
		int size = prestazioniTxt.size();
		// Entry i of each list belongs together, so the lists must have equal sizes. A mismatch
		// such as 3 codes with 2 delays is reported as an invalid "prestazione" parameter.
		if(size != ritardiTxt.size() || size != scostamentiTxt.size())
			throw new InvalidParameterValue("prestazione","");
		Map<String,SpecificaPrestazione> prestazioni = new HashMap<String,SpecificaPrestazione>();
		// Any exception in the loop, such as "5a" given as a delay, is reported as the same
		// invalid "prestazione" parameter.
		try {
			for(int index=0; index < prestazioniTxt.size(); index++) {
				String prestazione = prestazioniTxt.get(index);
				int ritardo = Integer.parseInt(ritardiTxt.get(index));
				int scostamento = Integer.parseInt(scostamentiTxt.get(index));
				// A repeated service code overwrites the earlier entry: codes "A","A" with delays
				// "1","2" leave A with delay 2.
				prestazioni.put(prestazione, new SpecificaPrestazione(prestazione,ritardo,scostamento));
			}
		}
		catch(Exception exc) {
			throw new InvalidParameterValue("prestazione","");
		}
		StrategiesHandler handler = new LateProcessingStrategiesHandler(prestazioni, reseller, onlyPod, instance, talkManager);
		PrebillingDao prebillingDao = instance.getPrebillingDao();
		// The inherited handleRequest runs the strategies from the handler with this instance's
		// configuration and prebilling DAO.
		Results results = handleRequest(handler, configuration,prebillingDao);
		return JsonHelper.buildMessage(configuration,results,talkManager);

	}

	protected String getReseller() {
		return reseller;
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		LinkedHashMap<String,Object> params = new LinkedHashMap<String,Object>();
		params.put("prestazione",prestazioniTxt);
		params.put("ritardo",ritardiTxt);
		params.put("scostamento",scostamentiTxt);
		// The raw strings are reported here, not the parsed numbers, and onlyPod is included as
		// received.
		params.put("pod",onlyPod);
		return params;
	}
}
