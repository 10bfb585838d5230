/*
 * Base for exporting Mno measurements to XML: execute asks the subclass for the items grouped by
 * Delibera and hands them to the inherited export routine. Each printed item's pod data is written
 * in one of two formats chosen by the item's delibera, and a success result is then passed back to
 * the subclass through addResult. Subclasses supply only the item source and the result sink.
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
import biz.pelvadex.prebilling.services.xml.d479.MNODatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.BasicExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.MnoExtraPrinter;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public abstract class AbstractExportMnoXmlStrategy extends AbstractExportXmlStrategy<Mno> {
    /**
     * Static, so every instance shares this one printer; it wraps a BasicExtraPrinter in the
     * Mno-specific printer and is used only for delibera 65 items.
     */
    private static final ExtraPrinter<Mno> EXTRA_PRINTER = new MnoExtraPrinter(new BasicExtraPrinter<Mno>());
    protected final ExportXmlHandler handler;

    /**
     * Items keyed by Delibera; they are read from the status each time execute runs.
     */
    protected abstract ListMap<Delibera, Mno> getItems(ServiceStatus status);

    /**
     * Called once per printed item, after its XML has been written.
     */
    protected abstract void addResult(MnoResult result, ServiceStatus status);

    @Override
    public boolean execute(ServiceStatus status) {
        ListMap<Delibera, Mno> items = this.getItems(status);
        return this.export(items, status);
    }

    public AbstractExportMnoXmlStrategy(TipoFlusso tipoFlusso, Funzionalita funzionalita, ExportXmlHandler handler,
            String reseller, PrebillingConfiguration configuration, TalkManager talkManager, String folderSuffix) {
        super(tipoFlusso, funzionalita, configuration, reseller, talkManager, folderSuffix);
        this.handler = handler;
    }

    @Override
    public void printItem(Mno item, ServiceStatus status, PrintWriter writer) {
        String className = this.getClass().getSimpleName();
        // Delibera 65 items go through the shared helper with no second item and an empty banned
        // set; all others use a printer built per item from the status measurement-type map.
        if (item.getDelibera().isDelibera65()) {
            Set<String> banned = new HashSet<String>();
            ExportXmlHelper.printDatiPod(className, item, null, banned, AbstractExportMnoXmlStrategy.EXTRA_PRINTER,
                    configuration, writer, itEnergyFormat, longDataFormat, dataFormat);
        } else {
            Map<String, String> misureType = status.getMisureType();
            DatiPodPrinter<Mno> datiPodPrinter = new MNODatiPodPrinter(configuration, misureType);
            datiPodPrinter.print(className, item, writer);
        }
        // This is reached only if printing returned normally, so an item whose printing throws
        // gets no result; the code here is always OK with an empty message.
        MnoResult result = new MnoResult(item, ErroriElaborazione.OK, "");
        addResult(result, status);
    }
}
