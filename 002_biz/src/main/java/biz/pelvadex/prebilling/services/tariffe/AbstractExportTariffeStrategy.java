/*
 * Exports monthly tariffs to semicolon-separated CSV files and writes per-POD detail files.
 * execute builds a file name from the year, month, timestamp and commit count, then hands the
 * tariffs to the subclass's exportTariffe. executeSwap groups each company's tariffs by POD code
 * with fillTariffe, then appends one header-led file per company through printTariffe into the
 * folder the subclass picks. printDettagliTariffe writes one detail file per POD and tariff date.
 * checkDettagli drops PODs whose detail lists differ in length. The TipoCalcolo passed to the
 * constructor decides how summaries and band columns are printed.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.IncoherentEndDates;
import biz.pelvadex.prebilling.common.model.Contratto;
import biz.pelvadex.prebilling.common.utils.ExportHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.tariffe.DettaglioTariffa;
import biz.pelvadex.prebilling.model.tariffe.MisuraFasceQuantita;
import biz.pelvadex.prebilling.model.tariffe.TariffaApplicazione;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.exceptions.DataException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.text.Format;
import org.lanbenex.pelvadex.tools.MathUtils;

/**
 * Strategia astratta dell'export delle tariffe.
 * 
 */

public abstract class AbstractExportTariffeStrategy implements ServiceStrategy {
	private static final String TESTATA = "@4;PREZZI INDICIZZATI;";

	private static final DateFormat SHORT_DATE_FORMAT = CommonHelper.getShortDateFormat();
	private static final DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");

	private static final DecimalFormat DUE_FORMAT = Format.newDecimalFormat(Locale.ITALIAN, "00");
	private static final DecimalFormat QUATTRO_FORMAT = CommonHelper.getQuattroFormat();
	private static final DecimalFormat SETTE_FORMAT = CommonHelper.getSetteFormat();
	private static final DecimalFormat DODICI_FORMAT = CommonHelper.getDodiciFormat();
	/**
	 * Six integer digits, eight decimals and a trailing sign: 1.5 prints as 000001, then the
	 * decimal separator, then 50000000 and "+"; -1.5 ends with "-" instead.
	 */
	private static final DecimalFormat TARIFFE_FORMAT = Format.newDecimalFormat(Locale.ITALIAN,
			"000000.00000000+;000000.00000000-");

	private static final DecimalFormat COEFF_FORMAT = Format.newDecimalFormat(Locale.ITALIAN, "#0.00");
	private static final DecimalFormat CONSUMO_FORMAT = Format.newDecimalFormat(Locale.ITALIAN, "###,##0.000");
	private static final DecimalFormat PREZZO_FORMAT = Format.newDecimalFormat(Locale.ITALIAN, "###,##0.00000000");
	private static final DecimalFormat IMPORTO_FORMAT = Format.newDecimalFormat(Locale.ITALIAN, "###,##0.00000000");

	private static final String SOMMA_IMPORTI_ORARI_LABEL = "SOMMA IMPORTI ORARI";
	private static final String SOMMA_CONSUMI_LABEL = "SOMMA CONSUMI";
	private static final String PREZZO_MEDIO_PONDERATO_LABEL = "PREZZO MEDIO PONDERATO";
	private static final String PREZZO_MEDIO_POND_PERD_LABEL = "PREZZO MEDIO PONDERATO CON PERDITE";
	private static final String COEFF_PERDITE_LABEL = "ALIQUOTA PERDITE";
	
	protected final int anno;
	protected final Month mese;
	/**
	 * Upper bound for contract expiry dates in fillTariffe; it may be null, and then expiry dates
	 * are used as they are.
	 */
	private final Date dataMax;
	private final Destinatari destinatari;
	protected final TalkManager talkManager;
	/**
	 * Number of decimals each band price is rounded to in formatTariffa before TARIFFE_FORMAT pads
	 * it to eight decimals.
	 */
	private final int nCifre;
	/**
	 * Decides the FASCIA header column and prints the summary lines and per-row band values of the
	 * detail files.
	 */
	private final TipoCalcolo tipo;
	
	protected final PrebillingConfiguration configuration;
	
	private final String testata;

	public AbstractExportTariffeStrategy(boolean fixingSwap, int anno,
			Month mese, Date dataMax, Destinatari destinatari,
			TipoCalcolo tipo, PrebillingConfiguration configuration, TalkManager talkManager) {
		super();
		this.anno = anno;
		this.mese = mese;
		this.dataMax = dataMax;
		this.destinatari = destinatari;
		this.configuration = configuration;
		this.talkManager = talkManager;
		this.nCifre = this.configuration.getCifreTariffe();
		this.tipo = tipo;
		this.testata = new StringBuilder(TESTATA).append(fixingSwap ? "." : "1")
				.toString();
	}
	
