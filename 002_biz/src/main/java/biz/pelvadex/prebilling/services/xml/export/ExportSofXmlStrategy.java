package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.SofResult;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.d479.AbstractFlussoFDatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;

import java.io.PrintWriter;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

/**
 * Strategia per esportare i flussi Sof.
 */
public class ExportSofXmlStrategy extends AbstractExportXmlStrategy<Sof> {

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
    public ExportSofXmlStrategy(final Funzionalita funzionalita,
            final ExportXmlHandler handler,
            final String reseller,
            final PrebillingConfiguration configuration,
            final TalkManager talkManager,
            final String folderSuffix) {
        // The superclass takes configuration before reseller, which is the reverse of this
        // constructor's parameter order.
        super(TipoFlusso.SOF, funzionalita, configuration, reseller, talkManager, folderSuffix);
        this.handler = handler;
    }

    @Override
    public boolean execute(final ServiceStatus status) {
        final ListMap<Delibera, Sof> sofs = handler.getSofs(status);
        return export(sofs, status);
    }

    @Override
    public void printItem(final Sof item, final ServiceStatus status, final PrintWriter writer) {
        final String className = getClass().getSimpleName();
        if (item.getDelibera().isDelibera65()) {
            // For Delibera 65 items, getKa, getKr and getKp must be non-null because they are
            // unboxed to double here. Other items never read them.
            final double ka = item.getKa().doubleValue();
            final double kr = item.getKr().doubleValue();
            final double kp = item.getKp().doubleValue();
            ExportXmlHelper.printDatiPod(className, item, configuration, writer, itEnergyFormat, longDataFormat, dataFormat, ka, kr, kp);
        } else {
            // A new printer is built for each item, so no printer state is kept between items.
            final DatiPodPrinter<Sof> datiPodPrinter = new AbstractFlussoFDatiPodPrinter<>();
            datiPodPrinter.print(className, item, writer);
        }
        // This is reached only if printing did not throw, so an item is recorded as exported OK
        // only after it has been written.
        final SofResult result = new SofResult(item, ErroriElaborazione.OK, "");
        status.addSofEsportato(result);
    }

}
