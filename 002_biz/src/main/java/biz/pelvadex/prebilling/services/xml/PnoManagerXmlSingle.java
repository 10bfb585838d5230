/*
 * Prints the POD data block of a non-hourly measure. It hands a PNODatiPodPrinter, built from the
 * configuration and measure types, to the inherited printDatiPod overload together with a
 * class-wide basic extra printer. The DAO argument is not used.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.PNODatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.BasicExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;

import java.io.PrintWriter;
import java.util.Map;

class PnoManagerXmlSingle extends DefaultNonOrariManagerXmlSingle {

	/**
	 * One instance is created when the class loads and shared by every call.
	 */
	private static final ExtraPrinter<Mno> EXTRA_PRINTER = new BasicExtraPrinter<Mno>();

	@Override
	public void printDatiPod(String context, Mno mno, PrebillingConfiguration configuration, MisureDao misureDao,
			Map<String, String> misureType, PrintWriter writer) {
		DatiPodPrinter<Mno> datiPodPrinter = new PNODatiPodPrinter(configuration, misureType);
		printDatiPod(context, mno, EXTRA_PRINTER, datiPodPrinter, configuration, writer);
	}

	
}
