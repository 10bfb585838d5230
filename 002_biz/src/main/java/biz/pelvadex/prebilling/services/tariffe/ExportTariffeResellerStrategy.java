/*
 * Writes the reseller tariff export. For each company in the source map it builds a per-company
 * tariff map, checks it, records it on the shared status, prints it to the export file and, when
 * configured, writes detail files. It fills the getTariffe and getFolder hooks of
 * AbstractExportTariffeStrategy.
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

public class ExportTariffeResellerStrategy extends AbstractExportTariffeStrategy {

	public ExportTariffeResellerStrategy(boolean fixingSwap, int anno, Month mese, Date dataMax,
			TipoCalcolo tipo, PrebillingConfiguration configuration, TalkManager talkManager) {
		super(fixingSwap, anno, mese, dataMax, Destinatari.RESELLER, 
				tipo, configuration, talkManager);
	}

	@Override
	protected void exportTariffe(ListMap<String, TariffaMultiApplicazione> mappaTariffe, String fileName,
			ServiceStatus status) throws IOException {
		String idEsecuzione = status.getIdEsecuzione();
		for (Map.Entry<String, List<TariffaMultiApplicazione>> entryTariffeAzienda : mappaTariffe.entrySet()) {
			String azienda = entryTariffeAzienda.getKey();
			List<TariffaMultiApplicazione> listaTariffeAzienda = entryTariffeAzienda.getValue();
			// A LinkedHashMap keeps entries in the order fillTariffe inserts them, so printed rows
			// follow that order.
			Map<String, TariffeMesePod> mappaTariffeAzienda = new LinkedHashMap<>();
			fillTariffe(listaTariffeAzienda, mappaTariffeAzienda);
			// The same map instance is checked, then stored on the status, then printed, so all
			// three steps see one set of data.
			checkDettagli(mappaTariffeAzienda, status);
			status.addTariffeElaborateReseller(mappaTariffeAzienda);
			printTariffe(azienda, mappaTariffeAzienda, fileName, status);
			// Detail output is optional and is decided per company by hasDettaglioReseller.
			if (configuration.hasDettaglioReseller()) {
				File parent = ConfigurationHelper.getResellerTmpFolder(configuration, idEsecuzione,
						azienda, Funzionalita.TARIFFE, "");
				printDettagliTariffe(mappaTariffeAzienda, parent, true);
			}
		}
	}

	@Override
	protected ListMap<String, TariffaMultiApplicazione> getTariffe(ServiceStatus status) {
		// The source map is read from the shared status and is keyed by company, as exportTariffe
		// expects.
		return status.getTariffeMedieMensiliReseller();
	}

	@Override
	protected File getFolder(String idEsecuzione, String azienda) {
		return ConfigurationHelper.getResellerTmpImportFolder(configuration, idEsecuzione,
				azienda, Funzionalita.TARIFFE);
	}

}