	/**
	 * Subclass hook that writes the tariffs loaded by getTariffe to the file name built in
	 * execute; an IOException here makes execute return false.
	 */
	protected abstract void exportTariffe(
			ListMap<String, TariffaMultiApplicazione> tariffe,
			String fileName, ServiceStatus status) throws IOException;
	
	protected abstract ListMap<String, TariffaMultiApplicazione> getTariffe(
			ServiceStatus status);
	
	/**
	 * Folder that receives a company's summary file; printTariffe(String, Map, String,
	 * ServiceStatus) joins it with the file name.
	 */
	protected abstract File getFolder(String idEsecuzione, String azienda);

	@Override
	public boolean execute(ServiceStatus status) {
		try {
			ListMap<String, TariffaMultiApplicazione> tariffe = getTariffe(status);
			// Year followed by the month index padded to two digits, so month index 3 gives
			// "...03".
			String meseStr = new StringBuilder(String.valueOf(anno))
					.append(DUE_FORMAT.format(mese.getIndex())).toString();
			int commitCount = status.getCommitCount();
			DateFormat timestampFormat = CommonHelper.getTimestampFormat();
			// A commit count of 0 adds nothing; a count of 2 adds "-2", so repeated commits in the
			// same run produce distinct file names.
			String fileSpec = new StringBuilder(timestampFormat.format(new Date()))
					.append(commitCount == 0 ? "" : "-" + commitCount).toString();
			String fileName = new StringBuilder("tariffe-")
					.append(meseStr)
					.append("-")
					.append(fileSpec)
					.append(".csv")
					.toString();
			
			exportTariffe(tariffe, fileName, status);
			
			return true;
		} catch (IOException exc) {
			Warning sentence = new Warning("export.tariffe", "file.createFailed");
			sentence.setCss("alert-danger");
			sentence.addParam(exc.getMessage());
			talkManager.addSentence(sentence);

			return false;
		}
	}

/**
 * Esporta le tariffe in swap, un file per azienda.
 */	
	public boolean executeSwap(
			Map<String, List<TariffaMultiApplicazione>> tariffeSwap,
			ServiceStatus status) throws IOException {
		// One file per company: each entry gets its own POD map, and its own timestamp, because
		// the format runs inside the loop. IOExceptions are not caught here and stop the remaining
		// companies.
		for (Entry<String, List<TariffaMultiApplicazione>> entryAziende: tariffeSwap.entrySet()) {
			String azienda = entryAziende.getKey();
			List<TariffaMultiApplicazione> tariffe = entryAziende.getValue();
			// TreeMap keeps POD codes sorted, so the summary file lists PODs in code order.
			Map<String, TariffeMesePod> mappaTariffe = new TreeMap<String, TariffeMesePod>();
			fillTariffe(tariffe, mappaTariffe);
						
			String meseStr = new StringBuilder(String.valueOf(anno))
					.append(DUE_FORMAT.format(mese.getIndex())).toString();
			int commitCount = status.getCommitCount();
			DateFormat timestampFormat = CommonHelper.getTimestampFormat();
			String fileSpec = new StringBuilder(timestampFormat.format(new Date()))
					.append(commitCount == 0 ? "" : "-" + commitCount).toString();
			String fileName = new StringBuilder("tariffe-swap-")
					.append(meseStr)
					.append("-")
					.append(fileSpec)
					.append(".csv")
					.toString();
			// An empty map for a company writes nothing, because the called method checks for
			// emptiness before opening any file.
			printTariffe(azienda, mappaTariffe, fileName, status);
		}
		
		return true;
	}
/**
 * method per riempire la struttura dati delle tariffe.
 */	
	protected void fillTariffe(
			List<TariffaMultiApplicazione> listaTariffeMese,
			Map<String, TariffeMesePod> mappaTariffeMese) {
		for (TariffaMultiApplicazione tariffaMese: listaTariffeMese) {
			Contratto contratto = tariffaMese.getContratto();
			String codicePod = contratto.getCodice();
			boolean orario = tariffaMese.isOrario();
			// The POD entry is created before the contract lookup, so a POD whose lookup fails
			// still appears in the map, possibly with no tariffs.
			TariffeMesePod tariffeMesePod = getTariffeMesePod(codicePod, mappaTariffeMese, orario);
			try {
				ContrattoWrapper wrapper = destinatari.getWrapper(contratto);
				double aqconsum = contratto.getAqconsum();
				Date dataScadenza = contratto.getDataScadenza();
				// Caps the expiry: a null expiry becomes dataMax, and otherwise the earlier of the
				// two is kept when dataMax is set; with dataMax null and expiry null the value
				// stays null.
				if (dataScadenza == null) {
					dataScadenza = dataMax;
				} else if (dataMax != null) {
					dataScadenza = CalendarTools.min(dataMax, dataScadenza);
				}
				boolean rettifica = tariffaMese.isRettifica();
				String codIndiceEnergetico = tariffaMese.getCodIndiceEnergetico();
				Tariffa tariffa = new Tariffa(
						contratto, wrapper, tariffaMese, aqconsum,
						dataScadenza, rettifica, codIndiceEnergetico);
				tariffeMesePod.add(tariffa);
			} catch (DataNotFoundException exc) {
				String message = exc.getMessage();
				Warning sentence = new Warning("get.contratti", message);
				String key = exc.getKey();
				sentence.addParam(key);
				sentence.addParam(codicePod);
				talkManager.addSentence(sentence);
			} catch (DataException exc) {
				String message = exc.getMessage();
				Warning sentence = new Warning("get.contratti",
						"invalid.value");
				sentence.addParam(message);
				sentence.addParam(codicePod);
				talkManager.addSentence(sentence);
			}
		}
	}
/**
 * restituisce le tariffe del pod, creandole e aggiungendole alla mappa se mancano.
 * @return tariffeMesePod 
 */	
	
