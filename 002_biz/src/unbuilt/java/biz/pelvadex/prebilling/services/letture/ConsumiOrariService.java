/*
 * Builds a semicolon-separated CSV of hourly active energy for a list of PODs between dataInizio
 * and dataFine. execute first runs the calendar, comuni and PRA strategies on a fresh
 * ServiceStatus. Then, for each POD and each month, it loads the contract and the month's
 * measures, filling missing days, or rebuilds the month from meter readings when the measures are
 * absent. The results are collected per month start in a ListMap. printConsumi then writes a
 * header and one row per in-range hour, with a value/marker column pair per POD. Failures are
 * turned into TalkManager messages instead of being thrown, and the written file is exposed
 * through getFile.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.common.MisuraException;
import biz.pelvadex.prebilling.common.model.ContrattiHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.ContrattoEle;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.InvalidCurvaRilevazioniException;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Lettura;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.RilQuarto;
import biz.pelvadex.prebilling.model.misure.RilQuartoType;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.GetCalendarStrategy;
import biz.pelvadex.prebilling.services.tariffe.CalendarException;
import biz.pelvadex.prebilling.services.tariffe.ConsumiException;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;
import biz.pelvadex.prebilling.services.tariffe.GetComuniStrategy;
import biz.pelvadex.prebilling.services.tariffe.GetPraStrategy;
import biz.pelvadex.prebilling.services.tariffe.InvalidSegnantiException;
import biz.pelvadex.prebilling.services.tariffe.SmisException;
import biz.pelvadex.prebilling.services.tariffe.TariffeHelper;
import biz.pelvadex.prebilling.util.Results;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.TappoIterator;
import org.lanbenex.pelvadex.structures.listmap.BasicListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.tools.StringUtils;

/**
 * putResults contributes nothing, so callers get the output only through getFile and the messages
 * queued on talkManager.
 */
public class ConsumiOrariService implements Results {

	private static final DateFormat DATE_FORMAT = StrategyHelper.getDataFormat();
	private static final DecimalFormat MESE_NUM_FORMAT = StrategyHelper.getMeseNumFormat();
	private static final Destinatari DESTINATARI = Destinatari.DISPATCHER;
	private static final String CONSUMI_ORARI = "CONSUMI_ORARI";
	private static final Date END_TIME = CalendarTools.getEndOfTime();
	/**
	 * End marker for TappoIterator, built with the end-of-time date. printConsumiOra keeps calling
	 * next() past the real entries and receives this. Its contract is also the fallback used when
	 * a POD has no entry for the month.
	 */
	private static final PdoContratto TAPPO = new PdoContratto(null,
			new PodConsumi(null, null, END_TIME, END_TIME, null, null, null, 0, 0, 0));

	private final List<String> codiciPod;
	private final Date dataInizio;
	private final Date dataFine;
	private final String reseller;
	private final PrebillingDao prebillingDao;
	private final GiadaDao giadaDao;
	private final MisureDao misureDao;
	private final TalkManager talkManager;
	private PrebillingConfiguration configuration;
	/**
	 * Stays null until printConsumi runs, so getFile returns null before execute.
	 */
	private File file;

	public ConsumiOrariService(List<String> codiciPod, Date dataInizio, Date dataFine, String reseller,
			PrebillingDao prebillingDao, GiadaDao giadaDao, MisureDao misureDao,
			PrebillingConfiguration configuration, TalkManager talkManager) {
		this.codiciPod = codiciPod;
		this.dataInizio = dataInizio;
		this.dataFine = dataFine;
		this.reseller = reseller;
		this.prebillingDao = prebillingDao;
		this.giadaDao = giadaDao;
		this.misureDao = misureDao;
		this.configuration = configuration;
		this.talkManager = talkManager;
		this.file = null;
	}

