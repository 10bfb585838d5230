/*
 * Variant of AbstractManager1G that wraps both inherited extra printers in a
 * RettificaExtraPrinter. It prints Mno records with a RettificheDatiPodPrinter and Pdo records
 * with an RFODatiPodPrinter, and exposes the inherited isRettificaSwitchout check as
 * checkRettificaSwitchout.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.RFODatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.RettificheDatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.RettificaExtraPrinter;

import java.util.Map;

class Manager1GRett extends AbstractManager1G {

	public ExtraPrinter<Pdo> getExtraPrinterPdo() {
        // The parent's extra printer is fetched first and then wrapped, so whatever the parent
        // configures stays as the inner printer of the wrapper.
        ExtraPrinter<Pdo> extraPrinter = super.getExtraPrinterPdo();
        return new RettificaExtraPrinter<Pdo>(extraPrinter);
    }
	
	public ExtraPrinter<Mno> getExtraPrinterMno() {
        ExtraPrinter<Mno> extraPrinter = super.getExtraPrinterMno();
        return new RettificaExtraPrinter<Mno>(extraPrinter);
    }
	
	public DatiPodPrinter<Mno> getMnoDatiPodPrinter(PrebillingConfiguration configuration, Map<String, String> misuraType) {
		// Only the configuration and measure-type map are passed through; the other five
		// constructor arguments are fixed as two empty strings and three nulls.
		return new RettificheDatiPodPrinter("", null, null,"", null, configuration, misuraType);
	}


	
	public DatiPodPrinter<Pdo> getPdoDatiPodPrinter(PrebillingConfiguration configuration, Map<String, String> misuraType) {
		return new RFODatiPodPrinter(configuration, misuraType);
	}
	
	
	
	
	
	
	/**
	 * Delegates to the inherited isRettificaSwitchout with the same measure and DAO.
	 */
	public boolean checkRettificaSwitchout(MisuraPod misura, MisureDao misureDao) {
		return this.isRettificaSwitchout(misura, misureDao);
	}

}
