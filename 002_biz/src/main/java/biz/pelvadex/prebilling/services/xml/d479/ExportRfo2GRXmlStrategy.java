/*
 * Exports RFO2G measurements under D479 to XML, taking all inputs from the ServiceStatus. execute
 * stores four Mno2GE maps in fields and exports the RFO2G list. For each item, printItem looks up
 * the pod's records by pod and date and fills the segnanti in the item's "Misura" map. It then
 * builds a RilGiorno, prints through RFO2GRDatiPodPrinter and records the result, so it relies on
 * execute having set the maps.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.export.AbstractExportXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.classifier.RecordMap;

public class ExportRfo2GRXmlStrategy extends AbstractExportXmlStrategy<Mno> {
	/**
	 * Per-run maps keyed by Mno2GE.getKey of pod code and measurement date, one per record kind;
	 * replaced on each execute call.
	 */
	private RecordMap<String, Mno2GE> pno2gea;
	private RecordMap<String, Mno2GE> pno2ger;
	private RecordMap<String, Mno2GE> pno2gerc;
	private RecordMap<String, Mno2GE> pno2geri;

	public ExportRfo2GRXmlStrategy(TipoFlusso tipo, Funzionalita funzionalita, String reseller,
			PrebillingConfiguration configuration, TalkManager talkManager, String folderSuffix) {
		super(tipo, funzionalita, configuration, reseller, talkManager, folderSuffix);
	}

	@Override
	public boolean execute(ServiceStatus status) {
		pno2gea = status.getRfo2gREa();
		pno2ger = status.getRfo2gRer();
		pno2gerc = status.getRfo2gRerc();
		pno2geri = status.getRfo2gReri();
		List<Mno> rfos2gR = status.getRfo2GRXml();
		return export(Delibera.D479, rfos2gR, status);
	}

	@Override
	public void printItem(Mno item, ServiceStatus status, PrintWriter writer) {
		Class<? extends ExportRfo2GRXmlStrategy> thisClass = getClass();
		String className = thisClass.getSimpleName();

		Map<String, String> misureType = status.getMisureType();

		// preparazione dati
		Date data = item.getDataMisura();
		String codicePod = item.getCodicePod();
		// Same key scheme as Export2GXmlStrategy, so records for one pod and day match across the
		// four maps.
		String key = Mno2GE.getKey(codicePod, data);

		// estrae le misure 2G EA, ER relative al pod
		Mno2GE pno2geaPod = pno2gea.get(key);
		Mno2GE pno2gerPod = pno2ger.get(key);
		Mno2GE pno2gercPod = pno2gerc.get(key);
		Mno2GE pno2geriPod = pno2geri.get(key);
		// This same map object is filled next and then passed to the printer, so whatever
		// fillSegnanti writes into it reaches the output.
		Map<String, String> datiMisura = (Map<String, String>) item.getDatiPod().get("Misura");
		ExportXmlHelper.fillSegnanti(datiMisura, pno2gercPod, pno2geriPod, itEnergyFormat);
		final String id = item.getFirstId();
		// The flow code is fixed to "RFO2G" here, whereas Export2GXmlStrategy uses the item's own
		// codiceFlusso.
		RilGiorno rilGiorno = ExportXmlHelper.buildRilGiorno(data, "RFO2G", id, pno2geaPod, pno2gerPod, pno2gercPod,
				pno2geriPod);
		// stampa dettaglio misura
		DatiPodPrinter<Mno> datiPodPrinter = new RFO2GRDatiPodPrinter(rilGiorno, datiMisura, configuration, misureType);
		datiPodPrinter.print(className, item, writer);

		// registra il risultato esportato
		MnoResult result = new MnoResult(item, ErroriElaborazione.OK, "");
		status.addPdo2GREsportati(result);
	}
}