	/**
	 * The three strategies run on status before the month loop because that same status is later
	 * passed to fixMissingDays and createPdoFromLetture.
	 */
	public void execute() {
		ServiceStatus status = new ServiceStatus(this.configuration, this.prebillingDao);
		GetCalendarStrategy getCalendarService = new GetCalendarStrategy(this.configuration, this.prebillingDao);
		getCalendarService.execute(status);
		GetComuniStrategy getComuniStrategy = new GetComuniStrategy(this.misureDao);
		getComuniStrategy.execute(status);
		GetPraStrategy getPraStrategy = new GetPraStrategy(this.misureDao, true);
		getPraStrategy.execute(status);

		// calcola i consumi (attiva) per la PODLIST
		PelvadexCalendar calendar = new PelvadexCalendar(this.dataFine);
		// The reference year and month come from dataFine and are passed unchanged to
		// fixMissingDays for every month of every POD.
		int annoRif = calendar.getAnno();
		Month meseRif = calendar.getMese();
		ListMap<Date, PdoContratto> pdoMap = new BasicListMap<>();
		for (String codicePod : this.codiciPod) {
			WorkingPeriod wp = new WorkingPeriod(this.dataInizio);
			// wp.next() sits at the end of the body, outside the try. A month whose processing
			// fails is therefore skipped, and the remaining months and PODs still run.
			for (Date dataInizioMese = wp.getStartDate(); !dataInizioMese
					.after(this.dataFine); dataInizioMese = wp.getStartDate()) {
				int anno = wp.getYear();
				Month mese = wp.getMonth();
				List<PodConsumi> podConsumiList = this.giadaDao.getPodConsumi(codicePod, anno, mese);
				Pdo pdo = null;
				try {
					// Throws DataNotFoundException when there is no contract row or the reseller
					// does not match. The outer catch then reports it, and this month gets no map
					// entry.
					PodConsumi contratto = this.getContratto(podConsumiList, codicePod, anno, mese);
					try {
						pdo = this.misureDao.getPdo(codicePod, anno, mese, null);
						this.fixMissingDays(pdo, contratto, annoRif, meseRif, status);
					} catch (DataNotFoundException exc) {
						// A missing comune or an empty contract list is rethrown to the outer
						// handler. Any other missing-measure case falls back to building the month
						// from readings.
						if ("comune.notFound".equals(exc.getMessage())) {
							throw exc;
						} else if (podConsumiList.isEmpty()) {
							throw exc;
						} else {
							List<Lettura> letture = this.misureDao.getLetture(codicePod, dataInizioMese);
							try {
								// On ConsumiException the problem is reported and pdo stays null,
								// but the entry is still added below. printConsumiOra then marks
								// its hours from the contract dates.
								pdo = this.createPdoFromLetture(contratto, letture, anno, mese, status);
							} catch (ConsumiException excConsumi) {
								Sentence sentence = new Message(CONSUMI_ORARI, excConsumi.getMessage());
								sentence.addParam(DATE_FORMAT.format(excConsumi.getInizioPeriodo()));
								sentence.addParam(DATE_FORMAT.format(excConsumi.getFinePeriodo()));
								sentence.addParam(DATE_FORMAT.format(excConsumi.getDataPrevRilevazione()));
								sentence.addParam(DATE_FORMAT.format(excConsumi.getDataRilevazione()));
								sentence.addParam(null);
								sentence.addParam(null);
								sentence.addParam(excConsumi.getCodicePod());
								this.talkManager.addSentence(sentence);
							}
						}
					}
					PdoContratto pdoContratto = new PdoContratto(pdo, contratto);
					// Entries for a month are appended in codiciPod order because the outer loop
					// is over PODs. printConsumiOra depends on that order when it walks a month's
					// list alongside codiciPod.
					pdoMap.add(dataInizioMese, pdoContratto);
				} catch (DataNotFoundException exc) {
					Sentence sentence = new Message(CONSUMI_ORARI, exc.getMessage());
					sentence.addParam(exc.getKey());
					sentence.addParam(codicePod);
					this.talkManager.addSentence(sentence);
				} catch (CalendarNotFoundException exc) {
					Sentence sentence = new Message(CONSUMI_ORARI, exc.getMessage());
					sentence.addParam(exc.getKey());
					sentence.addParam(exc.getCodicePod());
					this.talkManager.addSentence(sentence);
				} catch (InvalidSegnantiException exc) {
					Sentence sentence = new Message(CONSUMI_ORARI, exc.getMessage());
					sentence.addParam(exc.getCodicePod());
					sentence.addParam(DATE_FORMAT.format(exc.getDataIniziale()));
					sentence.addParam(DATE_FORMAT.format(exc.getDataFinale()));
					sentence.addParam(exc.getCodicePod());
					this.talkManager.addSentence(sentence);
				} catch (InvalidCurvaRilevazioniException exc) {
					Sentence sentence = new Message(CONSUMI_ORARI, exc.getMessage());
					sentence.addParam(codicePod);
					sentence.addParam(DATE_FORMAT.format(exc.getDate()));
					this.talkManager.addSentence(sentence);
				} catch (SmisException | CalendarException | MisuraException exc) {
					Sentence sentence = new Message(CONSUMI_ORARI, exc.getMessage());
					this.talkManager.addSentence(sentence);
				}
				wp = wp.next();
			}
		}
		String title = this.codiciPod.size() == 1 ? this.codiciPod.get(0) : "multipod";
		this.printConsumi(title, pdoMap);
	}

