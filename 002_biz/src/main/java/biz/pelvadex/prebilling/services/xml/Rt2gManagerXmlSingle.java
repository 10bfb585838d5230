/*
 * Non-hourly manager whose printDatiPod has an empty body, so it writes no pod data whatever
 * arguments it gets.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;

import java.io.PrintWriter;
import java.util.Map;

class Rt2gManagerXmlSingle extends DefaultNonOrariManagerXmlSingle {

    @Override
    public void printDatiPod(final String context, final Mno mno,
            final PrebillingConfiguration configuration, final MisureDao misureDao,
            final Map<String, String> misureType, final PrintWriter writer) {
        // nessun dato pod da stampare
    }

}