	private static TariffeMesePod getTariffeMesePod(String codicePod,
			Map<String, TariffeMesePod> mappaTariffeMese, boolean orario) {
		TariffeMesePod tariffeMesePod = mappaTariffeMese.get(codicePod);
		// The orario flag is taken only from the first tariff seen for a POD; later tariffs of the
		// same POD reuse the existing entry whatever their flag.
		if (tariffeMesePod == null) {
			tariffeMesePod = new TariffeMesePod(orario);
			mappaTariffeMese.put(codicePod, tariffeMesePod);
		}
		return tariffeMesePod;
	}
/**
 * method per stampare le tariffe.
 */	
	protected void printTariffe(File outFile,
			String azienda,
			Map<String, TariffeMesePod> mappaTariffeAzienda,
			ServiceStatus status) throws IOException {
		// Existence is tested before the FileWriter opens the file, because opening in append mode
		// creates it; testing afterwards would never print the header.
		boolean outFileExists = outFile.exists();
		try (
			FileWriter fw = new FileWriter(outFile, true);
			BufferedWriter bw = new BufferedWriter(fw);
			PrintWriter writer = new PrintWriter(bw)
		 ) {
			if (!outFileExists) {
				writer.println(testata);
			}
			for (TariffeMesePod tariffePod: mappaTariffeAzienda.values()) {
				// Each iteration is the list of tariffs for one date of the POD; the status
				// counter grows by that list's size, so penalty rows added by the inner call are
				// not counted.
				for (List<Tariffa> tariffePodData: tariffePod.values()) {
					printTariffe(tariffePodData, writer);
					status.count(azienda, "opzioni tariffarie", tariffePodData.size());
				}
			}		
		}
	}
/**
 * method per stampare le tariffe.
 */	
	private void printTariffe(List<Tariffa> tariffe, PrintWriter writer) {
		for (Tariffa tariffa: tariffe) {
			printTariffa(tariffa, writer);
			// A tariff with a penalty gets a second row right after its own, built from the
			// penalty with aqconsum 0, no expiry, no rettifica flag and the contract's energy
			// index code instead of the tariff's.
			TariffaMultiApplicazione penale = tariffa.getTariffa().getPenale();
			if (penale != null) {
				Contratto contratto = tariffa.getContratto();
				ContrattoWrapper wrapper = tariffa.getWrapper();
				String codIndiceEnrgetico = contratto.getCodIndiceEnergetico();
				Tariffa tariffaPenale = new Tariffa(
						contratto, wrapper, penale, 0.0, null,
						false,
						codIndiceEnrgetico);
				printTariffa(tariffaPenale, writer);
			}
		}
	}
/**
 * method per stampare la tariffa vera e propria.
 */	
	private void printTariffa(Tariffa tariffa, PrintWriter writer) {
		TariffaMultiApplicazione tariffaMulti = tariffa.getTariffa();
		Date startDate = tariffa.getStartDate();
		Date dataScadenza = tariffa.getDataScadenza();
		Date dataSospensione = tariffa.getDataSospensione();
		// The tariff ends at the earlier of expiry and suspension; when the result is null the
		// end-date field is left empty.
		Date fineTariffa = CalendarTools.minNullable(dataScadenza, dataSospensione);
		Date dataRevoca = tariffa.getDataRevoca();

		String codIndiceEnergetico = tariffa.getCodIndiceEnergetico();
		String codIndiceApplicato = tariffa.getCodIndiceApplicato();
		
		Contratto contratto = tariffa.getContratto();
		int numFasce = contratto.getNumFasce();

		// Row layout: three empty fields, start date, application type, applied index code, a
		// literal 0, one price per band, end date, revocation date, POD padded to 30, aqconsum,
		// measured quantity, energy index code and a closing ".".
		writer.print(";;;");
		writer.print(new StringBuilder(SHORT_DATE_FORMAT.format(startDate))
				.append(";").toString() );
		writer.print(new StringBuilder(QUATTRO_FORMAT.format(tariffaMulti
				.getTipoApplicazione())).append(";").toString());
		writer.print(new StringBuilder(String.valueOf(ExportHelper.fixedLengthIndex(codIndiceApplicato)))
						.append(";").toString());
		writer.print("0;");

		// Every FasciaOraria value gets a column so rows keep the same width; bands beyond the
		// contract's count print 0. With numFasce 1, only the first band carries a price.
		for (FasciaOraria fasciaOraria: FasciaOraria.values()) {
			double value = fasciaOraria.ordinal() < numFasce ?
					tariffaMulti.getPrezzoMedioPonderato(fasciaOraria)
				: 0;
			writer.print(new StringBuilder(formatTariffa(value))
					.append(";")
					.toString());
		}
		writer.print(new StringBuilder(fineTariffa == null ? "" : SHORT_DATE_FORMAT.format(fineTariffa))
					.append(";")
					.toString());
		writer.print(new StringBuilder(dataRevoca == null ? "" : SHORT_DATE_FORMAT.format(dataRevoca))
					.append(";")
					.toString());
		String codicePod = tariffa.getCodicePod();
		writer.print(new StringBuilder(String.valueOf(ExportHelper.fixedLength(codicePod, 30)))
					.append(";")
					.toString());
		double aqconsum = tariffa.getAqconsum();
		writer.print(new StringBuilder(SETTE_FORMAT.format(aqconsum))
					.append(";")
					.toString());
		double qtmisura = tariffaMulti.getQtMisura();
		writer.print(new StringBuilder(DODICI_FORMAT.format(qtmisura))
					.append(";")
					.toString());
		writer.print(new StringBuilder(String.valueOf(ExportHelper.fixedLengthIndex(codIndiceEnergetico)))
					.append(";")
					.toString());
		writer.println(".");
	}
/**
 * formatta un valore intero, stringa vuota se null.
 * @param value intero da formattare
 * @param format contiene il formato da usare
 */	
	public String idFormat(Integer value, DecimalFormat format) {
		// Null gives an empty string instead of a formatted number.
		return value == null ? "" : format.format(value);
	}

