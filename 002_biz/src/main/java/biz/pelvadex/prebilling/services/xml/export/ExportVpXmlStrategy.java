/*
 * Writes VP measurements (Mno items) to XML. execute fetches the VP items for the current status
 * from the handler, grouped by Delibera, and passes them to the inherited export. printItem writes
 * each item to the shared writer: delibera-65 items go through ExportXmlHelper with the static
 * extra printer, and the others through a DefaultMnoDatiPodPrinter built with the status
 * measure-type map. Each written item is then recorded in status through addSnmEsportato with
 * outcome OK.
 */
package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.DefaultMnoDatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.BasicExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

/**
 * Strategia di esportazione in xml delle misure VP.
 */
public class ExportVpXmlStrategy extends AbstractExportXmlStrategy<Mno> {

    /**
     * Shared by all instances because it is static; used only on the delibera-65 path.
     */
    private static final ExtraPrinter<Mno> EXTRA_PRINTER = new BasicExtraPrinter<Mno>();

    /**
     * Gestore dei dati di scrittura.
     */
    private final ExportXmlHandler handler;

    /**
     * Costruttore della classe.
     * 
     * @param funzionalita di cui fare l'export
     * @param handler generatore della struttura in memoria
     * @param reseller nome del reseller esterno
     * @param configuration la configurazione prebilling
     * @param talkManager messaggi in ordine
     * @param folderSuffix suffisso nel nome della directory di destinazione
     */
    public ExportVpXmlStrategy(final Funzionalita funzionalita,
            final ExportXmlHandler handler,
            final String reseller,
            final PrebillingConfiguration configuration,
            final TalkManager talkManager,
            final String folderSuffix) {
        // Selects the VP flow type for the base class, which holds the configuration and formats
        // read in printItem.
        super(TipoFlusso.VP, funzionalita, configuration, reseller, talkManager, folderSuffix);
        this.handler = handler;
    }

    @Override
    public boolean execute(final ServiceStatus status) {
        // Delibere are mixed in the returned ListMap, so each item decides its own printer.
        final ListMap<Delibera, Mno> snms = handler.getVps(status);
        return export(snms, status);
    }

    @Override
    public void printItem(final Mno item, final ServiceStatus status, final PrintWriter writer) {
        // Simple class name passed to the printer together with the item.
        final String className = getClass().getSimpleName();
        // Decided per item, so a single export can produce both layouts.
        if (item.getDelibera().isDelibera65()) {
            // Empty and created fresh for each item, so nothing is excluded and no state carries
            // across items.
            final Set<String> banned = new HashSet<String>();
            ExportXmlHelper.printDatiPod(className, item, null, banned, EXTRA_PRINTER, configuration,
                    writer, itEnergyFormat, longDataFormat, dataFormat);
        } else {
            // Read from status on every call so the printer always gets the current map.
            final Map<String, String> misureType = status.getMisureType();
            final DatiPodPrinter<Mno> datiPodPrinter = new DefaultMnoDatiPodPrinter(configuration, misureType);
            datiPodPrinter.print(className, item, writer);
        }
        // Created only after printing succeeds, so an exception in a printer leaves the item
        // without a result.
        final MnoResult result = new MnoResult(item, ErroriElaborazione.OK, "");
        status.addSnmEsportato(result);
    }
}
