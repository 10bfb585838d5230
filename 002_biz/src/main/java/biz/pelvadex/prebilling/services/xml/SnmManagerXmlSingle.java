/*
 * Prints the pod data for a non-hourly Mno. It pairs the default Mno pod printer with a basic
 * extra printer and passes both, with the caller's context, to the inherited printDatiPod.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.DefaultMnoDatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.BasicExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;

import java.io.PrintWriter;
import java.util.Map;

class SnmManagerXmlSingle extends DefaultNonOrariManagerXmlSingle {

    /**
     * A basic extra printer with no rettifica wrapper, built once and shared by every instance.
     */
    private static final ExtraPrinter<Mno> EXTRA_PRINTER = new BasicExtraPrinter<Mno>();

    @Override
    public void printDatiPod(final String context, final Mno mno,
            final PrebillingConfiguration configuration, final MisureDao misureDao,
            final Map<String, String> misureType, final PrintWriter writer) {
        // Rebuilt on each call from the configuration and the measure types.
        final DatiPodPrinter<Mno> datiPodPrinter = new DefaultMnoDatiPodPrinter(configuration,
                misureType);
        printDatiPod(context, mno, EXTRA_PRINTER, datiPodPrinter, configuration, writer);

    }

}
