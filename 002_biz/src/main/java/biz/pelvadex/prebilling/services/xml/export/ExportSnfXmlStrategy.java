package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.SnfResult;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.SnfDatiPodPrinter;

import java.io.PrintWriter;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

/**
 * Strategia per esportare i flussi Snf.
 */
public class ExportSnfXmlStrategy extends AbstractExportXmlStrategy<Snf> {

    /**
     * Gestore della scrittura dei pacchetti d479.
     */
    private final ExportXmlHandler handler;

    /**
     * Costruttore della strategia.
     * 
     * @param funzionalita di cui fare l'export
     * @param handler generatore della struttura in memoria
     * @param reseller nome del reseller esterno
     * @param configuration la configurazione prebilling
     * @param talkManager messaggi in ordine
     * @param folderSuffix suffisso nel nome della directory di destinazione
     */
    public ExportSnfXmlStrategy(final Funzionalita funzionalita,
            final ExportXmlHandler handler,
            final String reseller,
            final PrebillingConfiguration configuration,
            final TalkManager talkManager,
            final String folderSuffix) {
        // The superclass takes configuration before reseller, which is the reverse of this
        // constructor's parameter order.
        super(TipoFlusso.SNF, funzionalita, configuration, reseller, talkManager, folderSuffix);
        this.handler = handler;
    }

    @Override
    public boolean execute(final ServiceStatus status) {
        final ListMap<Delibera, Snf> snfs = handler.getSnfs(status);
        // The items come grouped by Delibera, and export receives the whole map.
        return export(snfs, status);
    }

    @Override
    public void printItem(final Snf item, final ServiceStatus status, final PrintWriter writer) {
        final String className = getClass().getSimpleName();
        // Delibera 65 items go through the shared helper with the energy and date formats. All
        // other items go through the SNF d479 printer.
        if (item.getDelibera().isDelibera65()) {
            ExportXmlHelper.printDatiPod(className, item, configuration, writer, itEnergyFormat, longDataFormat, dataFormat);
        } else {
            final DatiPodPrinter<Snf> datiPodPrinter = new SnfDatiPodPrinter<>();
            datiPodPrinter.print(className, item, writer);
        }
        // This is reached only if printing did not throw, so an item is recorded as exported OK
        // only after it has been written.
        final SnfResult result = new SnfResult(item, ErroriElaborazione.OK, "");
        status.addSnfEsportato(result);
    }

}
