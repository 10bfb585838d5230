/*
 * Prints the POD data block of a rettifica measure and chooses the path by the measure's delibera.
 * Delibera 65 measures go through ExportXmlHelper.printDatiPod with a new empty banned set and the
 * shared rettifica extra printer. All other measures are printed by a RettificheDatiPodPrinter
 * built from the measure's causa ostativa, service date and practice code.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.RettificheDatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.BasicExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.RettificaExtraPrinter;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class RPrestazioniManagerXmlSingle extends DefaultNonOrariManagerXmlSingle {

	/**
	 * The rettifica printer wraps a basic extra printer; one instance is created when the class
	 * loads and serves every call.
	 */
	private static final ExtraPrinter<Mno> EXTRA_PRINTER = new RettificaExtraPrinter<Mno>(new BasicExtraPrinter<Mno>());

	@Override
	public void printDatiPod(String context, Mno mno, PrebillingConfiguration configuration, MisureDao misureDao,
			Map<String, String> misureType, PrintWriter writer) {
		// Both printers receive the simple class name as their context in place of the caller's
		// context argument.
		String className = getClass().getSimpleName();
		Delibera delibera = mno.getDelibera();
		// A measure with no delibera throws a NullPointerException here.
		if (delibera.isDelibera65()) {
			// A fresh empty set is built on each call, so nothing is carried over between
			// measures.
			Set<String> banned = new HashSet<String>();
			ExportXmlHelper.printDatiPod(className, mno, null, banned, EXTRA_PRINTER, configuration,
					writer, itEnergyFormat, longDataFormat, dataFormat);
		} else {
			String causaOstativa = mno.getCausaOstativa();
			Date dataPrest = mno.getDataPrestazione();
			String codPratSii = mno.getCodPratAtt();
			DatiPodPrinter<Mno> datiPodPrinter = new RettificheDatiPodPrinter(null, causaOstativa, dataPrest, codPratSii,
					null, configuration, misureType);
			datiPodPrinter.print(className, mno, writer);
		}
	}
}
