/*
 * Exports Rnv Mno items, with the flow type fixed to RNV and items taken from the handler's
 * getRnvs. It is the counterpart of ExportRsnXmlStrategy. The two share RNVRSNDatiPodPrinter for
 * items whose Delibera is not 65 and the same helper overload for Delibera 65 items. They differ
 * in the extra printer, here a RettificaVolturaExtraPrinter, and in where the result goes: an OK
 * MnoResult in the status's exported Rnv list. The class has no partition support.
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
import biz.pelvadex.prebilling.services.xml.d479.RNVRSNDatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.BasicExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.RettificaVolturaExtraPrinter;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

/**
 * @see ExportRsnXmlStrategy
 * 
 */
public class ExportRnvXmlStrategy extends AbstractExportXmlStrategy<Mno> {

	private ExportXmlHandler handler;
	/**
	 * This wraps a BasicExtraPrinter and, unlike the Rsn strategy's printer, is not created with a
	 * type argument; it is shared statically and used only for Delibera 65 items.
	 */
	private final static ExtraPrinter<Mno> EXTRA_PRINTER = new RettificaVolturaExtraPrinter(
			new BasicExtraPrinter<Mno>());

	
	public ExportRnvXmlStrategy(Funzionalita funzionalita, ExportXmlHandler handler, String reseller,
			PrebillingConfiguration configuration, TalkManager talkManager, String folderSuffix) {
		// The flow type is always RNV; callers cannot choose it.
		super(TipoFlusso.RNV, funzionalita, configuration, reseller, talkManager, folderSuffix);
		this.handler = handler;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		ListMap<Delibera, Mno> items = handler.getRnvs(status);
		return export(items, status);
	}

	@Override
	public void printItem(Mno item, ServiceStatus status, PrintWriter writer) {
		String className = this.getClass().getSimpleName();
		if (item.getDelibera().isDelibera65()) {
			// Empty and new for each item, so the helper excludes nothing for this item.
			Set<String> banned = new HashSet<String>();
			ExportXmlHelper.printDatiPod(className, item, null, banned, EXTRA_PRINTER, this.configuration, writer,
					this.itEnergyFormat, this.longDataFormat, this.dataFormat);
		} else {
			Map<String, String> misureType = status.getMisureType();
			// This printer class is shared with the Rsn strategy, so changing it affects both
			// flows.
			DatiPodPrinter<Mno> datiPodPrinter = new RNVRSNDatiPodPrinter(this.configuration, misureType);
			datiPodPrinter.print(className, item, writer);
		}
		// Only items that printed without throwing reach this line and are counted as exported Rnv
		// items.
		MnoResult result = new MnoResult(item, ErroriElaborazione.OK, "");
		status.addRnvEsportato(result);

	}

}
