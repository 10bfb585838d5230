/*
 * Exports correction (rettifiche) Mno items for a flow type the caller supplies, with items taken
 * from the handler's getRnos. The class does not implement IsolableServiceStrategy, so it has no
 * executePartition. For Delibera 65 items, printItem uses a RettificaExtraPrinter that wraps a
 * BasicExtraPrinter. Any other item needs four extra lookups on the handler for each item before a
 * RettificheDatiPodPrinter is built. Each item ends as an OK MnoResult in the status's exported
 * Rno list.
 */
package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.RettificheDatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.BasicExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.RettificaExtraPrinter;

import java.io.PrintWriter;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class ExportRettificheXmlStrategy extends AbstractExportXmlStrategy<Mno> {

	private ExportXmlHandler handler;
	/**
	 * Decorator chain: the correction printer wraps a basic printer, and one static instance
	 * serves all strategies.
	 */
	private final static ExtraPrinter<Mno> EXTRA_PRINTER = new RettificaExtraPrinter<Mno>(new BasicExtraPrinter<Mno>());

	public ExportRettificheXmlStrategy(TipoFlusso tipo, Funzionalita funzionalita, ExportXmlHandler handler,
			String reseller, PrebillingConfiguration configuration, TalkManager talkManager, String folderSuffix) {
		super(tipo, funzionalita, configuration, reseller, talkManager, folderSuffix);
		this.handler = handler;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		// The items come from getRnos whatever flow type was passed to the constructor.
		ListMap<Delibera, Mno> rnos = handler.getRnos(status);
		return export(rnos, status);
	}

	@Override
	public void printItem(Mno item, ServiceStatus status, PrintWriter writer) {
		String className = this.getClass().getSimpleName();
		Delibera delibera = item.getDelibera();
		if (delibera.isDelibera65()) {
			// A new, empty set for each item, so the helper excludes nothing.
			Set<String> banned = new HashSet<String>();
			ExportXmlHelper.printDatiPod(className, item, null, banned, EXTRA_PRINTER, this.configuration, writer,
					this.itEnergyFormat, this.longDataFormat, this.dataFormat);
		} else {
			Map<String, String> misureType = status.getMisureType();
			// These four handler calls run once per printed item, so the handler's lookup cost
			// grows with the number of items; only the RilGiorno lookup takes the status.
			RilGiorno rilgiorno = handler.getRilGiorno(item, status);
			String potMax = handler.getPotMax(item);
			Date dataPrest = handler.getDataPrest(item);
			String codPratSII = handler.getCodPratSii(item);
			// The second constructor argument is passed as null.
			DatiPodPrinter<Mno> datiPodPrinter = new RettificheDatiPodPrinter(potMax, null, dataPrest, codPratSII,
					rilgiorno, this.configuration, misureType);
			datiPodPrinter.print(className, item, writer);
		}
		// Recorded only after printing succeeds; a thrown exception leaves the item unrecorded.
		MnoResult result = new MnoResult(item, ErroriElaborazione.OK, "");
		status.addRnoEsportato(result);
	}

}
