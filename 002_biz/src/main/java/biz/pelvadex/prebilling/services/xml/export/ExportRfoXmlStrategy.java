/*
 * Exports correction Pdo items (Rfo) for a flow type the caller supplies. execute fetches them
 * from the handler's getRfos, grouped by Delibera, and passes them to the inherited export.
 * printItem prints a Delibera 65 item through ExportXmlHelper, using a correction extra printer
 * and the inherited day, month, energy and date formats. It prints every other item through a new
 * RFODatiPodPrinter, then adds an OK PdoResult to the status's exported Rfo list. The class has no
 * partition support.
 */
package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.PdoResult;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.RFODatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.BasicExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.RettificaExtraPrinter;

import java.io.PrintWriter;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class ExportRfoXmlStrategy extends AbstractExportXmlStrategy<Pdo> {

	private ExportXmlHandler handler;
	/**
	 * A RettificaExtraPrinter wrapping a BasicExtraPrinter, shared by all instances; used only for
	 * Delibera 65.
	 */
	private static final ExtraPrinter<Pdo> EXTRA_PRINTER = new RettificaExtraPrinter<Pdo>(new BasicExtraPrinter<Pdo>());

	public ExportRfoXmlStrategy(TipoFlusso flusso, Funzionalita funzionalita, String reseller,
			ExportXmlHandler handler, PrebillingConfiguration configuration, TalkManager talkManager,
			String folderSuffix) {
		// Unlike Pno, Rnv and Rsn, the flow type is a parameter and is passed on to the superclass
		// as given.
		super(flusso, funzionalita, configuration, reseller, talkManager, folderSuffix);
		this.handler = handler;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		ListMap<Delibera, Pdo> rfos = handler.getRfos(status);
		return export(rfos, status);
	}

	@Override
	public void printItem(Pdo item, ServiceStatus status, PrintWriter writer) {
		// getClass gives the runtime class, so a subclass's own simple name is what gets printed.
		Class<? extends ExportRfoXmlStrategy> strategyClass = this.getClass();
		String className = strategyClass.getSimpleName();
		// This uses the same helper overload as the Pdo strategy, with day and month formats, but
		// with the correction extra printer.
		if (item.getDelibera().isDelibera65()) {
			ExportXmlHelper.printDatiPod(className, item, EXTRA_PRINTER, this.configuration, writer, giornoFormat,
					meseFormat, itEnergyFormat, longDataFormat, dataFormat);
		} else {
			Map<String, String> misureType = status.getMisureType();
			// A new printer for each item, built from the status's current measure-type map.
			DatiPodPrinter<Pdo> datiPodPrinter = new RFODatiPodPrinter(this.configuration, misureType);
			datiPodPrinter.print(className, item, writer);
		}
		// Added after printing; if printing fails, the item is not counted as exported.
		PdoResult result = new PdoResult(item, ErroriElaborazione.OK, "");
		status.addRfoEsportato(result);
	}

}
