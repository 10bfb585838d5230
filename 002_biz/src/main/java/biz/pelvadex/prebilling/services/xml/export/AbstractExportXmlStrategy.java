package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.DatiFlusso;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.extractor.AziendaExtractor;
import biz.pelvadex.prebilling.services.xml.extractor.DistributoreExtractor;
import biz.pelvadex.prebilling.services.xml.extractor.PeriodoExtractor;
import biz.pelvadex.prebilling.services.xml.extractor.RegimeExtractor;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.file.SizePrintWriter;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.structures.StructuresHelper;
import org.lanbenex.pelvadex.structures.builders.ArrayListBuilder;
import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

/**
 * Exports items of type T as XML files under the tmp folder, grouped by delibera, azienda,
 * distributore, working period and regime. Each group becomes one or more files, and a new file
 * starts when the size reaches configuration.getXmlMaxSize().
 */
public abstract class AbstractExportXmlStrategy<T extends DatiFlusso>
		implements ServiceStrategy {

	private final TipoFlusso tipo;
	private final Funzionalita funzionalita;
	protected final PrebillingConfiguration configuration;
	private final String reseller;
	protected final TalkManager talkManager;
	private final String folderSuffix;
	protected final DateFormat timestampFormat;
	protected final DecimalFormat itEnergyFormat;
	protected final DateFormat dataFormat;
	protected final DateFormat longDataFormat;
	protected final DateFormat giornoFormat;
	protected final DecimalFormat meseFormat;
	/**
	 * Keyed by "delibera|pivaDistributore|period|regime", it holds the last progressive number
	 * used. It lives as long as the instance, so later exports of the same key continue the
	 * numbering.
	 */
	private Map<String, Integer> mappaProgressivi;

	public AbstractExportXmlStrategy(TipoFlusso tipo, Funzionalita funzionalita,
			PrebillingConfiguration configuration, String reseller,
			TalkManager talkManager, String folderSuffix) {
		this.tipo = tipo;
		this.funzionalita = funzionalita;
		this.configuration = configuration;
		this.reseller = reseller;
		this.talkManager = talkManager;
		this.folderSuffix = folderSuffix;
		this.timestampFormat=CommonHelper.getTimestampFormat();
		this.itEnergyFormat=StrategyHelper.getItEnergyFormat();
		this.dataFormat=CommonHelper.getDataFormat();
		this.longDataFormat=CommonHelper.getFullDateFormat();
		this.meseFormat=StrategyHelper.getMeseNumFormat();
		this.giornoFormat=StrategyHelper.getGiornoFormat();
		this.mappaProgressivi=new HashMap<>();
	}

	
	/**
	 * Esporta una lista di items di tipo T in xml nella folder tmp definita in configuration
	 */
	public boolean export(ListMap<Delibera, T> map, ServiceStatus status) {
		boolean ok = true;
		for (Map.Entry<Delibera, List<T>> entry : map.entrySet()) {
			Delibera delibera = entry.getKey();
			List<T> value = entry.getValue();
			// The non-short-circuit &= still exports every delibera after a failure, and the
			// result is false if any one failed.
			ok &= export(delibera, value, status);
		}
		return ok;
	}

	/**
	 * Esporta in xml i dati (nella folder tmp) di tutti i pod per una determinata delibera per tutte le aziende del reseller.
	 */
	public boolean export(Delibera delibera, Iterable<T> items,
			ServiceStatus status) {
		boolean ok = true;
		KeyExtractor<String, T> extractor = new AziendaExtractor<>();
		Map<String, List<T>> map = new HashMap<>();
		ArrayListBuilder<T> builder = new ArrayListBuilder<>();
		StructuresHelper.buildCollectionsMap(map, items, extractor, builder);
		for (Map.Entry<String, List<T>> entry : map.entrySet()) {
			String azienda = entry.getKey();
			// Aziende that do not match the reseller are skipped without any warning.
			if (StrategyHelper.matchReseller(azienda, reseller)) {
				final String className = this.getClass().getSimpleName();
				// The context is set before each azienda so that whatever is logged downstream
				// names the azienda being exported.
				PrebillingContext.setContext(className, "azienda: " + azienda);
				List<T> aziendaItems = entry.getValue();
				ok &= exportAzienda(delibera, azienda, aziendaItems, status);
			}
		}
		return ok;
	}

	/**
	 * esporta in xml i dati (nella folder tmp) di tutti i pod dell'azienda
	 * per una determinata delibera, divisi per distributore
	 */
	private boolean exportAzienda(Delibera delibera, String azienda,
			List<T> items, ServiceStatus status) {
		Map<String, List<T>> map = new HashMap<>();
		DistributoreExtractor<T> extractor = new DistributoreExtractor<>();
		ArrayListBuilder<T> builder = new ArrayListBuilder<>();
		StructuresHelper.buildCollectionsMap(map, items, extractor, builder);
		String idEsecuzione = status.getIdEsecuzione();
		File folder = ConfigurationHelper.getResellerTmpXmlFolder(
				configuration, idEsecuzione, azienda, funzionalita, folderSuffix);
		boolean ok = true;
		for (Map.Entry<String, List<T>> entry : map.entrySet()) {
			String pivaDdistributore = entry.getKey();
			List<T> distributoreItems = entry.getValue();
			ok &= exportDistributore(folder, delibera, pivaDdistributore, distributoreItems,
					status);
		}
		return ok;
	}

	/**
	 * esporta in xml i dati (nella folder tmp) di tutti i pod del distributore e
	 * della azienda per una determinata delibera, divisi in base alla sua working
	 * period
	 */
	private boolean exportDistributore(File folder,
			Delibera delibera, String pivaDistributore, List<T> items, ServiceStatus status) {
		PeriodoExtractor<T> extractor = new PeriodoExtractor<>();
		Map<WorkingPeriod, List<T>> map = new HashMap<>();
		ArrayListBuilder<T> builder = new ArrayListBuilder<>();
		StructuresHelper.buildCollectionsMap(map, items, extractor, builder);
		boolean ok = true;
		for (Map.Entry<WorkingPeriod, List<T>> entry : map.entrySet()) {
			WorkingPeriod period = entry.getKey();
			List<T> periodItems = entry.getValue();
			ok &= exportPeriodo(folder,
					delibera, pivaDistributore, period, periodItems, status);
		}
		return ok;
	}

	/**
	 * esporta in xml i dati (nella folder tmp) di tutti i pod di una azienda,
	 * distributore e periodo definiti, divisi per regime
	 */
	private boolean exportPeriodo(File folder,
			Delibera delibera, String pivaDistributore, WorkingPeriod period,
			List<T> items, ServiceStatus status) {
		Map<String, List<T>> map = new HashMap<>();
		RegimeExtractor<T> extractor = new RegimeExtractor<>();
		ArrayListBuilder<T> builder = new ArrayListBuilder<>();
		StructuresHelper.buildCollectionsMap(map, items, extractor, builder);
		boolean ok = true;
		for (Map.Entry<String, List<T>> entry : map.entrySet()) {
			String regime = entry.getKey();
			List<T> regimeItems = entry.getValue();
			ok &= exportRegime(folder, delibera, pivaDistributore, period, regime, regimeItems,
					status);
		}
		return ok;
	}

	/**
	 * esporta in xml i dati (nella folder tmp) di tutti i pod di una azienda,
	 * distrubutore, regime e periodo definiti.
	 */
	private boolean exportRegime(File folder, Delibera delibera, String pivaDistributore,
			WorkingPeriod period, String regime, List<T> items, ServiceStatus status) {
		boolean ok = true;
		//imposto il timestamp di inizio creazione file
		String timestamp = this.timestampFormat.format(new Date());
		//estraggo la pivaDispatcher e il Codice contratto di dispacciamento
		T item = items.get(0);
		String pivaDispatcher = item.getPivaUtente();
		String codContrDisp = item.getCodContrDisp();
		String key = new StringBuilder()
				.append( delibera.name()).append("|")
				.append(pivaDistributore).append("|")
				.append(period.toString()).append("|")
				.append(regime)
				.toString();
		Integer value = this.mappaProgressivi.get(key);
		// Numbering resumes after the last value stored for this key, and starts at 0 the first
		// time.
		int progressivo = value == null ? 0 : value.intValue();
		
		Iterator<T> iterator = items.iterator();
		// Each pass writes one file and consumes at least one item from the shared iterator. The
		// loop stops at the first I/O failure, and the remaining items are not exported.
		while (iterator.hasNext() && ok) {
			// Example: if items fill three files on the first call for a key, they get progressivi
			// 1, 2 and 3, and a later call with the same key starts at 4.
			progressivo++;
			//costruzione nome file
			String fileName = this.tipo.getFileName(
				delibera,
				pivaDistributore, 
				pivaDispatcher,
				period,
				timestamp, 
				regime, 
				codContrDisp, 
				progressivo);
			//creo i folder fisici se non ci sono
			File subfolder = new File(folder, delibera.name());
			subfolder.mkdirs();
			//file xml
			File file = new File(subfolder, fileName);
			//stampa nel file xml
			try (SizePrintWriter out = new SizePrintWriter(file);) {
				PrintWriter printWriter = out.getPrintWriter();
				printWriter.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
				String flussoRaw = "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" CodFlusso=\":flusso:\"";
				String tipoFlusso = tipo.name();
				String flusso = flussoRaw.replaceAll(":flusso:",tipoFlusso);
				String tipoDelibera = delibera.getTipo(this.tipo);
				String codiceFlusso = this.tipo.name();
				printWriter.println("<Flusso"+tipoDelibera + " " +flusso + ">");
				ExportXmlHelper.printIdentificativiFlusso(item,printWriter);
				// The iterator advances here, and the list returned is the same list that was
				// passed in.
				items = exportItems(codiceFlusso, items, status, out, iterator);
				printWriter.print("</Flusso"+tipoDelibera+">");
			} catch (IOException ioe) {
				Warning sentence = new Warning("export.xmld65", "file.createFailed");
				sentence.setCss("alert-danger");
				sentence.addParam(file.getAbsolutePath());
				talkManager.addSentence(sentence);
				// progressivo has already been incremented, so the failed file's number stays used
				// and is stored below.
				ok = false;
			}  
		}
		/* se ho dovuto aprire altri progressivi per i file xml segno il totale 
		 * in mappaProgressivi*/
		this.mappaProgressivi.put(key, progressivo);
		return ok;
	}

	/**
	 * esporta le singole righe di dati nel file xml, fino a un massimo di configuration.getXmlMaxSize()
	 */
	private List<T> exportItems(String codiceFlusso,
			List<T> items, ServiceStatus status, SizePrintWriter out,
			Iterator<T> iterator) {
		PrintWriter printWriter = out.getPrintWriter();
		T item;
		// The do-while writes at least one item per file. The size is checked only after each item
		// is written, so a file can exceed the maximum by one item. The caller must ensure that
		// iterator.hasNext() is true.
		do {
			item = iterator.next();
			printItem(item,status,printWriter);
			String azienda = item.getCdaziend();
			// Each exported item adds 1 to the count for its azienda and flow code.
			status.count(azienda, codiceFlusso, 1);
		} while (out.size() < configuration.getXmlMaxSize()
				&& iterator.hasNext());
		// This runs before the closing Flusso tag, so a subclass can append trailing elements.
		finish(status, printWriter);
		return items;
	}

	/**
	 * Hook called once per file before the root element is closed, and it does nothing by default.
	 */
	public void finish(ServiceStatus status, PrintWriter printWriter) {
	}


	/**
	 * Writes the XML fragment for one item into the file that is currently open.
	 */
	public abstract void printItem(T item, ServiceStatus status,PrintWriter printWriter);

}
