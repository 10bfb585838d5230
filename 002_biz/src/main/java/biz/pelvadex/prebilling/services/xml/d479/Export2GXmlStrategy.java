/*
 * Exports 2G measurements under D479 to XML. execute loads four Mno2GE maps for the run into
 * fields, then calls the inherited export on the 2G list. printItem is the per-item override: it
 * builds the item's RilGiorno from those maps, fills its measurement data, prints it and records
 * it through the handler as exported with OK. The maps are shared state, so printItem needs
 * execute to have filled them first. executePartition ignores the partition and runs the full
 * export.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.export.AbstractExportXmlStrategy;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHandler;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;
import biz.pelvadex.prebilling.web.xml.IsolableServiceStrategy;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.io.PrintWriter;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.classifier.RecordMap;

public class Export2GXmlStrategy extends AbstractExportXmlStrategy<Mno> implements IsolableServiceStrategy {
	private final ExportXmlHandler handler;
	/**
	 * One map per 2G record kind, keyed by Mno2GE.getKey of pod code and measurement date. Each
	 * execute call replaces them, and printItem reads them.
	 */
	private RecordMap<String, Mno2GE> misure2gea;
	private RecordMap<String, Mno2GE> misure2ger;
	private RecordMap<String, Mno2GE> misure2gerc;
	private RecordMap<String, Mno2GE> misure2geri;
	/**
	 * Optional treatment handed to every Misure2GRDatiPodPrinter; it is null when the
	 * seven-argument constructor is used.
	 */
	protected final Trattamento trattamento;

	public Export2GXmlStrategy(TipoFlusso tipo, Funzionalita funzionalita, ExportXmlHandler handler, String reseller,
			PrebillingConfiguration configuration, TalkManager talkManager, String folderSuffix) {
		this(tipo, funzionalita, handler, reseller, configuration, talkManager, folderSuffix, null);
	}

	public Export2GXmlStrategy(TipoFlusso tipo, Funzionalita funzionalita, ExportXmlHandler handler, String reseller,
			PrebillingConfiguration configuration, TalkManager talkManager, String folderSuffix,
			Trattamento trattamento) {
		super(tipo, funzionalita, configuration, reseller, talkManager, folderSuffix);
		this.handler = handler;
		this.trattamento = trattamento;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		// These must be loaded before export, because printItem looks each item up in them.
		misure2gea = handler.getMisure2gEA(status);
		misure2ger = handler.getMisure2gER(status);
		misure2gerc = handler.getMisure2gERc(status);
		misure2geri = handler.getMisure2gERi(status);
		List<Mno> misure2g = handler.getMisure2g(status);
		return export(Delibera.D479, misure2g, status);
	}

	@Override
	public void printItem(Mno item, ServiceStatus status, PrintWriter writer) {
		// Built first because both fillDatiMisura and the printer take it.
		RilGiorno rilGiorno = getRilGiorno(item);
		Class<? extends Export2GXmlStrategy> thisClass = getClass();
		String className = thisClass.getSimpleName();

		Map<String, String> misureType = status.getMisureType();
		// Runs before print, so whatever it adds to the item is already there when the printer
		// writes it.
		ExportXmlHelper.fillDatiMisura(item, misure2gerc, misure2geri, rilGiorno, itEnergyFormat);

		print(className, item, rilGiorno, misureType, writer);

		MnoResult result = new MnoResult(item, ErroriElaborazione.OK, "");
		handler.addEsportato(status, result);
	}

	/**
	 * Overridable hook that picks the printer; here it is a Misure2GRDatiPodPrinter with null as
	 * its second argument.
	 */
	protected void print(String className, Mno item, RilGiorno rilGiorno, Map<String, String> misureType,
			PrintWriter writer) {
		DatiPodPrinter<Mno> datiPodPrinter = new Misure2GRDatiPodPrinter(rilGiorno, null, configuration, misureType,
				trattamento);
		datiPodPrinter.print(className, item, writer);
	}

	private RilGiorno getRilGiorno(Mno item) {
		return getRilgiorno(item, misure2gea, misure2ger, misure2gerc, misure2geri);
	}

	/**
	 * All four maps are looked up with one key, so the records for a pod and day line up. For
	 * example, pod P measured on day D uses Mno2GE.getKey(P, D) in every map. The item's own flow
	 * code and first id also go into the RilGiorno.
	 */
	private static RilGiorno getRilgiorno(Mno item, RecordMap<String, Mno2GE> pno2gea, RecordMap<String, Mno2GE> pno2ger,
			RecordMap<String, Mno2GE> pno2gerc, RecordMap<String, Mno2GE> pno2geri) {
		String codicePod = item.getCodicePod();
		Date data = item.getDataMisura();
		String key = Mno2GE.getKey(codicePod, data);
		Mno2GE pno2geaPod = pno2gea.get(key);
		Mno2GE pno2gerPod = pno2ger.get(key);
		Mno2GE pno2gercPod = pno2gerc.get(key);
		Mno2GE pno2geriPod = pno2geri.get(key);
		String codiceFlusso = item.getCodiceFlusso();
		String id = item.getFirstId();
		return ExportXmlHelper.buildRilGiorno(data, codiceFlusso, id, pno2geaPod, pno2gerPod, pno2gercPod, pno2geriPod);
	}

	/**
	 * The partition is not used; the whole status is exported as in execute.
	 */
	@Override
	public boolean executePartition(ServiceStatus status, Partition partition) {
		return this.execute(status);
	}

}
