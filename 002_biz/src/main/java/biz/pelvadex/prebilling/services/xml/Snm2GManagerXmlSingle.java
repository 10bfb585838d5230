/*
 * Prints the pod data for a non-hourly Mno directly through a new SNM2GDatiPodPrinter with the
 * caller's context. Unlike SnmManagerXmlSingle, it uses no extra printer and does not go through
 * the inherited printDatiPod.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.SNM2GDatiPodPrinter;

import java.io.PrintWriter;
import java.util.Map;

class Snm2GManagerXmlSingle extends DefaultNonOrariManagerXmlSingle {

    @Override
    public void printDatiPod(final String context, final Mno mno,
            final PrebillingConfiguration configuration, final MisureDao misureDao,
            final Map<String, String> misureType, final PrintWriter writer) {
        final DatiPodPrinter<Mno> datiPodPrinter = new SNM2GDatiPodPrinter(configuration,
                misureType);
        datiPodPrinter.print(context, mno, writer);
    }

}
