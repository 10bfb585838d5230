/*
 * Handles the filtered JSON request. Raw parameter strings are kept as given and parsed only when
 * handleRequest runs. There, FiltriXmlDefault validates them, a strategies handler is built with
 * the resulting filters and passed to the inherited handleRequest, and the Results become the JSON
 * message. getParams reports the same raw values, unparsed.
 */
package biz.pelvadex.prebilling.web.xml.filtri;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.util.Results;
import biz.pelvadex.prebilling.web.common.AbstractRequestHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.StrategiesHandler;

import java.util.LinkedHashMap;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class XmlJsonFilterHandler extends AbstractRequestHandler implements JsonRequestHandler {

	private final String reseller;
	private final String[] flussi;
	private final String raccolta;
	private final String stato;
	private final String statoEsportazione;
	private final String dataInizio;
	private final String dataFine;
	private final String pod;
	
	public XmlJsonFilterHandler(
			final String reseller, 
			final String[] flussi,
			final String raccolta,
			final String stato,
			final String statoEsportazione,
			final String dataInizio,
			final String dataFine,
			final String pod,
			final TalkManager talkManager) {
		super("xmldel65", talkManager);
		this.reseller = reseller;
		this.flussi = flussi;
		this.raccolta = raccolta;
		this.stato = stato;
		this.statoEsportazione = statoEsportazione;
		this.dataInizio = dataInizio;
		this.dataFine = dataFine;
		this.pod = pod;
	}

	@Override
	public String handleRequest(final ConfigurationInstance configurationInstance) throws InvalidParameterValue {
		// Validation happens here, before any handler exists, so a bad stato throws
		// InvalidParameterValue to the caller and no strategy runs.
		final FiltriXml filtri = new FiltriXmlDefault(this.flussi, this.raccolta, this.stato,
				this.statoEsportazione, this.dataInizio, this.dataFine, this.pod);
		final PrebillingConfiguration configuration = configurationInstance.getConfiguration();
		final StrategiesHandler handler = new XmlFilterStrategiesHandler(this.reseller, filtri, configurationInstance,
				this.talkManager);
		final PrebillingDao prebillingDao = configurationInstance.getPrebillingDao();
		final Results results = this.handleRequest(handler, configuration, prebillingDao);
		return JsonHelper.buildMessage(configuration, results, this.talkManager);
	}
	
	@Override
	protected LinkedHashMap<String, Object> getParams() {
		// A LinkedHashMap keeps keys in insertion order. Values are the unvalidated request
		// strings, so a null stays null here even though FiltriXmlDefault would default it.
		final LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("data_inizio", this.dataInizio);
		params.put("data_fine", this.dataFine);
		params.put("stato", this.stato);
		params.put("stato_esportazione", this.statoEsportazione);
		params.put("raccolta", this.raccolta);
		params.put("pod", this.pod);
		// The array itself is stored rather than a set, so duplicates and a null array appear
		// exactly as received.
		params.put("cod_flusso", this.flussi);
		return params;
	}

	@Override
	protected String getReseller() {
		return this.reseller;
	}
}
