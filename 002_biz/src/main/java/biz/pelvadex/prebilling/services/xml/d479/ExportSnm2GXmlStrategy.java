/*
 * Exports SNM2G measurements under D479 to XML. execute fetches the list through the handler and
 * passes it to the inherited export. printItem prints each item through an SNM2GDatiPodPrinter
 * built from the configuration and the status's measurement types, then records it on the status
 * as exported with OK.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.export.AbstractExportXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHandler;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ExportSnm2GXmlStrategy extends AbstractExportXmlStrategy<Mno> {
	private final ExportXmlHandler handler;

	public ExportSnm2GXmlStrategy(Funzionalita funzionalita, ExportXmlHandler handler, String reseller,
			PrebillingConfiguration configuration, TalkManager talkManager, String folderSuffix) {
		// The flow type is fixed here, unlike the RFO2G and RTR2G strategies, which receive it
		// from the caller.
		super(TipoFlusso.SNM2G, funzionalita, configuration, reseller, talkManager, folderSuffix);
		this.handler = handler;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		List<Mno> snms = handler.getSnms2g(status);
		return export(Delibera.D479, snms, status);
	}

	@Override
	public void printItem(Mno item, ServiceStatus status, PrintWriter writer) {
		Class<? extends ExportSnm2GXmlStrategy> thisClass = getClass();
		String className = thisClass.getSimpleName();

		Map<String, String> misureType = status.getMisureType();
		// Unlike the 2G and RFO2G printers, this one gets no RilGiorno, since no daily-reading
		// maps are loaded for SNM2G.
		DatiPodPrinter<Mno> datiPodPrinter = new SNM2GDatiPodPrinter(configuration, misureType);
		datiPodPrinter.print(className, item, writer);

		// registra il risultato esportato
		MnoResult result = new MnoResult(item, ErroriElaborazione.OK, "");
		status.addSnmEsportato(result);
	}

}