	private String formatTariffa(double value) {
		// Rounding first means the padded output carries at most nCifre significant decimals: with
		// nCifre 5, 0.123456789 becomes 0.12346 and prints as 0.12346000 in the decimal part.
		double rounded = MathUtils.round(value, nCifre);
		return TARIFFE_FORMAT.format(rounded);
	}
/**
 * method per la stampa delle tariffe.
 * @param fileName nome del file da stampare
 */	
	protected void printTariffe(String azienda,
				Map<String, TariffeMesePod> mappaTariffeAzienda,
				String fileName,
				ServiceStatus status) throws IOException {
		// Skipping an empty map avoids creating a file that would hold only the header.
		if (!mappaTariffeAzienda.isEmpty()) {
			String idEsecuzione = status.getIdEsecuzione();
			File folder = getFolder(idEsecuzione, azienda);
			
			File outFile = new File(folder, fileName);
			printTariffe(outFile, azienda, mappaTariffeAzienda, status);
		}
	}
	
	/**
	 * stampa i dettagli delle tariffe, un file per pod e data tariffa.
	 */
	protected void printDettagliTariffe(Map<String, TariffeMesePod> tariffeMese,
			File parent, boolean reseller) throws FileNotFoundException {
		if (tariffeMese.isEmpty()) {
			return;
		}
		File folder = new File(parent, "tariffe");
		for (Entry<String, TariffeMesePod> entryMese: tariffeMese.entrySet()) {
			String codicePod = entryMese.getKey();
			TariffeMesePod tariffeMesePod = entryMese.getValue();
			boolean orario = tariffeMesePod.isOrario();
			ListMap<Date, Tariffa> tariffePod = tariffeMesePod.values();
			// Letters are added only when a POD has tariffs on more than one date: two dates give
			// codes ending in A and B, while a single date gets no letter.
			Character suffix = tariffePod.size() > 1 ? 'A' : null;
			for (Entry<Date, List<Tariffa>> entryPod: tariffePod.entrySet()) {
				Date dataTariffa = entryPod.getKey();
				List<Tariffa> tariffePodData = entryPod.getValue();
				String annomese = CommonHelper.getAnnoMeseDateFormat()
						.format(dataTariffa);
				// The company and the rettifica flag for the folder and file name come from the
				// first tariff of the date, so the list is expected to be non-empty.
				Tariffa tariffa = tariffePodData.get(0);
				String azienda = tariffa.getAzienda();
				// With reseller true, files go straight under "tariffe"; otherwise under
				// "tariffe/reseller-<azienda>". In both cases a year-month subfolder follows.
				File subfolder = reseller ?
						folder : new File(folder, "reseller-" + azienda);
				subfolder = new File(subfolder, annomese);
				subfolder.mkdirs();
				String timestamp = CommonHelper.getTimestampFormat().format(new Date());
				// Rettifica files get "-R" before the timestamp, e.g.
				// "<pod>A-<annomese>-R-<timestamp>.csv".
				String rettifica = tariffa.isRettifica() ? "-R" : "";
				String fileName = new StringBuilder(String.valueOf(codicePod))
						.append(suffix == null ? "" : suffix)
						.append("-").append(annomese)
						.append(rettifica)
						.append("-")
						.append(timestamp)
						.append(".csv")
						.toString();
				
				File file = new File(subfolder, fileName);
				printDettaglioTariffa(file, codicePod,dataTariffa,
						tariffePodData, orario);
				if (suffix != null) {
					suffix = (char) (suffix + 1);
				}
			}
		}
		
	}
/**
 * method per la stampa della tariffa.
 */	
	private void printDettaglioTariffa(File file, String codicePod,
			Date dataTariffa, List<Tariffa> tariffePodData, boolean orario)
					throws FileNotFoundException {
		// The first tariff's first details set the number of rows written and supply the date,
		// index, consumption, K and PUN columns shared by all tariffs.
		TariffaMultiApplicazione firstTariffa = tariffePodData.get(0).getTariffa();
		List<DettaglioTariffa> firstDettagli = firstTariffa.getFirstDettagli();
		// No file is created when the deciding tariff has no details; the check runs before the
		// PrintWriter, which would otherwise create an empty file.
		if (!hasDettagli(tariffePodData)) {
			return;
		}
		try (PrintWriter writer = new PrintWriter(file)) {
			
			String meseanno = CommonHelper.getMeseAnnoDateFormat().format(dataTariffa);
			writer.println(new StringBuilder("POD;").append(codicePod)
					.toString());
			writer.println(new StringBuilder("MESE COMPETENZA;").append(meseanno)
					.toString());
			
			tipo.printSommaConsumi(firstTariffa, SOMMA_CONSUMI_LABEL,
					CONSUMO_FORMAT, writer);

			double coeffPerdite = firstTariffa.getCoeffPerdite();
			// The loss rate and the loss-adjusted average price appear only when the configuration
			// enables losses; the rate is read in either case.
			if (configuration.hasPerdite()) {
				writer.println(
						new StringBuilder(COEFF_PERDITE_LABEL)
						.append(";")
						.append(COEFF_FORMAT.format(coeffPerdite))
						.toString());
				tipo.printPrezzoMedioPonderatoPerdite(firstTariffa,
						PREZZO_MEDIO_POND_PERD_LABEL,
						IMPORTO_FORMAT, writer);
			}
		
			// The same selection as the header and the rows: a tariff with a penalty is shown
			// through its penalty, and a scivolo tariff without a penalty is left out, so summary
			// blocks, headers and columns stay in step.
			for (Tariffa tariffa: tariffePodData) {
				TariffaMultiApplicazione tariffaMulti = tariffa.getTariffa();
				TariffaMultiApplicazione penale = tariffaMulti.getPenale();
				if (penale == null) {
					if (!tariffaMulti.isScivolo()) {
						printTestataTariffa(writer, tariffaMulti);
					}
				} else {
					printTestataPenale(writer, penale);
				}
			}
			writer.println();
			
			printIntestazione(tariffePodData, orario, writer);
			// One row per entry of the first details list; printRigaDettaglio reads the same index
			// from every non-empty list, so those lists must be at least this long.
			int numQuarti = firstDettagli.size();
			for (int indQuarto = 0; indQuarto < numQuarti; indQuarto++) {
				DettaglioTariffa firstDettaglio = firstDettagli.get(indQuarto);
				writer.print(new StringBuilder(String.valueOf(codicePod)).append(";")
						.toString());
				writer.print(new StringBuilder(DEFAULT_DATE_FORMAT
						.format(firstDettaglio.getData())).append(";").toString());
				writer.print(new StringBuilder(DUE_FORMAT
						.format(firstDettaglio.getIndice())).append(";").toString());
				writer.print(new StringBuilder(IMPORTO_FORMAT
						.format(firstDettaglio.getAttiva())).append(";").toString());
				writer.print(new StringBuilder(IMPORTO_FORMAT
						.format(firstDettaglio.getKAttiva())).append(";").toString());
				writer.print(new StringBuilder(IMPORTO_FORMAT
						.format(firstDettaglio.getPrezzoReale())).append(";").toString());
				tipo.printFascia(firstDettaglio, writer);
				// After the shared columns, each shown tariff appends three columns per
				// sub-tariff: consumption, price and hourly amount.
				for (Tariffa tariffa: tariffePodData) {
					TariffaMultiApplicazione tariffaMulti = tariffa.getTariffa();
					TariffaMultiApplicazione penale = tariffaMulti.getPenale();
					if (penale == null) {
						if (!tariffaMulti.isScivolo()) {
							printRigaDettaglio(writer, tariffaMulti, indQuarto);
						}
					} else {
						printRigaDettaglio(writer, penale, indQuarto);
					}
				}
				writer.println();
			}
		}
	}
/**
 * controlla se la prima tariffa non scivolo (o con penale) ha dettagli.
 */	
	private static boolean hasDettagli(List<Tariffa> tariffePodData) {
		// Only the first tariff that is not scivolo, or that has a penalty, decides; if every
		// tariff is scivolo without a penalty the result is false and no detail file is written.
		boolean dettagli = false;
		for (Tariffa tariffaPodData: tariffePodData) {
			TariffaMultiApplicazione tariffaMulti = tariffaPodData.getTariffa();
			if (!tariffaMulti.isScivolo() || tariffaMulti.getPenale() != null) {
				dettagli = !tariffaMulti.getFirstDettagli().isEmpty();
				break;
			}
		}
		return dettagli;
	}

