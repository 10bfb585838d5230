/*
 * Variant of AbstractManager1G that prints Mno records with a DefaultMnoDatiPodPrinter, built on
 * each call, and that has no Pdo printer because getPdoDatiPodPrinter returns null. Unlike
 * Manager1GRNVRSN, it does not override the Pdo printDatiPod.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.DefaultMnoDatiPodPrinter;

import java.util.Map;

class Manager1GSNM extends AbstractManager1G {

	public DatiPodPrinter<Mno> getMnoDatiPodPrinter(PrebillingConfiguration configuration, Map<String, String> misuraType) {
		return new DefaultMnoDatiPodPrinter(configuration, misuraType);
	}
	
	public DatiPodPrinter<Pdo> getPdoDatiPodPrinter(PrebillingConfiguration configuration, Map<String, String> misuraType) {		
		return null;
	}
	
}
