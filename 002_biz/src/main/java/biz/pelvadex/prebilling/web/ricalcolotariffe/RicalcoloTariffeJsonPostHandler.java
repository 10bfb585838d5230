/*
 * Handles the JSON request for a tariff recalculation over a range of months. The constructor
 * keeps the raw range text and the options. handleRequest turns them into a
 * RicalcoloTariffeStrategiesHandler and runs it through the inherited handleRequest with the
 * configuration and prebilling DAO. It then feeds the returned Results to JsonHelper to build the
 * JSON reply. The range text is parsed only later, inside the strategies handler.
 */
package biz.pelvadex.prebilling.web.ricalcolotariffe;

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
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class RicalcoloTariffeJsonPostHandler extends AbstractRequestHandler implements JsonRequestHandler {

	private String inizio;
	private String fine;
	private TipoCalcolo tipo;
	private Destinatari destinatari;
	private List<String> pods; // NOPMD
	private String reseller;
	private boolean scivoloEnabled;
	private boolean scivoloForced;
	private final TipoTrattamento tipoTrattamento;
	private final boolean bloccoIndice;

	public RicalcoloTariffeJsonPostHandler(String inizio, String fine, List<String> pods, String reseller,
			TipoCalcolo tipo, Destinatari destinatari, boolean scivoloEnabled, boolean scivoloForced,
			TipoTrattamento tipoTrattamento, boolean bloccoIndice,TalkManager talkManager) {
		super("ricalcolotariffe", talkManager);
		this.inizio = inizio; // <-- String!
		this.fine = fine; // <-- String!
		this.reseller = reseller;
		this.tipo = tipo;
		this.destinatari = destinatari;
		this.pods = pods;
		this.scivoloEnabled = scivoloEnabled;
		this.scivoloForced = scivoloForced;
		// A null treatment type is replaced by TipoTrattamento.BOTH here. The strategies handler
		// stores the value as given, so it never receives null from this class.
		this.tipoTrattamento = tipoTrattamento == null ? TipoTrattamento.BOTH : tipoTrattamento ;
		this.bloccoIndice = bloccoIndice;
	}

	@Override
	public String handleRequest(ConfigurationInstance configurationInstance) {
		PrebillingConfiguration configuration = configurationInstance.getConfiguration();
		StrategiesHandler handler = new RicalcoloTariffeStrategiesHandler(inizio, fine, pods, reseller, tipo,
				destinatari,scivoloEnabled,scivoloForced, tipoTrattamento,bloccoIndice, configurationInstance,talkManager);
		PrebillingDao prebillingDao = configurationInstance.getPrebillingDao();
		Results results = handleRequest(handler, configuration, prebillingDao);
		return JsonHelper.buildMessage(configuration, results, talkManager);
	}

	@Override
	protected String getReseller() {
		// Unlike the riallineamento handlers, this hook returns the reseller passed with the
		// request instead of null.
		return reseller;
	}

	@Override
	protected LinkedHashMap<String, Object> getParams() {
		// Keys follow the request's own names, such as scivolo, forzato and blocco_indice, rather
		// than the field names.
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("inizio", inizio);
		params.put("fine", fine);
		params.put("tipo", tipo);
		// Only the first ten pods are recorded. With 25 pods, Math.min(10, 25) keeps indexes 0 to
		// 9; with 4 pods, all 4 are kept.
		params.put("pod", pods.subList(0, Math.min(10, pods.size())));
		params.put("destinatari", destinatari);
		params.put("scivolo", scivoloEnabled);
		params.put("forzato", scivoloForced);
		params.put("trattamento", tipoTrattamento);
		params.put("blocco_indice", bloccoIndice);
		return params;
	}
}
