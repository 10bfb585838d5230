/*
 * Adds correction fields after the output of a wrapped extra printer. TipoRettifica and an
 * optional DataRilevazione are written only for records whose isDelibera65() is false. Motivazione
 * follows for every record. The order of these writes sets the order of the elements in the
 * exported XML.
 */
package biz.pelvadex.prebilling.services.xml.d65;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.model.misure.DatiFlussoMisura;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

public class RettificaExtraPrinter<T extends DatiFlussoMisura> implements ExtraPrinter<T> {

	private final ExtraPrinter<T> baseExtraPrinter;
	private final DateFormat dateFormat;
	
	public RettificaExtraPrinter(ExtraPrinter<T> baseExtraPrinter){
		this.baseExtraPrinter = baseExtraPrinter;
		this.dateFormat = CommonHelper.getDataFormat();
	}
	
	@Override
	public void print(T dati, Date dataMisura,PrintWriter writer) {
		// The wrapped output comes first, for example DataMisura from a BasicExtraPrinter.
		baseExtraPrinter.print(dati, dataMisura, writer);
		if ( !dati.getDelibera().isDelibera65() ){
			writer.println(new StringBuilder()
				.append("<TipoRettifica>")
				.append(dati.getTipoRettifica())
				.append("</TipoRettifica>")
				.toString());
			Date dataRilevazione = dati.getDataRilevazione();
			if ( dataRilevazione != null ){
				String dataString = dateFormat.format(dataRilevazione);
				writer.println(new StringBuilder()
					.append("<DataRilevazione>")
					.append(dataString)
					.append("</DataRilevazione>")
					.toString());
			}
		}
		// This runs regardless of the delibera check. StringBuilder writes a null motivazione as
		// the text null.
		writer.println(new StringBuilder()
			.append("<Motivazione>")
			.append(dati.getMotivazione())
			.append("</Motivazione>")
			.toString());
	}

	

}
