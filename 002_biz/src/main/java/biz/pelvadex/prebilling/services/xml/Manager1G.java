/*
 * Supplies AbstractManager1G with its two data printers: a PNODatiPodPrinter for Mno records and a
 * PDODatiPodPrinter for Pdo records. Each is built anew on every call from the configuration and
 * measure-type map. Manager2G returns the same pair.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.PDODatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.PNODatiPodPrinter;

import java.util.Map;

class Manager1G extends AbstractManager1G {

		
	public DatiPodPrinter<Mno> getMnoDatiPodPrinter(PrebillingConfiguration configuration, Map<String, String> misuraType) {
		return new PNODatiPodPrinter(configuration, misuraType);
	}

	
	public DatiPodPrinter<Pdo> getPdoDatiPodPrinter(PrebillingConfiguration configuration, Map<String, String> misuraType) {
		return new PDODatiPodPrinter(configuration, misuraType);
	}
	  
	

	

	


}
