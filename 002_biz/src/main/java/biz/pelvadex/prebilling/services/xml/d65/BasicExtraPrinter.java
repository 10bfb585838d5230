/*
 * Writes the optional DataMisura element of an export record as a single line. The other extra
 * printers wrap this one and delegate to it.
 */
package biz.pelvadex.prebilling.services.xml.d65;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.model.misure.DatiFlussoMisura;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

public class BasicExtraPrinter<T extends DatiFlussoMisura> implements ExtraPrinter<T>{

	private final DateFormat dataFormat;
	
	public BasicExtraPrinter(){
		this.dataFormat = CommonHelper.getDataFormat();
	}
	
	@Override
	public void print(T dati,Date dataMisura,PrintWriter writer) {
		// With a null date nothing is written, so the element is simply omitted.
		if (dataMisura != null){
			String dataMisuraString = dataFormat.format(dataMisura);
			writer.println(new StringBuilder()
				.append("<DataMisura>")
				.append(dataMisuraString)
				.append("</DataMisura>")
				.toString());
		}
	}

}
