/*
 * Prints the pod data for a switch non-hourly Snf, choosing by its Delibera. Delibera 65 goes
 * through ExportXmlHelper.printDatiPod; otherwise a new SnfDatiPodPrinter prints it with the
 * caller's context.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.SnfDatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;

class SnfManagerXmlSingle extends DefaultSwitchNonOrariManagerXmlSingle {

	@Override
	public void printDatiPod(final String context, final Snf snf, final PrebillingConfiguration configuration,
			final MisureDao misureDao, final PrintWriter writer) {

		// getDelibera must be non-null, since isDelibera65 is called on it directly.
		if (snf.getDelibera().isDelibera65()) {
			ExportXmlHelper.printDatiPod(context, snf, configuration, writer, itEnergyFormat, longDataFormat, dataFormat);

		} else {
			final DatiPodPrinter<Snf> datiPodPrinter = new SnfDatiPodPrinter<Snf>();
			datiPodPrinter.print(context, snf, writer);
		}

	}

}
