/*
 * Writes the POD data block for a non-hourly 2G measure. For each id of the measure it loads the
 * daily reading through the inherited getRilGiorno, using the measure's date, flow code and
 * regime. It then hands that reading to a Misure2GRDatiPodPrinter, which prints to the caller's
 * writer.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.Misure2GRDatiPodPrinter;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;

class NonOrari2GManagerXmlSingle extends DefaultNonOrariManagerXmlSingle {

	@Override
	public void printDatiPod(String context, Mno mno, PrebillingConfiguration configuration, MisureDao misureDao,
			Map<String, String> misureType, PrintWriter writer) throws DataNotFoundException {
		
		// The date, regime and flow code come from the measure itself, so they are the same on
		// every pass and only the id changes. An empty id collection prints nothing.
		for (String id : mno.getId()) {
			Date dataMisura = mno.getDataMisura();
			String regime = mno.getRegime();
			String codiceFlusso = mno.getCodiceFlusso();
			RilGiorno rilGiorno = getRilGiorno(id, dataMisura, codiceFlusso, regime, misureDao);
			DatiPodPrinter<Mno> datiPodPrinter = new Misure2GRDatiPodPrinter(rilGiorno, null, configuration, misureType, null);
			datiPodPrinter.print(context, mno, writer);
			}
	}
	
}