	private static void printRigaDettaglio(PrintWriter writer,
			TariffaMultiApplicazione tariffaPodData, int index) {
		for (TariffaApplicazione subTariffa: tariffaPodData.getSubTariffe()) {
			List<DettaglioTariffa> dettagli = subTariffa.getDettagli();
			// Sub-tariffs with no details add no columns to the row, while printIntestazione still
			// writes their three header names.
			if (dettagli.isEmpty()) {
				continue;
			}
			DettaglioTariffa dettaglio = dettagli.get(index); 

			double attiva = dettaglio.getAttivaEffettiva();
			writer.print(new StringBuilder(
						CONSUMO_FORMAT.format(attiva))
					.append(";").toString());

			// A scivolo tariff shows a price of 0 in hours with zero actual consumption, so idle
			// rows show no price.
			double prezzo = tariffaPodData.isScivolo() && attiva == 0 ? 0 : dettaglio.getPrezzo();
			writer.print(new StringBuilder(
						PREZZO_FORMAT.format(prezzo))
					.append(";").toString());
			writer.print(new StringBuilder(
						IMPORTO_FORMAT.format(dettaglio.getCostoUnitario()))
					.append(";").toString());
		}
	}

	private void printTestataTariffa(PrintWriter writer,
			TariffaMultiApplicazione tariffa) {
		writer.println();
		int tipoApplicazione = tariffa.getTipoApplicazione();
		List<TariffaApplicazione> subTariffe = tariffa.getSubTariffe();
		tipo.printSommaImportiOrari(tariffa,
				new StringBuilder(SOMMA_IMPORTI_ORARI_LABEL).append(" ").append(tipoApplicazione).toString(),
				IMPORTO_FORMAT, writer);
		// With one sub-tariff the total uses actual consumption; with several it uses the combined
		// total, and each sub-tariff then gets its own block with its own type number in the
		// labels.
		if (subTariffe.size() == 1) {
			tipo.printSommaConsumiEffettivi(tariffa,
					new StringBuilder(SOMMA_CONSUMI_LABEL).append(" ").append(tipoApplicazione).toString(),
					CONSUMO_FORMAT, writer);
		} else {
			tipo.printSommaConsumiCompl(tariffa,
					new StringBuilder(SOMMA_CONSUMI_LABEL).append(" ").append(tipoApplicazione).toString(),
					CONSUMO_FORMAT, writer);
		}
		tipo.printPrezzoMedioPonderatoNetto(tariffa,
				new StringBuilder(PREZZO_MEDIO_PONDERATO_LABEL).append(" ").append(tipoApplicazione).toString(),
				IMPORTO_FORMAT, writer);
		if (subTariffe.size() > 1) {
			for (TariffaApplicazione subTariffa: subTariffe) {
				int subTipo = subTariffa.getTipoApplicazione();
				writer.println();
				tipo.printSommaImportiOrari(subTariffa,
						new StringBuilder(SOMMA_IMPORTI_ORARI_LABEL).append(" ").append(subTipo).toString(),
						IMPORTO_FORMAT, writer);
				tipo.printSommaConsumi(subTariffa,
						new StringBuilder(SOMMA_CONSUMI_LABEL).append(" ").append(subTipo).toString(),
						CONSUMO_FORMAT, writer);
				tipo.printPrezzoMedioPonderatoNetto(subTariffa,
						new StringBuilder(PREZZO_MEDIO_PONDERATO_LABEL).append(" ").append(subTipo).toString(),
						IMPORTO_FORMAT, writer);
			}
		}
	}

