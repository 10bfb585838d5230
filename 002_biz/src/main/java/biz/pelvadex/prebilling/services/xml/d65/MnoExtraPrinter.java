/*
 * Puts an optional DataVoltura element, taken from the record, in front of the output of a wrapped
 * extra printer. Any DataVoltura line therefore comes before the lines the wrapped printer writes.
 */
package biz.pelvadex.prebilling.services.xml.d65;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.model.misure.Mno;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

public class MnoExtraPrinter implements ExtraPrinter<Mno> {

	private final ExtraPrinter<Mno> baseExtraPrinter;
	private final DateFormat dateFormat;
	
	public MnoExtraPrinter(ExtraPrinter<Mno> baseExtraPrinter){
		this.baseExtraPrinter = baseExtraPrinter;
		this.dateFormat = CommonHelper.getDataFormat();
	}
	
	@Override
	public void print(Mno dati, Date dataMisura, PrintWriter writer) {
		Date dataVoltura = dati.getDataVoltura();
		// A null DataVoltura writes nothing here, and the wrapped printer still runs.
		if ( dataVoltura != null ){
			String dataString = dateFormat.format(dataVoltura);
			writer.println(new StringBuilder()
				.append("<DataVoltura>")
				.append(dataString)
				.append("</DataVoltura>")
				.toString());
		}
		// Delegation comes last, which fixes the element order.
		baseExtraPrinter.print(dati, dataMisura, writer);
	}

}
