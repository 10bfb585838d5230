/*
 * Exports RTR2G measurements under D479 to XML. execute takes the list from the status and hands
 * it to the inherited export. printItem prints each item through RTR2GRDatiPodPrinter and records
 * it on the status as exported with OK. No daily-reading maps are loaded, so no per-item lookup
 * happens before printing.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.xml.RTR2GRDatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.export.AbstractExportXmlStrategy;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ExportRtr2GRXmlStrategy extends AbstractExportXmlStrategy<Mno> {

	public ExportRtr2GRXmlStrategy(TipoFlusso tipo, Funzionalita funzionalita, String reseller,
			PrebillingConfiguration configuration, TalkManager talkManager, String folderSuffix) {
		super(tipo, funzionalita, configuration, reseller, talkManager, folderSuffix);
	}

	@Override
	public boolean execute(ServiceStatus status) {
		List<Mno> rfos2gR = status.getRtr2GXml();
		return export(Delibera.D479, rfos2gR, status);
	}

	@Override
	public void printItem(Mno item, ServiceStatus status, PrintWriter writer) {
		Class<? extends ExportRtr2GRXmlStrategy> thisClass = getClass();
		String className = thisClass.getSimpleName();

		Map<String, String> misureType = status.getMisureType();
		// A new printer per item, built with null as its first argument, the configuration, and
		// the measurement types that GetMisureTypeStrategy stores on the status.
		DatiPodPrinter<Mno> datiPodPrinter = new RTR2GRDatiPodPrinter(null, configuration, misureType);
		datiPodPrinter.print(className, item, writer);

		// registra il risultato esportato
		MnoResult result = new MnoResult(item, ErroriElaborazione.OK, "");
		// Results go to the RT list of the status, separate from the lists used by the other
		// strategies here.
		status.addRtEsportato(result);
	}
}
