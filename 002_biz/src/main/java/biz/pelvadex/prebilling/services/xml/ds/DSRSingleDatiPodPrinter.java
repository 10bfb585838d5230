/*
 * Specialises the inherited RNVRSN printer by writing a CausaOstativa tag before the inherited
 * measurement data. That tag therefore precedes every field the superclass prints.
 */
package biz.pelvadex.prebilling.services.xml.ds;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.d479.RNVRSNDatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.Map;
import java.util.Set;

public class DSRSingleDatiPodPrinter extends RNVRSNDatiPodPrinter {

	public DSRSingleDatiPodPrinter(PrebillingConfiguration configuration,
			Map<String, String> misuraType) {
		super(configuration, misuraType);
	}

	@Override
	public void printDatiMisura(Mno item, PrintWriter writer, Set<String> banned) {
		String causaOstativa = item.getCausaOstativa();
		// The tag is written before the super call so that it comes first. How a null value is
		// rendered is decided by printTag.
		ExportXmlHelper.printTag("CausaOstativa", causaOstativa, writer);
		super.printDatiMisura(item, writer, banned);
	}
}
