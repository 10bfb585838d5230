/*
 * Prints a single Mno record by delegating to the inherited six-argument printDatiPod of
 * DefaultNonOrariManagerXmlSingle. It pairs a class-wide RettificaExtraPrinter, wrapped around a
 * BasicExtraPrinter, with a DSRSingleDatiPodPrinter that is built on each call from the
 * configuration and measure-type map.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.BasicExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.RettificaExtraPrinter;
import biz.pelvadex.prebilling.services.xml.ds.DSRSingleDatiPodPrinter;

import java.io.PrintWriter;
import java.util.Map;

class DsrManagerXmlSingle extends DefaultNonOrariManagerXmlSingle{

	/**
	 * Built once for the class and reused on every call, because its construction takes no
	 * per-call data.
	 */
	private static final ExtraPrinter<Mno> EXTRA_PRINTER = new RettificaExtraPrinter<Mno>(new BasicExtraPrinter<Mno>());

	public void printDatiPod(String context, Mno mno,PrebillingConfiguration configuration, MisureDao misureDao, Map<String, String> misureType,PrintWriter writer) {
		
		DatiPodPrinter<Mno> datiPodPrinter = new DSRSingleDatiPodPrinter(configuration, misureType);		
		printDatiPod(context, mno, EXTRA_PRINTER, datiPodPrinter, configuration, writer);
	}

	
}
