/*
 * Specializes Export2GXmlStrategy by overriding the per-record print step, so that each Mno is
 * written by a DSR2GDatiPodPrinter; the constructor only forwards its arguments to the parent.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.Export2GXmlStrategy;
import biz.pelvadex.prebilling.services.xml.ds.DSR2GDatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHandler;

import java.io.PrintWriter;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ExportR2GXmlStrategy extends Export2GXmlStrategy {

	public ExportR2GXmlStrategy(TipoFlusso tipo, Funzionalita funzionalita,ExportXmlHandler xmlWriter, String esportazione, PrebillingConfiguration configuration, TalkManager talkManager, String descrizioniFlusso) {
		
		super(tipo, funzionalita, xmlWriter, esportazione, configuration, talkManager,descrizioniFlusso);
	}
	
	
	/**
	 * A new printer is built for every record because it carries that record's RilGiorno along
	 * with the configuration and measure-type map; pivaDespachante is passed as the print context.
	 */
	protected void print(String pivaDespachante, Mno item, RilGiorno rilGiorno, Map<String, String> misureType, PrintWriter writer) {
		DatiPodPrinter<Mno> datiPodPrinter = new DSR2GDatiPodPrinter(rilGiorno, configuration, misureType);
		datiPodPrinter.print(pivaDespachante, item, writer);
	}
}
