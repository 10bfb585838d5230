/*
 * Exports Mno records as the AVR2G XML flow. execute takes this run's records from the handler via
 * getAvR2gs, grouped by Delibera, and hands them to the inherited export. That export writes
 * size-capped files and calls printItem per record. Delibera 65 items are printed by
 * ExportXmlHelper.printDatiPod. Others use a RettificheDatiPodPrinter carrying the item's own
 * correction data. Each printed item is then recorded in the ServiceStatus as exported.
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
import biz.pelvadex.prebilling.services.xml.d479.RettificheDatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.BasicExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;

import java.io.PrintWriter;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class ExportAvR2gXmlStrategy extends AbstractExportXmlStrategy<Mno> {

    /**
     * Single static instance shared across strategy objects, used only on the delibera 65 path.
     */
    private static final ExtraPrinter<Mno> EXTRA_PRINTER = new BasicExtraPrinter<Mno>();
    private final ExportXmlHandler handler;

    public ExportAvR2gXmlStrategy(
	    final Funzionalita funzionalita,
	    final ExportXmlHandler handler,
	    final String reseller,
	    final PrebillingConfiguration configuration,
	    final TalkManager talkManager,
	    final String folderSuffix) {
	super(TipoFlusso.AVR2G, funzionalita, configuration, reseller, talkManager, folderSuffix);
	this.handler = handler;
    }

    @Override
    public boolean execute(final ServiceStatus status) {
	// The returned flag is false as soon as any file in any group fails with an IOException.
	final ListMap<Delibera, Mno> snms = this.handler.getAvR2gs(status);
	return export(snms, status);
    }

    @Override
    public void printItem(final Mno item, final ServiceStatus status, final PrintWriter printWriter) {
	final String className = getClass().getSimpleName();
	if (item.getDelibera().isDelibera65()) {
	    // Rebuilt empty for each item, so nothing added during one call reaches the next.
	    final Set<String> banned = new HashSet<>();
	    ExportXmlHelper.printDatiPod(className, item, null, banned, EXTRA_PRINTER, this.configuration, printWriter,
		    this.itEnergyFormat, this.longDataFormat, this.dataFormat);
	} else {
	    final Map<String, String> misureType = status.getMisureType();
	    final String causaOstativa = item.getCausaOstativa();
	    final String codPratSii = item.getCodPratAtt();
	    final Date dataPrestazione = item.getDataPrestazione();
	    // Built per item from its causa ostativa, data prestazione and getCodPratAtt value (held
	    // in codPratSii), with an empty first argument and a null fifth one.
	    final DatiPodPrinter<Mno> datiPodPrinter = new RettificheDatiPodPrinter("", causaOstativa, dataPrestazione,
		    codPratSii, null, this.configuration, misureType);
	    datiPodPrinter.print(className, item, printWriter);
	}
	// Skipped if a printer throws; otherwise the item is counted as exported with
	// ErroriElaborazione.OK and an empty message.
	final MnoResult result = new MnoResult(item, ErroriElaborazione.OK, "");
	status.addSnmEsportato(result);
    }

}
