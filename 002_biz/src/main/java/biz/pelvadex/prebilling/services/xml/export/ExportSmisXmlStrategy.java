package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.d479.SmisDatiPodPrinter;

import java.io.PrintWriter;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;

/**
 * Strategia per esportare gli smontaggi degli SMIS
 */
public class ExportSmisXmlStrategy extends AbstractExportXmlStrategy<Mno> {

    /**
     * Gestore della scrittura dei pacchetti d479.
     */
    private final ExportXmlHandler handler;

    /**
     * tiene traccia dell'ultimo item ricevuto, in attesa di essere accoppiato.
     */
    private Mno previous = null;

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
    public ExportSmisXmlStrategy(final Funzionalita funzionalita,
            final ExportXmlHandler handler,
            final String reseller,
            final PrebillingConfiguration configuration,
            final TalkManager talkManager,
            final String folderSuffix) {
        // TipoFlusso.SMIS fixes the flow type. The superclass takes configuration before reseller,
        // which is the reverse of this constructor's parameter order.
        super(TipoFlusso.SMIS, funzionalita, configuration, reseller, talkManager, folderSuffix);
        this.handler = handler;
    }

    @Override
    public boolean execute(final ServiceStatus status) {
        // Pairing depends on the iteration order of this collection. An unmount and its mount must
        // come one right after the other, unmount first, with the same POD code.
        final ListMapKey<String, Mno> pnos = handler.getSmis(status);
        final Iterable<Mno> iterable = pnos.iterable();
        // The Delibera is fixed to D479 here, not taken from the keys of a map as the other
        // strategies do.
        return export(Delibera.D479, iterable, status);
    }

    /**
     * The first item of a possible pair waits in previous until the next item or finish decides
     * how it is written. The field carries state between calls, so the calls for one export must
     * not interleave with another export's calls.
     */
    @Override
    public void printItem(final Mno item,
            final ServiceStatus status,
            final PrintWriter writer) {
        if (previous == null) {
            previous = item;
        } else {
            final String codPrev = previous.getCodicePod();
            final String codActual = item.getCodicePod();
            final MnoResult previousResult = new MnoResult(previous,
                    ErroriElaborazione.OK, "");
            // The previous item is recorded as exported here, in both branches, before the pair
            // check.
            status.addSmisEsportato(previousResult);
            // stesso POD: smontaggio e montaggio vengono stampati in coppia
            if (codPrev.equals(codActual)) {
                // previous is written as the unmount and the current item as the mount.
                printSmis(previous, item, writer);
                final MnoResult itemResult = new MnoResult(item,
                        ErroriElaborazione.OK,
                        "");
                status.addSmisEsportato(itemResult);
                // Clearing previous makes the next item start a new pair instead of pairing with a
                // mount that is already written.
                previous = null;
                // POD diverso: il precedente resta senza coppia
            } else {
                // This must run before previous is reassigned. printLastSmis reads the field, not
                // the result passed in, and then sets the field to null.
                printLastSmis(previousResult, status, writer);
                previous = item;
            }
        }
    }

    /**
     * printLastSmis also clears previous, so a second call to finish writes nothing.
     */
    @Override
    public void finish(final ServiceStatus status, final PrintWriter writer) {
        // l'ultimo item rimasto senza coppia
        if (previous != null) {
            final MnoResult previousResult = new MnoResult(previous,
                    ErroriElaborazione.OK, "");
            printLastSmis(previousResult, status, writer);
        }
    }

    /**
     * Stampa il flusso da ogni smontaggio/montaggio.
     * 
     * @param smontaggio il pod smontato
     * @param montaggio il pod nuovo
     * @param writer lo stream di output
     */
    private void printSmis(final Mno smontaggio,
            final Mno montaggio,
            final PrintWriter writer) {
        // The POD is taken from the mount because the unmount is null for a lone item.
        final String codicePod = montaggio.getCodicePod();
        final String context = getClass().getSimpleName();
        PrebillingContext.setContext(context, "pod: " + codicePod);
        final SmisDatiPodPrinter datiPodPrinter = new SmisDatiPodPrinter(
                configuration);
        datiPodPrinter.print(smontaggio, montaggio, writer);
    }

    /**
     * Esporta l'ultimo smontaggio.
     * 
     * @param result il risultato dell'item in sospeso
     * @param status lo stato del servizio
     * @param writer lo stream di output
     */
    private void printLastSmis(final MnoResult result,
            final ServiceStatus status,
            final PrintWriter writer) {
        // Precondition: previous is non-null, and both callers ensure this. A lone item is written
        // only when raccolta is "M", as a mount with no unmount. Any other value is reported as
        // out of sequence with its POD and is not written.
        if (previous.getRaccolta().equals("M")) {
            printSmis(null, previous, writer);
            status.addSmisEsportato(result);
        } else {
            // contatore di smontaggio in sequenza errato
            final Warning sentence = new Warning("export.xmld65",
                    "smis.fuorisequenza");
            sentence.setCss("alert-danger");
            final MisuraNonoraria record = result.getRecord();
            final String codicePod = record.getCodicePod();
            sentence.addParam(codicePod);
            talkManager.addSentence(sentence);
        }
        // previous is cleared in both branches, so the next printItem starts a new pair.
        previous = null;
    }

}
