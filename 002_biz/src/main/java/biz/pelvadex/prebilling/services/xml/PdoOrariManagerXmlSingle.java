/*
 * Prints the POD data block of an hourly PDO. It builds a PDODatiPodPrinter from the configuration
 * and measure types and passes it, with a class-wide basic extra printer, to the inherited
 * printDatiPod overload, which writes the output. The DAO and talk manager arguments are not used.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.PDODatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.BasicExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;

import java.io.PrintWriter;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class PdoOrariManagerXmlSingle extends DefaultOrariManagerXmlSingle {

	/**
	 * Created once when the class loads and reused for every record this manager prints.
	 */
	private static final ExtraPrinter<Pdo> EXTRA_PRINTER = new BasicExtraPrinter<Pdo>();
	
	@Override
	public void printDatiPod(String context, Pdo pdo, PrebillingConfiguration configuration, MisureDao misureDao,
			Map<String, String> misureType, PrintWriter writer, TalkManager talkManager) {
		DatiPodPrinter<Pdo> datiPodPrinter = new PDODatiPodPrinter(configuration, misureType);
		printDatiPod(context, pdo, EXTRA_PRINTER, datiPodPrinter, configuration, writer);
	}
	
}
