/*
 * Writes the dispatcher's monthly average tariffs to export files. exportTariffe merges the tariff
 * lists into one map keyed by string, checks their details, and stores the map in the status as
 * processed dispatcher tariffs. It then prints the summary file and, when the configuration asks
 * for it, the detail files in the dispatcher's temporary folder. getTariffe and getFolder give the
 * inherited export logic the dispatcher's tariffs from the status and its import folder.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

/**
 * @see AbstractExportTariffeStrategy
 */
public class ExportTariffeDispatcherStrategy extends AbstractExportTariffeStrategy {

	public ExportTariffeDispatcherStrategy(boolean fixingSwap, int anno, Month mese, Date dataMax, TipoCalcolo tipo,
			PrebillingConfiguration configuration, TalkManager talkManager) {
		super(fixingSwap, anno, mese, dataMax, Destinatari.DISPATCHER, tipo, configuration, talkManager);
	}
	
	@Override
	public void exportTariffe(ListMap<String,TariffaMultiApplicazione> tariffe, String fileName, ServiceStatus status) throws IOException {
		String idEsecuzione = status.getIdEsecuzione();
		// The LinkedHashMap keeps the order in which the lists are merged.
		Map<String,TariffeMesePod> mappaTariffe = buildMappaTariffe(tariffe);
		// Checking comes before storing and printing, so the status and both outputs get the
		// checked map.
		checkDettagli(mappaTariffe, status);
		status.addTariffeElaborateDispatcher(mappaTariffe);
		
		printTariffe("dispatcher", mappaTariffe, fileName, status);
		if (configuration.hasDettaglioDispatcher()) {
			File parent = ConfigurationHelper.getDispatcherTmpFolder(configuration, idEsecuzione, Funzionalita.TARIFFE);
			// Creates any missing folders before the detail files are written.
			parent.mkdirs();
			printDettagliTariffe(mappaTariffe, parent, false);
		}

	}
	
	private Map<String,TariffeMesePod> buildMappaTariffe(ListMap<String,TariffaMultiApplicazione> mappaTariffe) {
		Map<String,TariffeMesePod> tariffeMese = new LinkedHashMap<>(); 
		for (List<TariffaMultiApplicazione> tariffeMedieMensili: mappaTariffe) {
			fillTariffe(tariffeMedieMensili, tariffeMese);
		}
		return tariffeMese;
	}

	@Override
	protected ListMap<String, TariffaMultiApplicazione> getTariffe(ServiceStatus status) {
		return status.getTariffeMedieMensiliDispatcher();
	}
	
	@Override
	protected File getFolder(String idEsecuzione, String azienda) {
		// The company argument is not used; the folder depends only on the configuration and the
		// execution id.
		return ConfigurationHelper.getDispatcherTmpImportFolder(configuration, idEsecuzione, Funzionalita.TARIFFE);
	}

}
