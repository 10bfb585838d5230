/*
 * Builds the XML text for one Mno record and returns it as a String. It loads the record by id and
 * maps its flow code to a TipoFlusso. It then writes the XML declaration and an opening Flusso
 * element whose name comes from tipo.getTipoD65(). ExportXmlHelper writes the identifiers and the
 * TipoFlusso writes the pod data before the element is closed.
 */
package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;

public class ExportXmlMisuraNonOrariaService {

	private final String id;
	private final MisureDao misureDao;
	private final PrebillingConfiguration configuration;
	private final Map<String, String> misureType;

	public ExportXmlMisuraNonOrariaService(String id, MisureDao misureDao, PrebillingConfiguration configuration,
			Map<String, String> misureType) {
		this.id = id;
		this.misureDao = misureDao;
		this.configuration = configuration;
		this.misureType = misureType;
	}

	/**
	 * The DAO lookup can throw DataNotFoundException; valueOf throws IllegalArgumentException when
	 * the stored code matches no constant name exactly, case included.
	 */
	public String export() throws DataNotFoundException, IOException {
		final Mno mno = misureDao.getMno(id);
		String codiceFlusso = mno.getCodiceFlusso();
		TipoFlusso tipo = TipoFlusso.valueOf(codiceFlusso);
		try (StringWriter xmlWriter = new StringWriter();
				PrintWriter writer = new PrintWriter(xmlWriter);) {
			String ln = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
			writer.println(ln);
			// replaceAll reads ":flusso:" as a regex, which has no special characters, so it
			// matches literally; a constant named X yields CodFlusso="X".
			String labelXsiCodFlusso = "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" CodFlusso=\":flusso:\""
					.replaceAll(":flusso:", tipo.name());
			ln = "<Flusso" + tipo.getTipoD65() + " " + labelXsiCodFlusso + ">";
			writer.println(ln);
			ExportXmlHelper.printIdentificativiFlusso(mno, writer);
			String context = getClass().getSimpleName();
			tipo.printDatiPod(context, mno, configuration, misureDao, misureType, writer);
			// print rather than println, so the returned text ends right after the closing tag
			// with no trailing line separator.
			writer.print("</Flusso" + tipo.getTipoD65() + ">");
			// PrintWriter built on a Writer adds no buffer of its own, so toString already sees
			// every line; the value is taken before try-with-resources closes both writers.
			return xmlWriter.toString();
		}
	}
}
