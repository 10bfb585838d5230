package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.d479.SmisDatiPodPrinter;

import java.io.PrintWriter;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;

class SmisManagerXmlSingle extends DefaultNonOrariManagerXmlSingle {

    @Override
    public void printDatiPod(final String context, final Mno mno,
            final PrebillingConfiguration configuration, final MisureDao misureDao,
            final Map<String, String> misureType, final PrintWriter writer) {
        final SmisDatiPodPrinter datiPodPrinter = new SmisDatiPodPrinter(configuration);
        final String codicePod = mno.getCodicePod();
        Date dataInizio = mno.getDataMisura();
        final String raccolta = mno.getRaccolta();
        // se la raccolta è di montaggio allora i mno son presi "a cavallo" del giorno di montaggio
        final boolean montaggio = "M".equalsIgnoreCase(raccolta);
        if (montaggio) {
            dataInizio = CalendarTools.previousDay(dataInizio);
        }
        // Passes the same date as both bounds; the DAO also fetches a montaggio ('M') on the next
        // day, so the pair around the montaggio day is found.
        final ListMapKey<String, Mno> smis = misureDao.getSmisPodXml(codicePod, dataInizio,
                dataInizio, null);
        final List<Mno> smisList = smis.get(codicePod);
        Mno mnoMontaggio;
        Mno mnoSmontaggio;
        // With two or more records, the first is taken as smontaggio and the second as montaggio,
        // so this relies on the DAO's ordering. Any further records are ignored.
        if (smisList != null && smisList.size() >= 2) {
            mnoSmontaggio = smisList.get(0);
            mnoMontaggio = smisList.get(1);
        } else if (montaggio) {
            mnoMontaggio = mno;
            mnoSmontaggio = null;
        } else {
            mnoSmontaggio = mno;
            mnoMontaggio = null;
        }
        datiPodPrinter.print(mnoSmontaggio, mnoMontaggio, writer);

    }

}
