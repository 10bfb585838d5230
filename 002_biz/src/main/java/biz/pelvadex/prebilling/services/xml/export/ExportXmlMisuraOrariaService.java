/*
 * Builds the XML text for one Pdo record and returns it as a String. The record is loaded by id
 * through a TalkManager, and the flow type comes from its first flow code. The element name comes
 * from the record's Delibera rather than from the TipoFlusso. The TalkManager is also passed on to
 * the pod-data writer.
 */
package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ExportXmlMisuraOrariaService {

	private final String id;
	private final MisureDao misureDao;
	private final PrebillingConfiguration configuration;
	private final TalkManager talkManager;
	private final Map<String, String> misureType;

	public ExportXmlMisuraOrariaService(String id, MisureDao misureDao, PrebillingConfiguration configuration,
			Map<String, String> misureType, TalkManager talkManager) {
		this.id = id;
		this.misureDao = misureDao;
		this.configuration = configuration;
		this.misureType = misureType;
		this.talkManager = talkManager;
	}

	public String export() throws DataNotFoundException, IOException {
		// Unlike the other services, this lookup receives the TalkManager, which is held from
		// construction.
		final Pdo pdo = misureDao.getPdo(id, talkManager);
		// Only the first flow code decides the TipoFlusso; any further codes on the Pdo do not
		// affect the element name or the pod-data writer chosen.
		String codiceFlusso = pdo.getFirstCodiceFlusso();
		Delibera delibera = pdo.getDelibera();
		TipoFlusso tipo = TipoFlusso.valueOf(codiceFlusso);
		try (StringWriter xmlWriter = new StringWriter();
				PrintWriter writer = new PrintWriter(xmlWriter);) {
			String ln = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
			writer.println(ln);
			String labelXsiCodFlusso = "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" CodFlusso=\":flusso:\""
					.replaceAll(":flusso:", tipo.name());
			String context = getClass().getSimpleName();
			// The element name is delibera.getTipo(tipo), and the closing tag computes the same
			// value, so the two tags match only while getTipo returns the same result for the same
			// tipo.
			ln = "<Flusso" + delibera.getTipo(tipo) + " " + labelXsiCodFlusso + ">";
			writer.println(ln);
			ExportXmlHelper.printIdentificativiFlusso(pdo, writer);
			// This overload receives misureType and talkManager as well, unlike the switch
			// services, which pass neither.
			tipo.printDatiPod(context, pdo, configuration, misureDao, misureType, writer, talkManager);
			writer.print("</Flusso" + delibera.getTipo(tipo) + ">");
			return xmlWriter.toString();
		}
	}
}