	protected void printTestataPenale(PrintWriter writer,
			TariffaMultiApplicazione tariffa) {
		int tipoApplicazione = tariffa.getTipoApplicazione();
		// Penalties always use actual consumption and never list sub-tariff blocks, whatever their
		// number of sub-tariffs.
		writer.println();
		tipo.printSommaImportiOrari(tariffa,
				new StringBuilder(SOMMA_IMPORTI_ORARI_LABEL).append(" ").append(tipoApplicazione).toString(),
				IMPORTO_FORMAT, writer);
		tipo.printSommaConsumiEffettivi(tariffa,
				new StringBuilder(SOMMA_CONSUMI_LABEL).append(" ").append(tipoApplicazione).toString(),
				CONSUMO_FORMAT, writer);
		tipo.printPrezzoMedioPonderatoNetto(tariffa,
				new StringBuilder(PREZZO_MEDIO_PONDERATO_LABEL).append(" ").append(tipoApplicazione).toString(),
				IMPORTO_FORMAT, writer);
	}

	private void printIntestazione(List<Tariffa> tariffePodData, boolean orario,
			PrintWriter writer) {
		writer.print("POD;");
		writer.print("GIORNO;");
		// Hourly data labels the index column ORA, otherwise QUARTO; the FASCIA column is added
		// only for TipoCalcolo.FASCE.
		writer.print(orario ? "ORA;" : "QUARTO;");
		writer.print("CONSUMO;");
		writer.print("K;");
		writer.print("PUN;");
		if (tipo == TipoCalcolo.FASCE) {
			writer.print("FASCIA;");
		}
		for (Tariffa tariffa: tariffePodData) {
			TariffaMultiApplicazione tariffaPodData = tariffa.getTariffa();
			TariffaMultiApplicazione penale = tariffaPodData.getPenale();
			if (penale == null) {
				if (!tariffaPodData.isScivolo()) {
					printIntestazione(writer, tariffaPodData);
				}
			} else {
				printIntestazione(writer, penale);
			}
		}	
		writer.println();
	}

