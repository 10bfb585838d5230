/*
 * Prints a single Mno record through the inherited six-argument printDatiPod of
 * DefaultNonOrariManagerXmlSingle. It pairs a class-wide MnoExtraPrinter, wrapped around a
 * BasicExtraPrinter, with an MNODatiPodPrinter built on each call, mirroring DsrManagerXmlSingle
 * with different printers.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.MNODatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.BasicExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.MnoExtraPrinter;

import java.io.PrintWriter;
import java.util.Map;

class MnoManagerXmlSingle extends DefaultNonOrariManagerXmlSingle{

	/**
	 * Created once for the class and reused by every call and every instance.
	 */
	private static final ExtraPrinter<Mno> EXTRA_PRINTER = new MnoExtraPrinter(new BasicExtraPrinter<Mno>());
	
	public void printDatiPod(String context, Mno mno,PrebillingConfiguration configuration, MisureDao misureDao, Map<String, String> misureType,PrintWriter writer) {
		
		DatiPodPrinter<Mno> datiPodPrinter = new MNODatiPodPrinter(configuration, misureType);		
		printDatiPod(context, mno, EXTRA_PRINTER, datiPodPrinter, configuration, writer);
	}

	
}
