/*
 * Exports Pdo measurements as XML for a flow type chosen by the caller. execute asks the handler
 * for the Pdo items, grouped by Delibera in a ListMap, and passes them to the inherited export.
 * printItem writes one item to the given writer through one of two printers, chosen by whether its
 * Delibera is 65, and then records an OK PdoResult on the status. executePartition ignores its
 * partition and runs the same full export.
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
import biz.pelvadex.prebilling.services.xml.d479.PDODatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.BasicExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;
import biz.pelvadex.prebilling.web.xml.IsolableServiceStrategy;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.io.PrintWriter;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

/**
 * 
 * Serve ad esportare i PDO.
 * 
 */
public class ExportPdoXmlStrategy extends AbstractExportXmlStrategy<Pdo> implements IsolableServiceStrategy {

	/**
	 * Static, so all instances share it; only the Delibera 65 branch of printItem uses it.
	 */
	private final static ExtraPrinter<Pdo> EXTRA_PRINTER = new BasicExtraPrinter<Pdo>();
	private ExportXmlHandler handler;

	/**
	 * The parameter order differs from the superclass constructor, so the flow type and the
	 * funzionalita are swapped when passed on; the flow type is not fixed here.
	 */
	public ExportPdoXmlStrategy(Funzionalita funzionalita, TipoFlusso tipo, String reseller, ExportXmlHandler handler,
			PrebillingConfiguration configuration, TalkManager talkManager, String folderSuffix) {
		super(tipo, funzionalita, configuration, reseller, talkManager, folderSuffix);
		this.handler = handler;

	}

	@Override
	public boolean execute(ServiceStatus status) {
		ListMap<Delibera, Pdo> pdos = handler.getPdos(status);
		return export(pdos, status);
	}

	@Override
	public void printItem(Pdo item, ServiceStatus status, PrintWriter writer) {
		// The runtime simple name goes to both printers, so a subclass would print its own name
		// rather than "ExportPdoXmlStrategy".
		String className = this.getClass().getSimpleName();
		// Delibera 65 items go through ExportXmlHelper with the inherited day, month, energy and
		// date formats; all other items get a new PDODatiPodPrinter.
		if (item.getDelibera().isDelibera65()) {
			ExportXmlHelper.printDatiPod(className, item, EXTRA_PRINTER, this.configuration, writer, giornoFormat,
					meseFormat, itEnergyFormat, longDataFormat, dataFormat);
		} else {
			Map<String, String> misureType = status.getMisureType();
			// The printer is rebuilt for each item from the current status's measure-type map, so
			// map changes between items are picked up.
			DatiPodPrinter<Pdo> datiPodPrinter = new PDODatiPodPrinter(this.configuration, misureType);
			datiPodPrinter.print(className, item, writer);
		}
		// The result is added only after printing returns; if printing throws, nothing is recorded
		// for this item.
		PdoResult result = new PdoResult(item, ErroriElaborazione.OK, "");
		status.addPdoEsportato(result);
	}

	/**
	 * The partition argument is unused, so every call re-exports everything the handler returns
	 * for the status.
	 */
	@Override
	public boolean executePartition(ServiceStatus status, Partition partition) {
		return execute(status);
	}

}
