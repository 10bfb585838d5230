/*
 * Runs the tariffe workflow for a JSON request. The constructor stores the request options.
 * handleRequest forwards all ten of them, with the configuration instance and talkManager, to a
 * new TariffeStrategiesHandler. It then passes that handler, with the configuration and
 * PrebillingDao, to the inherited handleRequest and returns the JsonHelper message built from the
 * Results. getReseller and getParams expose the same stored values to the base class.
 */
package biz.pelvadex.prebilling.web.tariffe;

import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;
import biz.pelvadex.prebilling.services.tariffe.TipoCalcolo;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.util.Results;
import biz.pelvadex.prebilling.web.common.AbstractRequestHandler;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;
import biz.pelvadex.prebilling.web.common.StrategiesHandler;

import java.util.LinkedHashMap;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class TariffeJsonPostHandler extends AbstractRequestHandler implements JsonRequestHandler {
	
	private String anno;
	private String mese;
	private TipoCalcolo tipo;
	private Destinatari destinatari;
	private String codicePod;
	private boolean scivoloEnabled;
	private boolean scivoloForced;
	private final TipoTrattamento tipoTrattamento;
	private String reseller;
	private final boolean bloccoIndice;
	
	public TariffeJsonPostHandler(String anno, String mese, TipoCalcolo tipo, Destinatari destinatari, String codicePod,
			boolean scivoloEnabled, boolean scivoloForced, TipoTrattamento tipoTrattamento, String reseller, boolean bloccoIndice, TalkManager talkManager) {
		super("tariffe", talkManager);
		this.anno = anno;
		this.mese = mese;
		this.tipo = tipo;
		this.destinatari = destinatari;
		this.codicePod = codicePod;
		this.scivoloEnabled = scivoloEnabled;
		this.scivoloForced = scivoloForced;
		// A null treatment defaults to BOTH, so neither the strategies handler nor the
		// "trattamento" parameter ever sees null.
		this.tipoTrattamento = tipoTrattamento == null ? TipoTrattamento.BOTH : tipoTrattamento;
		this.reseller = reseller;
		this.bloccoIndice = bloccoIndice;
	}
	
	@Override
	public String handleRequest(ConfigurationInstance configurationInstance) {
		PrebillingConfiguration configuration = configurationInstance.getConfiguration();
		StrategiesHandler handler = new TariffeStrategiesHandler(anno, mese, tipo, destinatari, codicePod, scivoloEnabled, scivoloForced, tipoTrattamento, reseller, bloccoIndice, configurationInstance, talkManager);
		PrebillingDao prebillingDao = configurationInstance.getPrebillingDao();
		Results results = handleRequest(handler, configuration, prebillingDao);
		return JsonHelper.buildMessage(configuration, results, talkManager);
	}
	
	@Override
	protected String getReseller() {
		// The reseller is returned exactly as received, which may be null.
		return reseller;
	}
	@Override
	protected LinkedHashMap<String, Object> getParams() {
		// Insertion order fixes the key order. Several keys differ from the field names: codicePod
		// goes under "pod", scivoloEnabled under "scivolo", scivoloForced under "forzato",
		// tipoTrattamento under "trattamento" and bloccoIndice under "blocco_indice". The reseller
		// is not included here.
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("anno", anno);
		params.put("mese", mese);
		params.put("tipo", tipo);
		params.put("destinatari", destinatari);
		params.put("pod", codicePod);
		params.put("scivolo", scivoloEnabled);
		params.put("forzato", scivoloForced);
		params.put("trattamento", tipoTrattamento);
		params.put("blocco_indice", bloccoIndice);
		return params;
	}
	
}
