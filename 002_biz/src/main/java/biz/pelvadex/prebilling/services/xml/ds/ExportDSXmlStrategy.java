/*
 * Exports DS records to XML. execute takes the records, grouped by delibera, from the handler and
 * hands them to the inherited export method. printItem writes a record only when its codice flusso
 * is DS. isDelibera65() records use the printDatiPod helper with a basic extra printer, and the
 * others use a PNODatiPodPrinter. Partitioned runs go through executePartition, which repeats the
 * full execute.
 */
package biz.pelvadex.prebilling.services.xml.ds;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.PNODatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.BasicExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;
import biz.pelvadex.prebilling.services.xml.export.AbstractExportXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHandler;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;
import biz.pelvadex.prebilling.web.xml.IsolableServiceStrategy;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class ExportDSXmlStrategy extends AbstractExportXmlStrategy<Mno> implements IsolableServiceStrategy {
	/**
	 * Shared basic printer that adds only an optional DataMisura element.
	 */
	private static final ExtraPrinter<Mno> EXTRA_PRINTER = new BasicExtraPrinter<Mno>();
	private final ExportXmlHandler handler;

	/**
	 * The caller chooses the funzionalita, while the flow type stays DS.
	 */
	public ExportDSXmlStrategy(Funzionalita funzionalita,ExportXmlHandler handler,
			String reseller,
			PrebillingConfiguration configuration,
			TalkManager talkManager, String folderSuffix) {
		super(TipoFlusso.DS,funzionalita,
				configuration, reseller, talkManager,folderSuffix);
		this.handler = handler;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		ListMap<Delibera, Mno> pnos = handler.getDSs(status);
		return export(pnos, status);
	}

	@Override
	public void printItem(Mno item, ServiceStatus status, PrintWriter writer) {
		String tipoFlusso = item.getCodiceFlusso();
		// Records from another flow, for example codice flusso DS2G, are neither printed nor
		// counted as exported, because the result is added inside this branch.
		if (tipoFlusso.equals(TipoFlusso.DS.name())) {
			String className = getClass().getSimpleName();
			if (item.getDelibera().isDelibera65()) {
				Set<String> banned = new HashSet<String>();
				ExportXmlHelper.printDatiPod(className, item, null, banned,
						EXTRA_PRINTER, configuration, writer, itEnergyFormat,
						longDataFormat, dataFormat);
			} else {
				Map<String, String> misureType = status.getMisureType();
				// A new printer is built for each record from the status's measurement types.
				DatiPodPrinter<Mno> datiPodPrinter = new PNODatiPodPrinter(
						configuration, misureType);
				datiPodPrinter.print(className, item, writer);
			}
			MnoResult result = new MnoResult(item, ErroriElaborazione.OK, "");
			status.addPnoEsportato(result);
		}
	}

	@Override
	public boolean executePartition(ServiceStatus status, Partition partition) {
		// Runs the same handler.getDSs lookup as execute, so the records come from the status.
		return execute(status);
	}

}
