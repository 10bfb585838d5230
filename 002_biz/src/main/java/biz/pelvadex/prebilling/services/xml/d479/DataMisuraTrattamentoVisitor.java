/*
 * Writes the date tags of a measurement according to its treatment type, used as the visitor
 * passed to Trattamento.accept. For orario, MeseAnno is always written and DataMisura only when
 * there is no RilGiorno. For fasce and mono, only DataMisura is written.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.TrattamentoVisitor;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

public class DataMisuraTrattamentoVisitor implements TrattamentoVisitor {

	private final Date dataMisura;
	private final RilGiorno rilGiorno;
	private final PrintWriter writer;
	private final DateFormat dataFormat;

	public DataMisuraTrattamentoVisitor(Date dataMisura, RilGiorno rilGiorno, PrintWriter writer) {
		this.dataMisura = dataMisura;
		this.rilGiorno = rilGiorno;
		this.writer = writer;
		this.dataFormat = CommonHelper.getDataFormat();
	}

	@Override
	public void visitOrario() {
		DateFormat formatter = CommonHelper.getMeseAnnoDateFormat();
		String meseAnno = formatter.format(dataMisura);
		ExportXmlHelper.printTag("MeseAnno", meseAnno, writer);
		// A daily reading carries its own dates, so only month and year appear here;
		// DefaultMnoDatiPodPrinter passes null and therefore gets both tags.
		if (rilGiorno == null) {
			ExportXmlHelper.printTag("DataMisura", dataMisura, writer, dataFormat);
		}
	}

	@Override
	public void visitFasce() {
		ExportXmlHelper.printTag("DataMisura", dataMisura, writer, dataFormat);
	}

	@Override
	public void visitMono() {
		ExportXmlHelper.printTag("DataMisura", dataMisura, writer, dataFormat);
	}

}
