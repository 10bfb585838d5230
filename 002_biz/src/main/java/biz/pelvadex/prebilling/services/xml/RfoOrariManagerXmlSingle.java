/*
 * Prints the pod data for an hourly Pdo. It builds a new RFODatiPodPrinter on each call and hands
 * it, with the shared extra printer, to the inherited printDatiPod together with the caller's
 * context.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.RFODatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.BasicExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.RettificaExtraPrinter;

import java.io.PrintWriter;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class RfoOrariManagerXmlSingle extends DefaultOrariManagerXmlSingle {

    /**
     * Built once and shared by every instance: a rettifica extra printer wrapped around the basic
     * one.
     */
    private static final ExtraPrinter<Pdo> EXTRA_PRINTER = new RettificaExtraPrinter<Pdo>(
            new BasicExtraPrinter<Pdo>());

    @Override
    public void printDatiPod(final String context, final Pdo pdo,
            final PrebillingConfiguration configuration, final MisureDao misureDao,
            final Map<String, String> misureType, final PrintWriter writer, TalkManager talkManager) {
        // The printer is rebuilt on each call from the configuration and the measure types.
        final DatiPodPrinter<Pdo> datiPodPrinter = new RFODatiPodPrinter(configuration, misureType);
        printDatiPod(context, pdo, EXTRA_PRINTER, datiPodPrinter, configuration, writer);

    }

}
