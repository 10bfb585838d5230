/*
 * Prints the pod data for a non-hourly Mno that needs daily values. The public printDatiPod first
 * loads the day's RilGiorno through getRilGiorno and the DAO, then calls the protected overload.
 * That overload gathers potMax, the prestazione date, the SII code and the causa ostativa from the
 * Mno. It hands them, with the RilGiorno, to a new RettificheDatiPodPrinter.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.RettificheDatiPodPrinter;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;

class RettificheNonOrarie2GManagerXmlSingle extends DefaultNonOrariManagerXmlSingle {

    @Override
    protected void printDatiPod(final Mno mno, final RilGiorno rilgiorno,
            final PrebillingConfiguration configuration, final Map<String, String> misureType,
            final PrintWriter writer) {
        // The runtime class's simple name serves as the print context, not a caller-supplied
        // string.
        final String className = this.getClass().getSimpleName();
        final String potMax = StrategyHelper.getPotMaxXml(mno, itEnergyFormat);
        final Date dataPrest = mno.getDataPrestazione();
        final String codPratSII = mno.getCodPratAtt();
        final String causaOstativa = mno.getCausaOstativa();
        final DatiPodPrinter<Mno> datiPodPrinter = new RettificheDatiPodPrinter(potMax,
                causaOstativa, dataPrest, codPratSII, rilgiorno, configuration, misureType);
        datiPodPrinter.print(className, mno, writer);
    }

    @Override
    public void printDatiPod(final String context, final Mno mno,
            final PrebillingConfiguration configuration, final MisureDao misureDao,
            final Map<String, String> misureType, final PrintWriter writer)
            throws DataNotFoundException {
        // A DataNotFoundException from getRilGiorno propagates before this method prints anything.
        final RilGiorno rilgiorno = getRilGiorno(mno, misureDao);
        printDatiPod(mno, rilgiorno, configuration, misureType, writer);

    }

}
