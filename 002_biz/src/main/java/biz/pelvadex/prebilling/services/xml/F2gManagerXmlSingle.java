/*
 * Extends the no-op switch manager so that only Snf records produce output, each through a new
 * SnfDatiPodPrinter; the configuration and DAO arguments are not consulted.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.SnfDatiPodPrinter;

import java.io.PrintWriter;

class F2gManagerXmlSingle extends DefaultSwitchNonOrariManagerXmlSingle {

	
	public void printDatiPod(String context, Snf snf,	PrebillingConfiguration configuration, MisureDao misureDao, PrintWriter writer) {
		
		DatiPodPrinter<Snf> datiPodPrinter = new SnfDatiPodPrinter<Snf>();
		datiPodPrinter.print(context, snf, writer);
	}

	
}
