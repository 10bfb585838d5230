/*
 * Prints the per-POD block of an Mno adjustment record: a treatment-dependent measurement date,
 * the adjustment type, the detection date and the reason, then the DatiPdp and measurement
 * sections inherited from Misure2GRDatiPodPrinter.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;

public class RFO2GRDatiPodPrinter extends Misure2GRDatiPodPrinter {

	public RFO2GRDatiPodPrinter(RilGiorno rilGiorno,
			Map<String, String> datiMisura, PrebillingConfiguration configuration,
			Map<String, String> misuraType) {
		// Null is passed as the parent's treatment. The record's own treatment is read in
		// printDatiPod instead.
		super(rilGiorno, datiMisura, configuration, misuraType,null);
	}

	@Override
	public void printDatiPod(Mno rfo, PrintWriter writer) {
		Trattamento trattamento = rfo.getTrattamento();
		Date dataMisura = rfo.getDataMisura();
		// getTrattamento must not be null, since accept is called on it. The visitor receives the
		// record's date, the constructor's daily readings and the writer.
		trattamento.accept(new DataMisuraTrattamentoVisitor(dataMisura, rilGiorno, writer));
		ExportXmlHelper.printTag("TipoRettifica", rfo.getTipoRettifica(), writer);
		ExportXmlHelper.printTag("DataRilevazione", rfo.getDataRilevazione(), writer, dataFormat);
		ExportXmlHelper.printTag("Motivazione", rfo.getMotivazione(),writer);
		printDatiPdp(rfo, writer);
		printMisura(rfo, writer);
	}
}