	/**
	 * Only the first row of the list is used. Because && binds tighter than ||, the lookup fails
	 * when there is no row, or when a reseller is set and differs from the row's reseller. With no
	 * reseller set, any reseller is accepted.
	 */
	public PodConsumi getContratto(List<PodConsumi> podConsumiList, String codicePod, int anno, Month mese)
			throws DataNotFoundException {
		PodConsumi contratto = podConsumiList.isEmpty() ? null : podConsumiList.get(0);
		if (contratto == null || !StringUtils.isEmpty(this.reseller) && !contratto.getReseller().equals(this.reseller)) {
			// The key has the form "<pod> - <anno>/<mese>", where the month index is formatted
			// with MESE_NUM_FORMAT.
			String key = codicePod + " - " + anno + "/" + MESE_NUM_FORMAT.format(mese.getIndex());
			throw new DataNotFoundException("pod.notfound", key, ErroriElaborazione.POD_NOTFOUND.ordinal());
		}
		return contratto;
	}

	private Pdo createPdoFromLetture(PodConsumi contratto, List<Lettura> letture, int anno, Month mese,
			ServiceStatus status)
			throws ConsumiException, DataNotFoundException, SmisException, MisuraException, CalendarNotFoundException,
			CalendarException, InvalidCurvaRilevazioniException {
		List<Lettura> lettureDataSingola = TariffeHelper.getRilevazioniDataSingola(letture);
		RilMese rilMese = this.buildRilmeseFromLetture(contratto, anno, mese, lettureDataSingola, status);
		return new Pdo(null, false, rilMese, null, null, null, null, null, null, null, null, null, null);
	}

	private RilMese buildRilmeseFromLetture(PodConsumi contratto, int anno, Month mese, List<Lettura> letture,
			ServiceStatus status)
			throws ConsumiException, DataNotFoundException, SmisException, MisuraException, CalendarNotFoundException,
			CalendarException, InvalidCurvaRilevazioniException {
		List<ContrattoEle> contrattiBatch = new ArrayList<>();
		// Clamps to the overlap of the tariff period and the requested range. Example: a tariff
		// starting on the 1st with dataInizio on the 10th of the same month gives the 10th.
		Date inizioConsumi = CalendarTools.max(ContrattiHelper.getInizioTariffa(contratto, anno, mese), this.dataInizio);
		Date fineConsumi = CalendarTools.min(ContrattiHelper.getFineTariffa(anno, mese, contratto), this.dataFine);
		return TariffeHelper.buildRilmeseFromLetture(contratto, inizioConsumi, fineConsumi, letture, contrattiBatch, true,
				status);
	}

	private void fixMissingDays(Pdo pdo, PodConsumi contratto, int annoRif, Month meseRif, ServiceStatus status)
			throws DataNotFoundException, InvalidSegnantiException, SmisException, CalendarException, CalendarNotFoundException {
		String codicePod = pdo.getCodicePod();
		RilMese rilMese = pdo.getRilMese();
		int anno = rilMese.getAnno();
		Month mese = rilMese.getMese();
		// fixMissingDays works on the whole calendar month of the stored measures, from day 1 to
		// the month's end date.
		Date inizioMese = CalendarTools.getDate(anno, mese, 1);
		Date fineMese = CalendarTools.getEndDate(anno, mese);
		String pivaDistr = pdo.getPivaDistributore();
		String codComIst = contratto.getCdComIst();
		String codiceOfferta = contratto.getCodiceOfferta();
		ConsumiHelper.fixMissingDays(rilMese, codicePod, inizioMese, fineMese, pivaDistr, codComIst, codiceOfferta, null,
				annoRif, meseRif, status, DESTINATARI, this.misureDao, this.configuration);
	}

