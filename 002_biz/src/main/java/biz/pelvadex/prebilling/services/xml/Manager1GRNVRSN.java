/*
 * Variant of AbstractManager1G that prints Mno records with an RNVRSNDatiPodPrinter and prints no
 * Pdo records. Its getPdoDatiPodPrinter returns null, and its Pdo printDatiPod override has an
 * empty body. Manager1GRettVolt builds on this class.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.RNVRSNDatiPodPrinter;

import java.io.PrintWriter;
import java.util.Map;

class Manager1GRNVRSN extends AbstractManager1G {

	
	/**
	 * Built on each call from the configuration and measure-type map.
	 */
	public DatiPodPrinter<Mno> getMnoDatiPodPrinter(PrebillingConfiguration configuration, Map<String, String> misuraType) {
		return new RNVRSNDatiPodPrinter(configuration, misuraType);
	}
	
	
	

	public DatiPodPrinter<Pdo> getPdoDatiPodPrinter(PrebillingConfiguration configuration, Map<String, String> misuraType) {
		
		return null;
	}

	
	
	
	public void printDatiPod(String pivaDespachante, Pdo pdo,PrebillingConfiguration configuration, Map<String, String> misuraType,PrintWriter writer) {
		
		// in questa famiglia le misure pdo non sono stampate
	
		
	}

}
