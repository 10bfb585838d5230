/*
 * Exports F2G Snf items under D479 to XML. execute takes the list from the handler and passes it
 * to the inherited export. printItem writes each item through a new SnfDatiPodPrinter and records
 * it on the status as exported with OK.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.SnfResult;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.export.AbstractExportXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHandler;

import java.io.PrintWriter;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ExportF2gXmlStrategy extends AbstractExportXmlStrategy<Snf> {
	private final ExportXmlHandler handler;

	public ExportF2gXmlStrategy(Funzionalita funzionalita, ExportXmlHandler handler, String reseller,
			PrebillingConfiguration configuration, TalkManager talkManager, String folderSuffix) {
		super(TipoFlusso.F2G, funzionalita, configuration, reseller, talkManager, folderSuffix);
		this.handler = handler;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		List<Snf> f2gs = handler.getF2gs(status);
		return export(Delibera.D479, f2gs, status);
	}

	@Override
	public void printItem(Snf item, ServiceStatus status, PrintWriter writer) {
		String className = getClass().getSimpleName();
		// Unlike the Mno printers, this one takes no configuration and no measurement types.
		DatiPodPrinter<Snf> datiPodPrinter = new SnfDatiPodPrinter<>();
		datiPodPrinter.print(className, item, writer);
		SnfResult result = new SnfResult(item, ErroriElaborazione.OK, "");
		// The result is recorded directly on the status rather than through the handler as in
		// Export2GXmlStrategy.
		status.addSnfEsportato(result);
	}
}