	private static void printIntestazione(PrintWriter writer,
			TariffaMultiApplicazione tariffaPodData) {
		for (TariffaApplicazione subTariffa: tariffaPodData.getSubTariffe()) {
			printIntestazione(writer, subTariffa);
		}
	}

	private static void printIntestazione(PrintWriter writer,
			TariffaApplicazione subTariffa) {
		int tipoApplicazione = subTariffa.getTipoApplicazione();
		writer.print(new StringBuilder("CONSUMO ").append(tipoApplicazione).append(";").toString());
		writer.print(new StringBuilder("PUN ").append(tipoApplicazione).append(";").toString());
		// Three column names per sub-tariff, each tagged with its application type, matching the
		// three values printRigaDettaglio writes per sub-tariff.
		writer.print(new StringBuilder("IMPORTO ORARIO ").append(tipoApplicazione).append(';').toString());
	}

	/**
	 * rimuove dalla mappa i pod con dettagli incoerenti, segnalando l'errore.
	 */
	protected void checkDettagli(Map<String, TariffeMesePod> mappaTariffe,
			ServiceStatus status) {
		// Keys are collected and removed after the loop because removing from the map while
		// iterating its entry set would make the iteration fail.
		List<String> toBeRemoved = new ArrayList<String>();
		for (Entry<String, TariffeMesePod> entry: mappaTariffe.entrySet()) {
			TariffeMesePod tariffe = entry.getValue();
			try {
				checkDettagli(tariffe);
			} catch (IncoherentEndDates exc) {
				String codicePod = exc.getCodice();
				String azienda = exc.getAzienda();
				ErroriElaborazione errore = ErroriElaborazione.INCOHERENT_ENDDATES;
				Message sentence = new Message("compute.tariffe", errore.getMessage());
				sentence.addParam(codicePod);
				// The message shows the period as year, "/" and the unpadded month index, e.g.
				// ".../3", unlike the zero-padded month in file names.
				sentence.addParam(new StringBuilder(String.valueOf(anno))
									.append("/").append(mese.getIndex())
									.toString());
				String userMessage = talkManager.getMessage(sentence);
				Set<String> erroriTariffe = status.getErroriTariffe();
				// Each error row reads POD;message;company;year;month; and goes into the status's
				// set of tariff errors.
				String rowEnd = new StringBuilder(String.valueOf(azienda))
						.append(";").append(anno).append(";")
						.append(mese.getIndex()).append(";")
						.toString();
				erroriTariffe.add(
						new StringBuilder(String.valueOf(codicePod))
							.append(";")
							.append(userMessage)
							.append(";")
							.append(rowEnd)
							.toString());
				talkManager.addSentence(sentence);
				// Besides leaving the map, the POD's result is removed from the status with the
				// same user message and error code.
				status.removeTariffeResult(codicePod, userMessage, errore);
				toBeRemoved.add(codicePod);
			}
		}
		
		for (String codicePod: toBeRemoved) {
			mappaTariffe.remove(codicePod);
		}
	}

