package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.Map;

/**
 * Base for printers whose item is a Pdo; adds the DatiPdp block shared by hourly-treatment
 * outputs.
 */
public abstract class AbstractOrariDatiPodPrinter extends AbstractDatiPodPrinter<Pdo> {

	public AbstractOrariDatiPodPrinter(PrebillingConfiguration configuration, Map<String, String> misuraType) {
		super(configuration, misuraType);
	}

	/**
	 * stampa i dati del punto di prelievo: trattamento, tensione, forfait e
	 * gruppo di misura.
	 * 
	 * @param pdo
	 *            dettaglio del pod di misura
	 * @param writer
	 *            printWriter nel quale scrivere
	 */
	protected void printDatiPdp(Pdo pdo, final PrintWriter writer) {
		// Tag order is fixed: Trattamento, Tensione, Forfait, GruppoMis. The enum constant name is
		// written as is, so renaming a Trattamento constant changes the XML.
		writer.println("<DatiPdp>");

		final String trattamento = pdo.getTrattamento().name();
		ExportXmlHelper.printTag("Trattamento", trattamento, writer);

		ExportXmlHelper.printTag("Tensione", pdo.getTensione(), writer);

		// Forfait is always NO and GruppoMis always SI here, whatever the pdo holds.
		ExportXmlHelper.printTag("Forfait", "NO", writer);

		ExportXmlHelper.printTag("GruppoMis", "SI", writer);

		writer.println("</DatiPdp>");
	}
}
