/*
 * Writes, for Mno records, DataVoltura if present, then the wrapped printer's output, then
 * TipoRettifica and an optional DataRilevazione when isDelibera65() is false, and Motivazione
 * last. This is the same sequence of elements as a MnoExtraPrinter wrapped around a
 * RettificaExtraPrinter over the same base.
 */
package biz.pelvadex.prebilling.services.xml.d65;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.model.misure.Mno;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

public class RettificaVolturaExtraPrinter implements ExtraPrinter<Mno> {
	
	private final ExtraPrinter<Mno> baseExtraPrinter;
	private final DateFormat dataFormat;

	public RettificaVolturaExtraPrinter(ExtraPrinter<Mno> baseExtraPrinter) {
		this.baseExtraPrinter = baseExtraPrinter;
		
		this.dataFormat = CommonHelper.getDataFormat();
	}
	
	@Override
	public void print(Mno dati, Date dataMisura, PrintWriter writer) {
		Date dataVoltura = dati.getDataVoltura();
		// A null DataVoltura leaves that element out.
		if ( dataVoltura != null ){
			String dataString = dataFormat.format(dataVoltura);
			writer.println(new StringBuilder()
				.append("<DataVoltura>")
				.append(dataString)
				.append("</DataVoltura>")
				.toString());
		}
		baseExtraPrinter.print(dati, dataMisura, writer);
		// For isDelibera65() records, only DataVoltura, the wrapped output and Motivazione appear.
		if ( !dati.getDelibera().isDelibera65() ){
			writer.println(new StringBuilder()
				.append("<TipoRettifica>")
				.append(dati.getTipoRettifica())
				.append("</TipoRettifica>")
				.toString());
			Date dataRilevazione = dati.getDataRilevazione();
			if ( dataRilevazione != null ){
				String dataString = dataFormat.format(dataRilevazione);
				writer.println(new StringBuilder()
					.append("<DataRilevazione>")
					.append(dataString)
					.append("</DataRilevazione>")
					.toString());
			}
		}
		writer.println(new StringBuilder()
			.append("<Motivazione>")
			.append(dati.getMotivazione())
			.append("</Motivazione>")
			.toString());
	}
}
