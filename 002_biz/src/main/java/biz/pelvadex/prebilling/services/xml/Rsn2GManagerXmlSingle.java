/*
 * Prints the pod data for a non-hourly Mno that needs daily values. It loads the day's RilGiorno
 * through getRilGiorno and the DAO, then passes it to the inherited printDatiPod overload.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.RilGiorno;

import java.io.PrintWriter;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;

class Rsn2GManagerXmlSingle extends DefaultNonOrariManagerXmlSingle {

    @Override
    public void printDatiPod(final String context, final Mno mno,
            final PrebillingConfiguration configuration, final MisureDao misureDao,
            final Map<String, String> misureType, final PrintWriter writer)
            throws DataNotFoundException {
        // A DataNotFoundException from getRilGiorno propagates before anything is printed.
        final RilGiorno rilgiorno = getRilGiorno(mno, misureDao);
        printDatiPod(mno, rilgiorno, configuration, misureType, writer);
    }

}
