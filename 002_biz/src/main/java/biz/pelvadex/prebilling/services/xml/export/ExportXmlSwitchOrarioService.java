/*
 * Builds the XML text for one Sof record and returns it as a String. It follows the same steps as
 * the Snf export: load by id, map the flow code to a TipoFlusso, and open a Flusso element named
 * by the Delibera. The helper then writes the identifiers and the TipoFlusso writes the pod data.
 * The element is closed with the same name.
 */
package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.lanbenex.pelvadex.db.DataNotFoundException;

public class ExportXmlSwitchOrarioService {

	private final String id;
	private final MisureDao misureDao;
	private final PrebillingConfiguration configuration;

	public ExportXmlSwitchOrarioService(String id, MisureDao misureDao, PrebillingConfiguration configuration) {
		this.id = id;
		this.misureDao = misureDao;
		this.configuration = configuration;
	}

	public String export() throws DataNotFoundException, IOException {
		final Sof sof = misureDao.getSof(id);
		String codiceFlusso = sof.getCodiceFlusso();
		// An unknown flow code makes valueOf throw IllegalArgumentException, so nothing is
		// returned for that record.
		TipoFlusso tipo = TipoFlusso.valueOf(codiceFlusso);
		Delibera delibera = sof.getDelibera();
		try (StringWriter xmlWriter = new StringWriter();
				PrintWriter writer = new PrintWriter(xmlWriter);) {
			String ln = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
			writer.println(ln);
			String labelXsiCodFlusso = "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" CodFlusso=\":flusso:\""
					.replaceAll(":flusso:", tipo.name());
			// Opening and closing tags each call delibera.getTipo(tipo), and both must produce the
			// same name for the output to be well-formed XML.
			ln = "<Flusso" + delibera.getTipo(tipo) + " " + labelXsiCodFlusso + ">";
			writer.println(ln);
			ExportXmlHelper.printIdentificativiFlusso(sof, writer);
			String className = getClass().getSimpleName();
			// The class simple name is passed as the first argument, as the other services do
			// under the name context.
			tipo.printDatiPod(className, sof, configuration, misureDao, writer);
			writer.print("</Flusso" + delibera.getTipo(tipo) + ">");
			// No println after the closing tag, so the string ends exactly at it.
			return xmlWriter.toString();
		}
	}
}
