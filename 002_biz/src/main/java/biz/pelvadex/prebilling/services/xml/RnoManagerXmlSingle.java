/*
 * Prints the pod data for a non-hourly Mno, choosing the layout by the Mno's Delibera. Delibera 65
 * records go through ExportXmlHelper.printDatiPod with the shared rettifica extra printer. All
 * others go through a RettificheDatiPodPrinter, and both paths use the class's simple name as
 * context.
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
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class RnoManagerXmlSingle extends DefaultNonOrariManagerXmlSingle {

    private static final ExtraPrinter<Mno> EXTRA_PRINTER = new RettificaExtraPrinter<Mno>(
            new BasicExtraPrinter<Mno>());

    @Override
    public void printDatiPod(final String context, final Mno mno,
            final PrebillingConfiguration configuration, final MisureDao misureDao,
            final Map<String, String> misureType, final PrintWriter writer) {
        final String className = this.getClass().getSimpleName();
        final Delibera delibera = mno.getDelibera();
        // getDelibera must return non-null, since isDelibera65 is called on it directly.
        if (delibera.isDelibera65()) {
            // A new empty set on each call, so this caller bans no key.
            final Set<String> banned = new HashSet<String>();
            ExportXmlHelper.printDatiPod(className, mno, null, banned, EXTRA_PRINTER, configuration, writer,
                    itEnergyFormat, longDataFormat, dataFormat);
        } else {
            // Unlike RettificheNonOrarie2GManagerXmlSingle, potMax, causa ostativa, prestazione
            // date, SII code and RilGiorno are all passed as null here; only the configuration and
            // the measure types are given.
            final DatiPodPrinter<Mno> datiPodPrinter = new RettificheDatiPodPrinter(null, null,
                    null, null, null, configuration, misureType);
            datiPodPrinter.print(className, mno, writer);
        }

    }

}