	private void printConsumi(String title, ListMap<Date, PdoContratto> pdoMap) {
		File dispatcherOutputFolder = this.configuration.getDispatcherOutputFolder();
		File outputFolder = new File(dispatcherOutputFolder, "consumi");
		// The mkdirs result is ignored. If the folder cannot be created, the PrintWriter
		// constructor throws FileNotFoundException, which is reported below.
		outputFolder.mkdirs();
		DateFormat timestampFormat = StrategyHelper.getTimestampFormat();
		String timestamp = timestampFormat.format(new Date());
		// Example: a single POD "IT001" gives "consumi_attiva_IT001_<timestamp>.csv", and several
		// PODs give "consumi_attiva_multipod_<timestamp>.csv".
		this.file = new File(outputFolder, "consumi_attiva_" + title + "_" + timestamp + ".csv");
		DateFormat dateFormat = StrategyHelper.getDataFormat();
		String sDataInizio = dateFormat.format(this.dataInizio);
		String sDataFine = dateFormat.format(this.dataFine);
		try (PrintWriter writer = new PrintWriter(this.file);) {
			writer.println("Data inizio;" + sDataInizio);
			writer.println("Data fine;" + sDataFine);
			writer.println("Esito;consumi calcolati"
					+ " dal " + sDataInizio
					+ " al " + sDataFine
					+ (title.equals("multipod") ? "" : " per il PoD " + title));
			writer.println();
			this.printTestata(writer);
			double kPeriodo = 0d;
			// Iterates over calendar months starting from the month containing dataInizio. A month
			// with no entries gets an empty list, so its hours are still printed, each POD showing
			// only a contract-based marker.
			for (Date dataInizioMese = CalendarTools.getStartOfMonth(this.dataInizio); !dataInizioMese
					.after(this.dataFine); dataInizioMese = CalendarTools.getNextMese(dataInizioMese)) {
				List<PdoContratto> pdos = pdoMap.contains(dataInizioMese) ?
						pdoMap.get(dataInizioMese) : Arrays.asList(new PdoContratto[] {});
				double kMese = this.printConsumiMese(writer, dataInizioMese, pdos, dateFormat);
				// The period value is built from the monthly values with ConsumiHelper.updateK. It
				// is turned into a message only when there is a single POD.
				kPeriodo = ConsumiHelper.updateK(kPeriodo, kMese);
			}
			Sentence sentence = new Message(CONSUMI_ORARI, "consumi.calcolati");
			sentence.addParam(sDataInizio);
			sentence.addParam(sDataFine);
			sentence.addParam(this.codiciPod.size() == 1 ? ConsumiHelper.getKMessage(kPeriodo) : "");
			this.talkManager.addSentence(sentence);
			sentence = new Message(CONSUMI_ORARI, "procedure.successful");
			this.talkManager.addSentence(sentence);
		} catch (FileNotFoundException exc) {
			Sentence sentence = new Message(CONSUMI_ORARI, "file.createFailed");
			sentence.addParam(this.file.getAbsolutePath());
			this.talkManager.addSentence(sentence);
		}
	}

	/**
	 * Walks the month one day at a time. Days outside the requested range are skipped with
	 * addGiorni(1). Days inside it are walked hour by hour until the calendar's day differs from
	 * giorno. giorno is incremented once per outer pass so it stays in step with the calendar. The
	 * loop ends when the calendar leaves the month.
	 */
	private double printConsumiMese(PrintWriter writer, Date dataInizioMese, List<PdoContratto> pdos, DateFormat dateFormat) {
		DecimalFormat doubleFormat = StrategyHelper.getItEnergyFormat();
		PelvadexCalendar calendar = new PelvadexCalendar(dataInizioMese);
		Month mese = calendar.getMese();
		double kMese = 0d;
		int giorno = 1;
		Date date;
		int ora;
		int startIndex;
		double kOra;
		do {
			date = calendar.getDate();
			if (date.before(this.dataInizio) || date.after(this.dataFine)) {
				calendar.addGiorni(1);
			} else {
				do {
					ora = calendar.getOra();
					// startIndex is the position of the hour's first quarter. printConsumiOra
					// reads the four quarters starting there.
					startIndex = calendar.getIndex();
					kOra = this.printConsumiOra(writer, date, ora, startIndex, pdos, dateFormat, doubleFormat);
					kMese = ConsumiHelper.updateK(kMese, kOra);
					calendar.addOre(1);
				} while (calendar.getGiorno() == giorno);
			}
			giorno++;
		} while (calendar.getMese().equals(mese));
		return kMese;
	}

