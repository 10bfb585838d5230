/*
 * Exports DSR records to XML. execute fetches the records, grouped by delibera, from the handler
 * and passes them to the inherited export method. printItem chooses one of two layouts by
 * delibera: isDelibera65() records go through the printDatiPod helper with the shared correction
 * extra printer, and the others through a RettificheDatiPodPrinter built from handler lookups.
 * Each printed record is then recorded as exported with an OK result.
 */
package biz.pelvadex.prebilling.services.xml.ds;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d479.RettificheDatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.d65.BasicExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.RettificaExtraPrinter;
import biz.pelvadex.prebilling.services.xml.export.AbstractExportXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHandler;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class ExportDSRXmlStrategy extends AbstractExportXmlStrategy<Mno>{

	/**
	 * Source of the records and of the per-record values used by the non-65 layout.
	 */
	private ExportXmlHandler handler;
	
	/**
	 * Shared by every instance. For each record it writes DataMisura when a date is given, then
	 * TipoRettifica, DataRilevazione and Motivazione as RettificaExtraPrinter decides.
	 */
	private static final ExtraPrinter<Mno> EXTRA_PRINTER = new RettificaExtraPrinter<Mno>(new BasicExtraPrinter<Mno>()); 
	
	
	public ExportDSRXmlStrategy(ExportXmlHandler handler,String reseller,PrebillingConfiguration configuration, TalkManager talkManager,String folderSuffix){
		// The flow is fixed to DSR and the funzionalita to XML_DEL65, whereas ExportDSXmlStrategy
		// takes its funzionalita as an argument.
		super(TipoFlusso.DSR,Funzionalita.XML_DEL65,configuration,reseller,talkManager,folderSuffix);
		this.handler = handler;
	}
	
	@Override
	public boolean execute(ServiceStatus status) {
		ListMap<Delibera,Mno> rnos = handler.getDSRs(status);
		return export(rnos, status);
	}

	@Override
	public void printItem(Mno item, ServiceStatus status, PrintWriter writer) {
		String className = getClass().getSimpleName();
		Delibera delibera = item.getDelibera();
		if ( delibera.isDelibera65() ){
			// An empty banned set excludes no keys.
			Set<String> banned = new HashSet<String>();
			ExportXmlHelper.printDatiPod(className, item, null, banned, EXTRA_PRINTER, configuration, writer, itEnergyFormat, longDataFormat, dataFormat);
		} else { 
			Map<String,String> misureType = status.getMisureType();
			RilGiorno rilgiorno = handler.getRilGiorno(item, status);
			String potMax = handler.getPotMax(item);
			Date dataPrest = handler.getDataPrest(item);
			String codPratSII = handler.getCodPratSii(item);
			String causaOstativa = item.getCausaOstativa();
			// A new printer is built for each record, carrying the values the handler looked up
			// for it.
			DatiPodPrinter<Mno> datiPodPrinter = new RettificheDatiPodPrinter(potMax, causaOstativa, dataPrest, codPratSII, rilgiorno, configuration, misureType);
			datiPodPrinter.print(className,item, writer);
		}
		// The result is recorded with addRnoEsportato, while ExportDSXmlStrategy uses
		// addPnoEsportato.
		MnoResult result = new MnoResult(item, ErroriElaborazione.OK,"");
		status.addRnoEsportato(result);
	}
	
}
