package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

/**
 * Strategia per esportare le misure VNO.
 */
public class ExportVnoXmlStrategy extends AbstractExportMnoXmlStrategy {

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
    public ExportVnoXmlStrategy(final Funzionalita funzionalita,
            final ExportXmlHandler handler,
            final String reseller,
            final PrebillingConfiguration configuration,
            final TalkManager talkManager,
            final String folderSuffix) {
        // Unlike the sibling strategies, the handler is passed to the superclass, in the same
        // parameter order as this constructor.
        super(TipoFlusso.VNO, funzionalita, handler, reseller, configuration, talkManager, folderSuffix);
    }

    @Override
    protected ListMap<Delibera, Mno> getItems(final ServiceStatus status) {
        // The items are read directly from the status, grouped by Delibera, and not fetched
        // through the handler.
        return status.getVnosXml();
    }

    @Override
    protected void addResult(final MnoResult result, final ServiceStatus status) {
        // Results go to the VNO exported list and not to the SNM one.
        status.addVnoEsportato(result);
    }

}