	/**
	 * valida i dettagli presenti nel result.
	 * @throws IncoherentEndDates se il numero di dettagli non coincide
	 */
	private static void checkDettagli(TariffeMesePod tariffeMesePod)
			throws IncoherentEndDates {
		for (List<Tariffa> tariffeData: tariffeMesePod.values()) {
			// The -1 sentinel resets for each date, so detail sizes are compared across all
			// tariffs and sub-tariffs of one date but never between dates. For sizes 96, 0, 96
			// nothing is thrown; for 96 then 92 it throws.
			int checkSize = -1;
			for (Tariffa tariffa: tariffeData) {
				TariffaMultiApplicazione tariffaMulti = tariffa.getTariffa();
				Contratto contratto = tariffaMulti.getContratto();
				List<TariffaApplicazione> subTariffe = tariffaMulti.getSubTariffe();
				checkSize = checkDettagli(contratto, subTariffe, checkSize);
			}
		}
	}

	private static int checkDettagli(Contratto contratto,
			List<TariffaApplicazione> subTariffe, int checkSize)
					throws IncoherentEndDates {
		// Returns the size of the last non-empty dettagli list, or the incoming checkSize
		// unchanged if all lists are empty. Empty lists are never compared. A non-empty list
		// throws when it differs from the size of an earlier non-empty list.
		int size = checkSize;
		for (TariffaApplicazione subTariffa: subTariffe) {
			MisuraFasceQuantita tariffa = subTariffa.getTariffa();
			List<DettaglioTariffa> dettagli = tariffa.getDettagli();
			int currSize = dettagli.size();
			if (currSize > 0) {
				if (size >= 0 && currSize != size) {
					String azienda = contratto.getReseller();
					String codicePod = contratto.getCodice();
					Date data = contratto.getDataValidita();
					// The exception carries the reseller, the POD code and the validity date; the
					// caller reads the code and company from it to build the error row.
					throw new IncoherentEndDates(azienda, codicePod, data);
				}
				size = currSize;
			}
		}
		return size;
	}
}
