/*
 * Exports Pno measurements as XML, with the flow type fixed to PNO. execute fetches the items from
 * the handler, grouped by Delibera, and hands them to the inherited export. printItem acts only on
 * items whose flow code equals "PNO" and leaves every other item out silently. A Delibera 65 item
 * goes through ExportXmlHelper with the shared EXTRA_PRINTER; any other item goes through a new
 * PNODatiPodPrinter. Each printed item is recorded as an OK MnoResult in the status's exported Pno
 * list. executePartition ignores the partition.
 */
package biz.pelvadex.prebilling.services.xml.export;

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
import biz.pelvadex.prebilling.web.xml.IsolableServiceStrategy;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

/**
 * Classe che esporta i Pno dal DB
 * 
 */
public class ExportPnoXmlStrategy extends AbstractExportXmlStrategy<Mno> implements IsolableServiceStrategy {

	/**
	 * Shared by all instances and stateless as far as this class uses it; used only on the
	 * Delibera 65 path.
	 */
	private static final ExtraPrinter<Mno> EXTRA_PRINTER = new BasicExtraPrinter<Mno>();
	private final ExportXmlHandler handler;

	/**
	 * Costruisce una strategia di esportazione Pno con i parametri in input
	 * 
	 * @param handler
	 *            gestore delle misure da esportare
	 * @param reseller
	 *            distributore
	 * @param configuration
	 *            configurazione globale
	 * @param talkManager
	 *            gestione dei messaggi da parte delle API di esportazione
	 * @param folderSuffix
	 *            custom folder suffix
	 */
	public ExportPnoXmlStrategy(Funzionalita funzionalita, ExportXmlHandler handler, String reseller,
			PrebillingConfiguration configuration, TalkManager talkManager, String folderSuffix) {
		// Unlike the Pdo strategy, the flow type is not a parameter: every instance exports PNO.
		super(TipoFlusso.PNO, funzionalita, configuration, reseller, talkManager, folderSuffix);
		this.handler = handler;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		ListMap<Delibera, Mno> pnos = handler.getPnos(status);
		return export(pnos, status);
	}

	@Override
	public void printItem(Mno item, ServiceStatus status, PrintWriter writer) {
		// The Mno type is shared with other flows, so the item's own flow code decides whether it
		// belongs here; equals is case-sensitive, so "pno" is skipped.
		String tipoFlusso = item.getCodiceFlusso();
		if (tipoFlusso.equals(TipoFlusso.PNO.name())) {
			String className = getClass().getSimpleName();
			if (item.getDelibera().isDelibera65()) {
				// A new empty set for each item, so nothing is excluded and no exclusions carry
				// over between items.
				Set<String> banned = new HashSet<String>();
				// This overload takes a null and the banned set, and no day or month formats,
				// unlike the one the Pdo strategy calls.
				ExportXmlHelper.printDatiPod(className, item, null, banned, EXTRA_PRINTER, this.configuration, writer,
						this.itEnergyFormat, this.longDataFormat, this.dataFormat);
			} else {
				Map<String, String> misureType = status.getMisureType();
				DatiPodPrinter<Mno> datiPodPrinter = new PNODatiPodPrinter(this.configuration, misureType);
				datiPodPrinter.print(className, item, writer);
			}
			// Reached only for matching items, so skipped items appear neither in the output nor
			// in the status.
			MnoResult result = new MnoResult(item, ErroriElaborazione.OK, "");
			status.addPnoEsportato(result);
		}

	}

	/**
	 * The partition is unused; each call re-runs the full export for the status.
	 */
	@Override
	public boolean executePartition(ServiceStatus status, Partition partition) {
		return execute(status);
	}

}
