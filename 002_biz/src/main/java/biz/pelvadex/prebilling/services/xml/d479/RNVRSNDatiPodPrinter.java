/*
 * Writes the header fields of a DatiPod element for one Mno, then delegates to the inherited
 * printDatiPdp and printMisura.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;

public class RNVRSNDatiPodPrinter extends AbstractRMNODatiPodPrinter
{

	public RNVRSNDatiPodPrinter(final PrebillingConfiguration configuration, final Map<String, String> misuraType)
	{
		// Passes null where RettificheDatiPodPrinter passes its daily readings, so this printer
		// holds none.
		super(configuration, misuraType, null);
	}

	@Override
	public void printDatiPod(final Mno mno, final PrintWriter writer)
	{
		final Date dataMisura = mno.getDataMisura();
		ExportXmlHelper.printTag("DataMisura", dataMisura, writer, this.dataFormat);
		ExportXmlHelper.printTag("TipoRettifica", mno.getTipoRettifica(), writer);
		ExportXmlHelper.printTag("DataRilevazione", mno.getDataRilevazione(), writer,
				this.dataFormat);
		ExportXmlHelper.printTag("Motivazione", mno.getMotivazione(), writer);
		// DataPrest and CodPrat_SII come from the Mno itself, the latter from getCodPratAtt,
		// rather than from constructor values.
		ExportXmlHelper.printTag("DataPrest", mno.getDataPrestazione(), writer, this.dataFormat);
		ExportXmlHelper.printTag("CodPrat_SII", mno.getCodPratAtt(), writer);
		this.printDatiPdp(mno, writer);
		this.printMisura(mno, writer);
	}
}
