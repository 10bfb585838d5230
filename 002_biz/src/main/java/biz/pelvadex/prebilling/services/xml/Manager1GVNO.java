/*
 * Variant of AbstractManager1G that replaces the Mno extra printer with an MnoExtraPrinter around
 * a BasicExtraPrinter, prints Mno data with an MNODatiPodPrinter, and returns null for the Pdo
 * printer. MnoManagerXmlSingle uses the same printer pair for single-record output.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.MNODatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.BasicExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.MnoExtraPrinter;

import java.util.Map;

class Manager1GVNO extends AbstractManager1G {

	public ExtraPrinter<Mno> getExtraPrinterMno() {
		// Built fresh rather than by wrapping super.getExtraPrinterMno(), so any extra printer the
		// parent would supply is not used here.
		return new MnoExtraPrinter(new BasicExtraPrinter<Mno>());
	}

	public DatiPodPrinter<Mno> getMnoDatiPodPrinter(PrebillingConfiguration configuration, Map<String, String> misuraType) {
		return new MNODatiPodPrinter(configuration, misuraType);
	}	
	
	public DatiPodPrinter<Pdo> getPdoDatiPodPrinter(PrebillingConfiguration configuration, Map<String, String> misuraType) {		
		return null;
	}		
	
}