	/**
	 * Writes one row as "date;ora", then ";value;marker" for each POD. It advances through pdos
	 * only when the current entry's contract code matches the POD. This merge relies on pdos
	 * following codiciPod order, with absent PODs left out.
	 */
	private double printConsumiOra(PrintWriter writer, Date date, int ora, int startIndex, List<PdoContratto> pdos,
			DateFormat dateFormat, DecimalFormat doubleFormat) {
		int numero = 0;
		double kOra = 0d;
		writer.print(dateFormat.format(date));
		writer.print(";");
		writer.print(ora);
		double totale = 0d;
		TappoIterator<PdoContratto> pdoIterator = new TappoIterator<>(pdos, TAPPO);
		PdoContratto pdoContratto = pdoIterator.next();
		for (String codicePod : this.codiciPod) {
			RilGiorno rilGiorno = null;
			Pdo pdo = pdoContratto.getPdo();
			// Defaults to the sentinel's contract, so a POD with no entry this month is marked
			// using the sentinel's contract dates.
			PodConsumi contratto = TAPPO.getContratto();
			// An entry with a null pdo is matched by its contract's code, so it is passed too.
			if (codicePod.equals(pdoContratto.getContratto().getCodice())) {
				contratto = pdoContratto.getContratto();
				if (pdo != null) {
					RilMese rilMese = pdo.getRilMese();
					rilGiorno = rilMese.getRilGiorno(date);
				}
				pdoContratto = pdoIterator.next();
			}
			writer.print(";");
			double attivaOra = 0d;
			RilQuartoType type;
			if (rilGiorno != null) {
				type = RilQuartoType.NON_CONTRATTUALIZZATO;
				// Sums the four quarters, with each active value multiplied by its ka and a null
				// value counted as 0. Example: values 1.0, 2.0, null, 3.0 with ka 1 give 6.0.
				for (int indexQuarto = startIndex; indexQuarto < startIndex + 4; indexQuarto++) {
					RilQuarto rilQuarto = rilGiorno.get(indexQuarto);
					Double attivaQuarto = rilQuarto.getAttiva();
					double ka = rilQuarto.getKa();
					kOra = ConsumiHelper.updateK(kOra, ka);
					attivaOra += attivaQuarto == null ? 0d : attivaQuarto.doubleValue() * ka;
					type = rilQuarto.updateType(type);
				}
				// The value is printed, and counted in totale and numero, only if some quarter
				// changed the type away from NON_CONTRATTUALIZZATO. Otherwise the value cell is
				// left empty, but the marker is still written.
				if (type != RilQuartoType.NON_CONTRATTUALIZZATO) {
					totale += attivaOra;
					numero++;
					writer.print(doubleFormat.format(attivaOra));
				}
			} else {
				Date dataInizioContratto = contratto.getDataInizio();
				Date dataFineContratto = contratto.getDataFine();
				// Without daily data, a date outside the contract period is marked REALE and a
				// date inside it is marked MANCANTE.
				type = date.before(dataInizioContratto) || date.after(dataFineContratto) ? RilQuartoType.REALE : RilQuartoType.MANCANTE;
			}
			writer.print(";");
			writer.print(type.getMarker());
		}
		// These extra columns match the "totale;numero" header that printTestata adds only when
		// there are several PODs.
		if (this.codiciPod.size() > 1) {
			writer.print(";");
			writer.print(doubleFormat.format(totale));
			writer.print(";");
			writer.print(numero);
		}
		writer.println();
		// The returned value combines the ka of every quarter read for every POD in this hour.
		return kOra;
	}

	/**
	 * Example: PODs A and B give "data;ora;A;Tipo;B;Tipo;totale;numero", and a single POD A gives
	 * "data;ora;A;Tipo".
	 */
	public void printTestata(PrintWriter writer) {
		writer.print("data;ora");
		for (String codicePod : this.codiciPod) {
			writer.print(";");
			writer.print(codicePod);
			writer.print(";Tipo");
		}
		if (this.codiciPod.size() > 1) {
			writer.print(";totale;numero");
		}
		writer.println();
	}

	@Override
	public void putResults(Map<String, Object> resultsMap) {
		// non fa niente
	}

	/**
	 * The path is set before the writer opens, so it is non-null even when file creation failed.
	 */
	public File getFile() {
		return this.file;
	}

}
