/*
 * Writes the per-POD block for an Mno record: the measurement and service dates, the SII practice
 * code, then the DatiPdp and measurement sections. Because it extends PNODatiPodPrinter, it
 * inherits that class's version of printDatiMisura.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;

public class MNODatiPodPrinter extends PNODatiPodPrinter {

	public MNODatiPodPrinter(PrebillingConfiguration configuration,
			Map<String, String> misuraType) {
		super(configuration, misuraType);	
	}

	@Override
	public void printDatiPod(Mno mno, PrintWriter writer) {
		Date dataMisura = mno.getDataMisura();
		ExportXmlHelper.printTag("DataMisura", dataMisura, writer, dataFormat);
		ExportXmlHelper.printTag("DataPrest", mno.getDataPrestazione(), writer, dataFormat);

		String codPratAtt = mno.getCodPratAtt();

		ExportXmlHelper.printTag("CodPrat_SII", codPratAtt, writer);


		// The order of these calls sets the order of the elements in the XML, so the date and
		// practice tags always come before DatiPdp and the measurement block.
		printDatiPdp(mno, writer);
		printMisura(mno, writer);
	}
	
	
}
