package biz.pelvadex.prebilling.services.consumi;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.config.map.ConfigurationInstance;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.util.JsonHelper;
import biz.pelvadex.prebilling.web.common.JsonRequestHandler;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Gestore JSON della richiesta di estrazione dei consumi orari.
 * 
 *
 */
public class ConsumiOrariJsonHandler implements JsonRequestHandler {

	private final List<String> codiciPod;
	private final String dataInizioStr;
	private final String dataFineStr;
	private final String reseller;
	private final TalkManager talkManager;

	/**
	 * Costruttore.
	 * @param codiciPod Codici dei punti.
	 * @param dataInizioStr Data di inizio.
	 * @param dataFineStr Data di fine.
	 * @param reseller Reseller associato al pdp.
	 * @param talkManager Gestore dei messaggi.
	 */
	public ConsumiOrariJsonHandler(
			final List<String> codiciPod, 
			final String dataInizioStr, 
			final String dataFineStr,
			final String reseller,
			final TalkManager talkManager) {
		super();
		this.codiciPod = codiciPod;
		this.dataInizioStr = dataInizioStr;
		this.dataFineStr = dataFineStr;
		this.reseller = reseller;
		this.talkManager = talkManager;
	}

	/**
	 * Gestisce la richiesta.
	 * @param instance  Istanza di configurazione.
	 */
	@Override
	public String handleRequest(ConfigurationInstance instance) throws InvalidParameterValue {
		// verifica le date con il formato alternativo
		DateFormat dateFormat = CommonHelper.getAlternateDateFormat();

		// Both dates are checked in the alternate format before any DAO is fetched, so a rejected
		// date ends the request before the service runs.
		Date dataInizio = ControllerHelper.checkData("datainizio", this.dataInizioStr, dateFormat);
		Date dataFine = ControllerHelper.checkData("datafine", this.dataFineStr, dateFormat);

		// parametri di configurazione, gestore dell'elaborazione
		PrebillingDao prebillingDao = instance.getPrebillingDao();
		GiadaDao giadaDao = instance.getGiadaDao();
		MisureDao misureDao = instance.getMisureDao();
		PrebillingConfiguration configuration = instance.getConfiguration();

		// crea il servizio ed esegue il processo
		ConsumiOrariService service = new ConsumiOrariService(
				this.codiciPod, 
				dataInizio, 
				dataFine, 
				this.reseller,
				prebillingDao, 
				giadaDao, 
				misureDao, 
				configuration, 
				this.talkManager,
				false);
		// Runs all points synchronously. Errors for single points are added to talkManager, not
		// thrown.
		service.execute(); // estrae i consumi

		// preleva il file prodotto dal servizio
		File file = service.getFile();

		// The same talkManager passed to the service is handed over here, so per-point messages
		// reach the response.
		return JsonHelper.buildMessage(configuration, service, file, this.talkManager);
	}

}
