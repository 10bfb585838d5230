/*
 * Exports the month's technical meter readings of each company into text files and records the
 * outcome of every reading in the ServiceStatus. execute first turns unhandled pratiche from the
 * piv map into switchout readings, then walks each company's pods. For each pod, its technical and
 * suspect readings, switchouts and smontaggio/montaggio pairs go through one StatusTransaction
 * that is committed last; an escaping exception skips the commit and suspends all of that pod's
 * readings. Technical readings are classified by a small state machine into activations, removals
 * and substitution pairs. Files are printed per company after its pods, and the writers held by
 * the ServiceStatus are printed again at the end, each reset after a successful write and skipped
 * while empty.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.ExtendedLT;
import biz.pelvadex.prebilling.model.misure.InvalidFasciaValue;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.MnoPod;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.model.statomisure.StatoPnoHandler;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.statopod.StatoPodHelper;
import biz.pelvadex.prebilling.model.statopod.StatoPodMisuraHandler;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StatoMisuraHandler;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.statopod.LettureTecnicheTH;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodCheckException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;
import biz.pelvadex.prebilling.services.letture.CurrentMisuraHandler;
import biz.pelvadex.prebilling.services.letture.MisuraHandler;
import biz.pelvadex.prebilling.services.letture.MisureAzienda;
import biz.pelvadex.prebilling.services.letture.statopod.MontaggioStatoPodHandler;
import biz.pelvadex.prebilling.services.letture.statopod.SmontaggioStatoPodHandler;
import biz.pelvadex.prebilling.services.letture.statopod.TabellaHandler;
import biz.pelvadex.prebilling.services.volture.ExtMno;
import biz.pelvadex.prebilling.util.MapWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.lanbenex.pelvadex.arrays.ArrayHelper;
import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.exceptions.BasicKeyException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.structures.StructuresHelper;
import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.text.Format;

/**
 * A ServiceStrategy for one month, given by anno and mese; its fields carry that month, the
 * optional pod filter, two stato-pod handlers whose offsets writeSmis changes between pods, and
 * the log writer that is open only while one discard log is being written.
 */
public class ExportLettureTecnicheStrategy implements ServiceStrategy {

	private static final DateFormat SHORT_DATE_FORMAT = CommonHelper.getShortDateFormat();

	private static final DecimalFormat OUTPUT_DOUBLE_FORMAT = Format.newDecimalFormat(Locale.ITALIAN, "+000000000.000");

	/**
	 * Handed to the smontaggio stato-pod handler built in the constructor; being static, the same
	 * instance serves every strategy object.
	 */
	private static final StatoPodMisuraHandler MISURA_HANDLER = new CurrentMisuraHandler();

	/**
	 * Block date given to SwitchoutHelper.addSwitchout for switchouts found among technical
	 * readings, where writeSwitchout passes the earliest smis date instead.
	 */
	private static final Date END_OF_TIME = CalendarTools.getEndOfTime();

	/**
	 * Passed to TipoPrestazione.getMno when handleExtra builds switchout readings out of pratiche.
	 */
	private static final PraticaTardivaHandler PT_HANDLER = new LettureTecnichePTH();

	private final Funzionalita funzionalita;
	private final int anno;
	private final Month mese;
	private final PrebillingConfiguration configuration;
	private final MisureDao misureDao;
	private final TalkManager talkManager;
	private final int lunghezzaMatricola;
	/**
	 * Both stato-pod handlers are created once and reused for every pod; writeSmis sets their
	 * offset to 0 or 2 before handling a pair, and the substitution path of write uses them with
	 * whatever offset was set last.
	 */
	private final SmontaggioStatoPodHandler smontaggioSPH;
	private final MontaggioStatoPodHandler montaggioSPH;
	/**
	 * Result handler for pairs coming from smis, taken from the funzionalita; statoPnoHandler
	 * plays the same role for substitution pairs found among technical readings.
	 */
	private final StatoMisuraHandler statoSmisHandler;

	private final StatoMisuraHandler statoPnoHandler;

	/**
	 * Opened and closed by printLog(azienda, ...) around its loop; printLog(title, pod, pno)
	 * writes to it and is called only inside that window.
	 */
	private PrintWriter log;

	private final DateFormat timestampFormat;

	private final DateFormat dataFormat;

	private final DecimalFormat doubleFormat;

	/**
	 * Filter used only by handleExtra: null or empty lets every pratica's pod through, otherwise
	 * only listed pod codes are considered.
	 */
	private final List<String> pods;

	public ExportLettureTecnicheStrategy(final Funzionalita funzionalita, final int anno, final Month mese,
			final List<String> pods, final PrebillingConfiguration configuration, final MisureDao misureDao,
			final TalkManager talkManager) {
		this.funzionalita = funzionalita;
		this.anno = anno;
		this.mese = mese;
		this.configuration = configuration;
		this.misureDao = misureDao;
		this.talkManager = talkManager;
		// Read once and passed to every GestFile16 header written by print.
		this.lunghezzaMatricola = this.configuration.getLunghezzaMatricola();
		this.smontaggioSPH = new SmontaggioStatoPodHandler("MISURE_POD_NON_ORARI", false, misureDao, MISURA_HANDLER);
		final TabellaHandler lettureTecnicheTH = new LettureTecnicheTH();
		this.montaggioSPH = new MontaggioStatoPodHandler(lettureTecnicheTH, misureDao);
		this.statoSmisHandler = funzionalita.getStatoSmisHandler();
		this.statoPnoHandler = new StatoPnoHandler();
		this.timestampFormat = CommonHelper.getTimestampFormat();
		this.dataFormat = CommonHelper.getDataFormat();
		this.doubleFormat = BasicRecordCreatorHelper.getDoubleFormat();
		this.pods = pods;
	}

	@Override
	public boolean execute(final ServiceStatus status) {
		// Must run before the loop: it adds switchout readings to status.getPnos(), which
		// exportAzienda then exports with the pod's other readings.
		handleExtra(status);
		boolean ok = true;
		// Results are combined with &= instead of returning early, so a failing company still lets
		// the others and the final print run; the method returns false if any step failed.
		for (final MisureAzienda misureAzienda : status.getPnos()) {
			final String azienda = misureAzienda.getKey();
			final String className = getClass().getSimpleName();
			// Context names the company; write later replaces it with the pod code while each pod
			// is processed.
			PrebillingContext.setContext(className, new StringBuilder("azienda: ").append(azienda).toString());
			ok &= exportAzienda(status, misureAzienda);
		}
		// Prints whatever the writers still hold after all companies, including the volture and
		// dispatcher writers that exportAzienda never prints.
		ok &= print(status);
		return ok;
	}

	private void handleExtra(final ServiceStatus status) {
		// The timeout is derived from the configured ggcoflet delay; TipoPrestazione.check
		// compares each pratica date with it.
		final int ritardo = configuration.getGgcoflet();
		final Date timeout = configuration.getTimeout(ritardo);
		final ListMap<String, PraticaVolo> piv = status.getPiv();
		// One try per list: a DataNotFoundException abandons the remaining pratiche of that list
		// only, reports a warning carrying the exception key, and the next list is still
		// processed.
		for (final List<PraticaVolo> pratiche : piv) {
			try {
				for (final PraticaVolo pratica : pratiche) {
					// Pratiche already flagged as handled are skipped; nothing in this class sets
					// the flag.
					if (!pratica.isHandled()) {
						// se è stata definita una lista di pods...
						final String codicePod = pratica.getCodicePod();
						if ((pods == null) || pods.isEmpty() || pods.contains(codicePod)) {
							handleExtra(pratica, timeout, status);
						}
					}
				}
			} catch (final DataNotFoundException exc) {
				final String message = exc.getMessage();
				final Warning sentence =
						new Warning("export.gesfile.strategy", message);
				sentence.setCss("alert-danger");
				sentence.addParam(exc.getKey());
				talkManager.addSentence(sentence);
			}
		}
	}

	/**
	 * Adds one switchout reading for a pratica whose prestazione type accepts its date against the
	 * timeout, unless the company already holds a switchout for the same pod whose next day is the
	 * pratica date.
	 */
	private void handleExtra(final PraticaVolo pratica, final Date timeout, final ServiceStatus status)
			throws DataNotFoundException {
		final String azienda = pratica.getCodiceReseller();
		final String codicePod = pratica.getCodicePod();
		final String codicePrestazione = pratica.getCodicePrestazione();
		final SpecificaTecnica specificaTecnica = pratica.getSpecificaTecnica();
		final Date dataPratica = specificaTecnica.getData();
		final MappaMisureAzienda pno = status.getPnos();
		final TipoPrestazione tipoPrestazione = TipoPrestazione.create(codicePrestazione);
		if (tipoPrestazione.check(dataPratica, timeout) && !existsSwitchout(azienda, codicePod, dataPratica, pno)) {
			final PodMap podMap = status.getPodMap();
			final Pod pod = podMap.get(codicePod);
			try {
				// If getMno throws DataNotFoundException the pratica is skipped silently and
				// nothing is added to the measures map.
				final Mno mno = tipoPrestazione.getMno(pod, pratica, PT_HANDLER, misureDao);
				mno.setCdaziend(azienda);
				// The reading is dated the day before the pratica: a pratica on 15 March gives a
				// switchout on 14 March, the same one-day shift existsSwitchout undoes to detect
				// duplicates.
				final Date dataMisura = CalendarTools.previousDay(dataPratica);
				mno.setDataMisura(dataMisura);
				// Stored in the company measures map, so write later processes it together with
				// the pod's other switchouts.
				pno.addSwitchout(pod, mno);
			} catch (final DataNotFoundException exc) {
				// ignoriamo
			}
		}
	}

	/**
	 * Returns true when any switchout of that company and pod, moved forward one day, equals
	 * dataPratica; a company missing from the map or a pod without measures
	 * (DataNotFoundException) counts as having none.
	 */
	private static boolean existsSwitchout(final String azienda, final String codicePod, final Date dataPratica,
			final MappaMisureAzienda pno) {
		boolean exists = false;
		final MisureAzienda misureAzienda = pno.get(azienda);
		if (misureAzienda != null) {
			try {
				final SafeMap<String, MnoPod> misure = misureAzienda.getMisure();
				final MnoPod misura = misure.get(codicePod);
				for (final Mno switchout : misura.getSwitchout()) {
					final Date dataMisura = switchout.getDataMisura();
					// Example: a switchout dated 14 March becomes 15 March and matches a pratica
					// dated 15 March.
					final Date dataSwitchout = CalendarTools.nextDay(dataMisura);
					if (dataSwitchout.equals(dataPratica)) {
						exists = true;
					}
				}
			} catch (final DataNotFoundException exc) {
				// ignoriamo
			}
		}
		return exists;
	}

	/**
	 * Writes the volture riconfiguration writers with an empty record subtype, then every
	 * company's technical writer, then the dispatcher writer. The first FileNotFoundException
	 * stops the remaining files, adds a file.createFailed warning with the exception message and
	 * returns false.
	 */
	private boolean print(final ServiceStatus status) {
		boolean ok;
		try {
			final String idEsecuzione = status.getIdEsecuzione();
			final Map<String, MapWriter> riconfWriter = status.getRiconfigurazioniVoltureIVWriter();
			for (final Entry<String, MapWriter> entry : riconfWriter.entrySet()) {
				printAzienda(idEsecuzione, entry, "Volture-IV-VNO-misure", "");
			}
			final Map<String, MapWriter> misureTecnicheWriter = status.getMisureTecnicheWriter();
			for (final Entry<String, MapWriter> entry : misureTecnicheWriter.entrySet()) {
				printAzienda(idEsecuzione, entry, "let-tec", "PREBILLING");
			}
			printDispatcher(status);
			ok = true;
		} catch (final FileNotFoundException exc) {
			final Warning sentence =
					new Warning("export.gesfile.strategy",
							"file.createFailed");
			sentence.setCss("alert-danger");
			sentence.addParam(exc.getMessage());
			talkManager.addSentence(sentence);
			ok = false;
		}
		return ok;
	}

	private void printAzienda(final String idEsecuzione, final Entry<String, MapWriter> entry, final String prefix,
			final String tipoRec) throws FileNotFoundException {
		final String azienda = entry.getKey();
		final MapWriter mapWriter = entry.getValue();
		printAzienda(idEsecuzione, azienda, mapWriter, prefix, tipoRec);
	}

	/**
	 * The dispatcher file goes to the dispatcher import folder of this run, with "dispatcher" in
	 * the company slot of its file name.
	 */
	private void printDispatcher(final ServiceStatus status) throws FileNotFoundException {
		final String idEsecuzione = status.getIdEsecuzione();
		final File dispatcherFolder =
				ConfigurationHelper.getDispatcherTmpImportFolder(configuration, idEsecuzione, funzionalita);
		final MapWriter misureDispatcherWriter = status.getMisureTecnicheDispatcherWriter();
		print("dispatcher", misureDispatcherWriter, dispatcherFolder, "let-tec", "PREBILLING");
	}

	/**
	 * Exports one company: pods listed in status.getSuspendedPod are excluded with their
	 * description, every other pod goes through write, then the company's technical file and
	 * discard log are printed. A missing reseller, a lookup failure or a file that cannot be
	 * created adds a warning and returns false; readings already recorded in status are not undone
	 * here.
	 */
	private boolean exportAzienda(final ServiceStatus status, final MisureAzienda misureAzienda) {
		final String azienda = misureAzienda.getKey();
		boolean ok;
		try {
			final Reseller reseller = StrategyHelper.getReseller(azienda, status);
			// Taken from the reseller and passed down to decide whether substitution pairs also
			// update the stato pod.
			final boolean handleStato = reseller.isHandleStato();
			// Collects the rimozione and attivazione readings accepted by logRimozione and
			// logAttivazione; printLog writes them once the pod loop ends.
			final List<ExtendedLT> misureLog = new ArrayList<ExtendedLT>();
			for (final MnoPod mnoPod : misureAzienda.getMisure()) {
				// verifichiamo se qualcuna delle pnos è relativa a un pod sospeso o cessato
				final String codicePod = mnoPod.getKey();
				final Map<String, String> suspendedPod = status.getSuspendedPod();
				final String descrizione = suspendedPod.get(codicePod);
				// se non esistono codici pod sospesi/cessati questa pno va trattata
				if (descrizione == null) {
					write(status, misureLog, handleStato, azienda, mnoPod);
				}
				// altrimenti va esclusa
				else {
					final Collection<Mno> pnos = mnoPod.getMisurePno();
					// Same endDate that write and writeSmis compute for anno and mese, recorded
					// with the excluded readings.
					final Date endDate = CalendarTools.getNextMese(anno, mese);
					status.addMnoSospesi(pnos, ErroriElaborazione.EXCLUDING_ERROR, descrizione, endDate);
				}
			}
			print(azienda, misureLog, status);
			ok = true;
		} catch (final FileNotFoundException exc) {
			final Warning sentence =
					new Warning("export.gesfile.strategy",
							"file.createFailed");
			sentence.setCss("alert-danger");
			sentence.addParam(exc.getMessage());
			talkManager.addSentence(sentence);
			ok = false;
		} catch (final DataNotFoundException exc) {
			final String message = exc.getMessage();
			final Warning sentence =
					new Warning("export.gesfile.strategy",
							message);
			sentence.setCss("alert-danger");
			sentence.addParam(exc.getKey());
			talkManager.addSentence(sentence);
			ok = false;
		}
		return ok;
	}

	/**
	 * Processes one pod in a single StatusTransaction: technical readings first, then switchouts,
	 * then smis pairs, then deferred stati pod, with commit last. A BasicKeyException or
	 * RuntimeException escaping these steps skips the commit and records every smis, switchout and
	 * prepared reading of the pod as suspended, with the mapped error or EXCLUDING_ERROR.
	 */
	private void write(final ServiceStatus status, final List<ExtendedLT> misureLog, final boolean handleStato,
			final String azienda, final MnoPod mnoPod) {
		final Pod pod = mnoPod.getPod();
		final String context = getClass().getSimpleName();
		PrebillingContext.setContext(context, new StringBuilder("pod: ").append(pod.getCodice()).toString());
		final Collection<Mno> pnoTecniche = mnoPod.getMisureTecniche();
		final Collection<Mno> pnoSospette = mnoPod.getMisureSospette();
		final Collection<ExtMno> smis = mnoPod.getSmis();
		final Collection<Mno> switchout = mnoPod.getSwitchout();
		// Dates of all smis readings; the inner write excludes any technical reading that falls on
		// one of them.
		final Set<Date> smisDates = getDates(smis);

		final String codicePod = mnoPod.getKey();
		// Suspect readings are merged with the technical ones before the state machine, as prepare
		// describes.
		final Collection<Mno> prepared = prepare(pnoTecniche, pnoSospette);
		// Computed before the try so both catch blocks can pass it when suspending readings.
		final Date endDate = CalendarTools.getNextMese(anno, mese);
		try {
			final StatusTransaction transaction = new StatusTransaction(azienda, status, configuration);
			write(transaction, pod, prepared, misureLog, smisDates, handleStato);
			writeSwitchout(transaction, pod, switchout, smis);
			writeSmis(transaction, pod, smis, handleStato);
			// Deferred stati pod are handled here, before commit; writeSmis may already have
			// handled them for a prioritary COF.
			transaction.handleDeferredStatiPod();
			transaction.commit(pod);
		} catch (final BasicKeyException exc) {
			final String message = exc.getMessage();
			final String key = exc.getKey();
			final Sentence sentence =
					new Message("export.gesfile.strategy",
							message);
			sentence.setCss("alert-danger");
			sentence.addParam(key);
			talkManager.addSentence(sentence);
			final String descrizione = talkManager.getMessage(sentence);
			final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
			status.addSmisSospesi(smis, errore, descrizione);
			status.addMnoSospesi(switchout, errore, descrizione, endDate);
			status.addMnoSospesi(prepared, errore, descrizione, endDate);
		} catch (final RuntimeException exc) {
			final String descrizione =
					StrategyHelper.handleRuntimeException(exc, codicePod, "export.gesfile.strategy", talkManager, status);
			status.addSmisSospesi(smis, ErroriElaborazione.EXCLUDING_ERROR, descrizione);
			status.addMnoSospesi(switchout, ErroriElaborazione.EXCLUDING_ERROR, descrizione, endDate);
			status.addMnoSospesi(prepared, ErroriElaborazione.EXCLUDING_ERROR, descrizione, endDate);
		}
	}

	/**
	 * Walks the switchouts in reverse collection order, each limited by blockDate, the earliest
	 * smis date or end of time when the pod has no smis. A handled switchout is recorded as
	 * elaborated through its MisuraHandler; an unhandled one is recorded obsolete with the pod
	 * code and reading date; a SmisHandlingException suspends only that switchout and the loop
	 * goes on.
	 */
	private void writeSwitchout(final StatusTransaction transaction, final Pod pod, final Collection<Mno> switchout,
			final Collection<ExtMno> smis) throws DataNotFoundException, InvalidFasciaValue {
		final Date blockDate = getFirstDate(smis);
		final List<Mno> reverted = ArrayHelper.reverse(switchout);
		for (final Mno mno : reverted) {
			try {
				final boolean handled =
						SwitchoutHelper.addSwitchout(pod, mno, blockDate, transaction, misureDao, configuration);
				// The handler is obtained after addSwitchout and is used in both outcomes,
				// elaborated or obsolete.
				final MisuraHandler handler = SwitchoutHelper.getMisuraHandler(mno, configuration, talkManager);
				if (handled) {
					final String azienda = pod.getAzienda();
					StatusTransaction.handleElaborato(azienda, pod, mno, handler, doubleFormat, transaction);
				} else {
					final PrebillingError errore = ErroriElaborazione.OBSOLETO;
					final String message = errore.getMessage();
					final Sentence sentence =
							new Message("export.stdlet.strategy", message);
					final String codicePod = pod.getCodice();
					sentence.addParam(codicePod);
					final DateFormat dateFormat = CommonHelper.getDataFormat();
					sentence.addParam(dateFormat.format(mno.getDataMisura()));
					talkManager.addSentence(sentence);
					final String descrizione = talkManager.getMessage(sentence);
					final MnoResult result = new MnoResult(mno, errore, descrizione);
					handler.addObsoleto(result, transaction);
				}
			} catch (final SmisHandlingException exc) {
				final String message = exc.getMessage();
				final String key = exc.getKey();
				final Sentence sentence =
						new Message("export.gesfile.strategy",
								message);
				sentence.setCss("alert-danger");
				sentence.addParam(key);
				final String codicePrestazione = exc.getCodicePrestazione();
				sentence.addParam(codicePrestazione);
				talkManager.addSentence(sentence);
				final String descrizione = talkManager.getMessage(sentence);
				final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
				transaction.addPnoSospeso(new MnoResult(mno, errore, descrizione));
			}
		}

	}

	/**
	 * Earliest smis reading date; example: smis dated 5 and 12 March give 5 March, and an empty
	 * collection keeps end of time.
	 */
	private static Date getFirstDate(final Collection<ExtMno> smis) {
		Date date = CalendarTools.getEndOfTime();
		for (final ExtMno current : smis) {
			final Mno mno = current.getMno();
			final Date currDate = mno.getDataMisura();
			if (currDate.before(date)) {
				date = currDate;
			}
		}
		return date;
	}

	/**
	 * Collects the reading date of every smis; a set, so pairs sharing a date give one entry.
	 */
	private static Set<Date> getDates(final Collection<ExtMno> smis) {
		final Set<Date> dates = new HashSet<Date>();
		final KeyExtractor<Date, ExtMno> extractor = new KeyExtractor<Date, ExtMno>() {
			@Override
			public Date getKey(final ExtMno element) {
				final Mno mno = element.getMno();
				return mno.getDataMisura();
			}
		};
		StructuresHelper.buildCollection(dates, smis, extractor);
		return dates;
	}

	/**
	 * Reads smis as consecutive pairs, a smontaggio followed by its montaggio: when a smontaggio
	 * is dated before endDate the next element is taken as its montaggio, and a qualifying
	 * smontaggio with no following element makes iterator.next throw NoSuchElementException.
	 */
	private void writeSmis(final StatusTransaction transaction, final Pod pod, final Collection<ExtMno> smis,
			final boolean handleStato) throws PraticaAnnullataException {
		final Date endDate = CalendarTools.getNextMese(anno, mese);
		final Iterator<ExtMno> iterator = smis.iterator();
		// Becomes true after the first unblocked pair, so later unblocked pairs of the same pod
		// are suspended with HANDLING_SMIS; the prioritary COF branch leaves it unchanged.
		boolean handlingSmis = false;
		while (iterator.hasNext()) {
			// controlliamo se lo smontaggio è da esportare o meno
			final ExtMno extMnoPrev = iterator.next();
			final Mno mnoPrev = extMnoPrev.getMno();
			if (mnoPrev.getDataMisura().before(endDate)) {
				// il montaggio è sempre da esportare
				final ExtMno extMno = iterator.next();
				final Mno mno = extMno.getMno();
				try {
					// Runs before any pratica check, so an already aligned montaggio is reported
					// obsolete whatever pratiche exist.
					checkMatricolaSmis(pod, mno);
					// se non esistono pratiche che bloccano l'esportazione
					if (noBlockingPiv(mno, transaction)) {
						if (!handlingSmis) {
							// Offset 0 on the normal path and 2 on the prioritary COF path; the
							// values stay on the shared handlers after this pair.
							smontaggioSPH.setOffset(0);
							montaggioSPH.setOffset(0);
							handleSmis(extMnoPrev, extMno, pod, handleStato, transaction);
							handlingSmis = true;
						}
						// viene elaborato solo il primo smis, i successivi vanno in errore
						else {
							final String message = "smis.handling";
							final ErroriElaborazione errore = ErroriElaborazione.HANDLING_SMIS;
							final List<MnoResult> results = handleError(extMnoPrev, mno, pod, "SMIS", message, errore);
							transaction.addSmisSospesi(results);
						}
					}
					// se c'è una COF che nullifica tutte le altre
					else if (prioritaryCP1(mnoPrev, transaction)) {
						// Reached only when noBlockingPiv found a blocking pratica for the
						// montaggio and prioritaryCP1 found a COF on the smontaggio's movement
						// date. Deferred stati pod are handled first so getLastStatoPod includes
						// them, and that stato is forced on both handlers before handleSmis.
						smontaggioSPH.setOffset(2);
						montaggioSPH.setOffset(2);
						transaction.handleDeferredStatiPod();
						final StatoPod statoPod = transaction.getLastStatoPod();
						extMnoPrev.getHandler().setForcedStatoPod(statoPod);
						extMno.getHandler().setForcedStatoPod(statoPod);
						handleSmis(extMnoPrev, extMno, pod, handleStato, transaction);
					}
					// altrimenti tutto viene considerato in errore
					else {
						final String message = "blocking.piv";
						final ErroriElaborazione errore = ErroriElaborazione.BLOCKING_PIV;
						final List<MnoResult> results = handleError(extMnoPrev, mno, pod, null, message, errore);
						transaction.addSmisSospesi(results);
					}
				} catch (final DataNotFoundException exc) {
					// A DataNotFoundException suspends both readings of the pair, including a
					// smontaggio that is not real, whereas handleError adds it only when real.
					final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);

					final String message = exc.getMessage();
					final String key = exc.getKey();
					final Sentence sentence = new Message("export.gesfile.strategy", message);
					sentence.addParam(key);
					talkManager.addSentence(sentence);
					final String descrizione = talkManager.getMessage(sentence);
					MnoResult result = new MnoResult(mnoPrev, errore, descrizione);
					transaction.addSmisSospeso(result);
					result = new MnoResult(mno, errore, descrizione);
					transaction.addSmisSospeso(result);
				} catch (final StatoPodCheckException exc) {
					// non dovrebbe accadere, ma lo propaghiamo comunque a runtime
					throw new RuntimeException(exc);
				} catch (final SmisObsoletoException exc) {
					// creiamo il sentence di errore
					final Sentence sentence = new Message("export.gesfile.strategy", "smis.obsoleto");
					// Raised by checkMatricolaSmis; both readings are recorded obsolete with
					// SMIS_OBSOLETO, and the message carries the pod code and the montaggio date.
					sentence.addParam(exc.getCodicePod());
					final Date dataMisura = exc.getDataMisura();
					sentence.addParam(dataFormat.format(dataMisura));
					talkManager.addSentence(sentence);
					final String descrizione = talkManager.getMessage(sentence);
					MnoResult result = new MnoResult(mnoPrev, ErroriElaborazione.SMIS_OBSOLETO, descrizione);
					transaction.addSmisObsoleto(result);
					result = new MnoResult(mno, ErroriElaborazione.SMIS_OBSOLETO, descrizione);
					transaction.addSmisObsoleto(result);
				}
			}
		}
	}

	/**
	 * Only raccolta "M" is checked: if the montaggio's matricola equals the pod's matricola at the
	 * reading date and its ka, kr and kp match the pod's, SmisObsoletoException reports the pair
	 * obsolete. Any other raccolta passes.
	 */
	private static void checkMatricolaSmis(final Pod pod, final Mno mno) throws SmisObsoletoException {
		final String raccolta = mno.getRaccolta();
		if ("M".equals(raccolta)) {
			final String matricolaMno = mno.getMatricolaAtt();
			final Date dataMisura = mno.getDataMisura();
			final String matricolaPod = pod.getMatricola(dataMisura);
			if (matricolaMno.equals(matricolaPod) && isAllineato(pod, mno, dataMisura)) {
				final String codicePod = pod.getCodice();
				throw new SmisObsoletoException(codicePod, dataMisura);
			}
		}
	}

	/**
	 * Exact double equality on all three constants; example: pod ka 1.0 against reading ka
	 * 1.0000001 gives false.
	 */
	private static boolean isAllineato(final Pod pod, final Mno mno, final Date dataMisura) {
		final double kaPod = pod.getKa(dataMisura);
		final double krPod = pod.getKr(dataMisura);
		final double kpPod = pod.getKp(dataMisura);
		final double kaMno = mno.getKa().doubleValue();
		final double krMno = mno.getKr().doubleValue();
		final double kpMno = mno.getKp().doubleValue();
		if ((kaPod == kaMno) && (krPod == krMno) && (kpPod == kpMno)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when the pod has a COF pratica dated exactly the reading's movement date; other
	 * prestazioni, other dates or a pod without pratiche give false. writeSmis calls it with the
	 * smontaggio reading.
	 */
	private static boolean prioritaryCP1(final Mno mno, final StatusTransaction transaction) {
		boolean ok = false;
		final String codicePod = mno.getCodicePod();
		final Date dataMovimento = mno.getDataMovimento();
		final ListMap<String, PraticaVolo> piv = transaction.getPiv();
		final List<PraticaVolo> pivList = piv.get(codicePod);
		if (pivList != null) {
			for (final PraticaVolo pratica : pivList) {
				final String codicePrestazione = pratica.getCodicePrestazione();
				final SpecificaTecnica dateSpec = pratica.getSpecificaTecnica();
				final Date dataPratica = dateSpec.getData();
				if (codicePrestazione.equals("COF") && dataPratica.equals(dataMovimento)) {
					ok = true;
				}
			}
		}
		return ok;
	}

	/**
	 * Stops on a FITTIZIA active matricola, suspending the pair, or on an obsolete matricola,
	 * recording it obsolete; otherwise the pair is written with statoSmisHandler, passing the same
	 * pod as both pod and previous pod.
	 */
	private void handleSmis(final ExtMno extMnoPrev, final ExtMno extMno, final Pod pod, final boolean handleStato,
			final StatusTransaction transaction) throws StatoPodInvalidoException, StatoPodObsoletoException,
					DataNotFoundException {
		final Mno mnoPrev = extMnoPrev.getMno();
		final Mno mno = extMno.getMno();
		final String matricolaPod = pod.getMatricolaAttiva();
		// se la matricola è fittizio non ha senso procedere...
		if ("FITTIZIA".equals(matricolaPod)) {
			final String message = "matricola.fittizia";
			final ErroriElaborazione errore = ErroriElaborazione.SMIS_FITTIZIA;
			final List<MnoResult> results = handleError(extMnoPrev, mno, pod, null, message, errore);
			transaction.addSmisSospesi(results);
		}
		// la matricola non deve essere obsoleta
		else if (matricolaObsoleta(mnoPrev, mno, pod)) {
			final String message = "smis.obsoleto";
			final ErroriElaborazione errore = ErroriElaborazione.SMIS_OBSOLETO;
			final List<MnoResult> results = handleError(extMnoPrev, mno, pod, null, message, errore);
			transaction.addSmisObsoleti(results);
		} else {
			writeSostituzioneRiprogrammazione(transaction, extMno, extMnoPrev, pod, pod, handleStato, statoSmisHandler);
		}
	}

	/**
	 * Obsolete when the smontaggio falls on the pod's conventional start date and the montaggio
	 * matricola equals the active one; either condition alone gives false.
	 */
	private static boolean matricolaObsoleta(final Mno mnoPrev, final Mno mno, final Pod pod) {
		final Date dataSmontaggio = mnoPrev.getDataMisura();
		final Date inizio = pod.getInizioConvenzionale();
		final String matricolaMno = mno.getMatricolaAtt();
		final String matricolaPod = pod.getMatricolaAttiva();
		if (dataSmontaggio.equals(inizio) && matricolaMno.equals(matricolaPod)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds one warning with the pod code and prestazione (null where callers pass none) as
	 * parameters and returns results for the montaggio and, only when real, the smontaggio;
	 * callers choose whether they go to the suspended or obsolete lists.
	 */
	private List<MnoResult> handleError(final ExtMno extMnoPrev, final Mno mno, final Pod pod, final String prestazione,
			final String message, final ErroriElaborazione errore) {
		final List<MnoResult> results = new ArrayList<MnoResult>();
		final Sentence sentence = new Message("export.gesfile.strategy", message);
		sentence.setCss("alert-warning");
		final String podCode = pod.getCodice();
		sentence.addParam(podCode);
		sentence.addParam(prestazione);
		talkManager.addSentence(sentence);
		final String descrizione = talkManager.getMessage(sentence);
		// se abbiamo una reale misura di smontaggio
		if (extMnoPrev.isReal()) {
			final Mno mnoPrev = extMnoPrev.getMno();
			results.add(new MnoResult(mnoPrev, errore, descrizione));
		}
		results.add(new MnoResult(mno, errore, descrizione));
		return results;
	}

	/**
	 * Sospette dated before the date of PelvadexCalendar(anno, mese) are inserted at the head one at
	 * a time, so their relative order is reversed; the others go to the end. Example: tecniche
	 * [T1] and earlier sospette [A, B] give [B, A, T1].
	 */
	private Collection<Mno> prepare(final Collection<Mno> pnoTecniche, final Collection<Mno> pnoSospette) {
		final List<Mno> prepared = new ArrayList<Mno>();
		prepared.addAll(pnoTecniche);
		// The boundary is the date of PelvadexCalendar(anno, mese); a sospetta dated exactly on it
		// goes to the end.
		final PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
		final Date startDate = calendar.getDate();
		for (final Mno sospetta : pnoSospette) {
			final Date date = sospetta.getDataMisura();
			if (date.before(startDate)) {
				prepared.add(0, sospetta);
			} else {
				prepared.add(sospetta);
			}
		}
		return prepared;
	}

	/**
	 * Prints the company's technical file to its reseller folder, then the discard log to the
	 * dispatcher letture folder of this run; the writer is reset after a successful print.
	 */
	private void print(final String azienda, final List<ExtendedLT> listAllineatiLog, final ServiceStatus status)
			throws FileNotFoundException {
		final MapWriter misureTecnicheWriter = status.getMisureTecnicheWriter(azienda);
		final String idEsecuzione = status.getIdEsecuzione();
		printAzienda(idEsecuzione, azienda, misureTecnicheWriter, "let-tec", "PREBILLING");
		final File dispatcherFolder =
				ConfigurationHelper.getDispatcherTmpLettureFolder(configuration, idEsecuzione, funzionalita);
		printLog(azienda, listAllineatiLog, dispatcherFolder);
	}

	/**
	 * Resolves the reseller temporary import folder for this run, company and funzionalita, then
	 * delegates to print.
	 */
	public void printAzienda(final String idEsecuzione, final String azienda, final MapWriter mapWriter,
			final String prefix, final String tipoRec) throws FileNotFoundException {
		final File resellerFolder =
				ConfigurationHelper.getResellerTmpImportFolder(configuration, idEsecuzione, azienda, funzionalita);
		print(azienda, mapWriter, resellerFolder, prefix, tipoRec);
	}

	/**
	 * Writes only when rows exist, to let-scartate-<azienda><annoMese>-<timestamp>.txt; it opens
	 * the shared log field that printLog(title, ...) writes to and closes it in finally even if a
	 * row fails.
	 */
	private void printLog(final String azienda, final List<ExtendedLT> listAllineatiLog, final File dispatcherFolder)
			throws FileNotFoundException {
		if (!listAllineatiLog.isEmpty()) {
			final String annoMeseFilename = funzionalita.getAnnoMeseFilename(anno, mese);
			final String scartateFileName =
					new StringBuilder("let-scartate-").append(azienda).append(annoMeseFilename).append("-")
							.append(timestampFormat.format(new Date())).append(".txt").toString();
			final File logFile = new File(dispatcherFolder, scartateFileName);
			log = new PrintWriter(logFile);
			try {
				for (final ExtendedLT toExport : listAllineatiLog) {
					final MisuraNonoraria mno = toExport.getMno();
					final Pod pod = toExport.getPod();
					printLog("lettura rimozione scartata", pod, mno);
				}
			} finally {
				log.close();
			}
		}
	}

	/**
	 * An empty writer produces no file. Otherwise the name is
	 * <prefix>-<azienda><annoMese>-<timestamp>.txt, and the file gets a GestFile16 header with
	 * sottoTipo and the matricola length followed by the writer's content.
	 */
	private void print(final String azienda, final MapWriter mapWriter, final File folder, final String prefix,
			final String sottoTipo) throws FileNotFoundException {
		if (!mapWriter.isEmpty()) {
			final String annoMeseFilename = funzionalita.getAnnoMeseFilename(anno, mese);
			final String timestamp = timestampFormat.format(new Date());
			final String fileName =
					new StringBuilder(String.valueOf(prefix)).append("-").append(azienda).append(annoMeseFilename)
							.append("-").append(timestamp).append(".txt").toString();
			final File file = new File(folder, fileName);
			final PrintWriter printer = new PrintWriter(file);
			try {
				GestFile16Helper.printGestFile16Header(printer, sottoTipo, lunghezzaMatricola);
				mapWriter.flush(printer);
			} finally {
				printer.close();
			}
			// Reached only if the file was written without exception, so a failed write leaves the
			// rows in the writer.
			mapWriter.reset();
		}
	}

	/**
	 * Classifies a pod's technical readings in order with a three-state machine, emitting
	 * activations, removals and substitution pairs; readings on smis dates and switchout readings
	 * are taken out before the machine sees them.
	 */
	private void write(final StatusTransaction transaction, final Pod pod, final Collection<Mno> pnoTecniche,
			final List<ExtendedLT> misureLog, final Set<Date> smisDates, final boolean handleStato) {

		// UNKNOWN before any reading, ACTIVE after a mount, CLOSED after a reading that closes the
		// meter. Example with dataInst before 10 May and no voltura: 10 May gives CLOSED; 20 May
		// is not the day after, so rimozione of 10 and attivazione of 20 with ACTIVE; 21 May gives
		// CLOSED; after the loop 21 is logged as rimozione.
		Status status = Status.UNKNOWN;

		// dati comuni
		Mno mnoPrev = null;
		Pod podPrev = null;

		// scorriamo tutte le pno
		for (final Mno mno : pnoTecniche) {

			final Date dataMisura = mno.getDataMisura();

			// controlliamo prima di tutto se la data misura coincide con una data di smontaggio
			if (smisDates.contains(dataMisura)) {
				final ErroriElaborazione errore = ErroriElaborazione.LET_TEC_SU_SMIS;
				final String message = errore.getMessage();
				final Sentence sentence = new Message("export.gesfile.strategy", message);
				final String codice = pod.getCodice();
				sentence.addParam(codice);
				sentence.addParam(dataFormat.format(dataMisura));
				talkManager.addSentence(sentence);
				final String descrizione = talkManager.getMessage(sentence);
				final MnoResult result = new MnoResult(mno, errore, descrizione);
				// The excluded reading changes neither status nor mnoPrev, so the next one is
				// compared with the previous accepted reading.
				transaction.addPnoEscluso(result);
			} else {
				try {

					// A switchout reading is stored through addSwitchout with END_OF_TIME and
					// recorded as elaborated; continue skips the state machine, leaving status and
					// mnoPrev untouched.
					if (SwitchoutHelper.checkSwitchOut(pod, mno, true)) {
						SwitchoutHelper.addSwitchout(pod, mno, END_OF_TIME, transaction, misureDao, configuration);
						final MnoResult result = new MnoResult(mno, ErroriElaborazione.OK, "");
						transaction.addPnoElaborato(result);
						continue;
					}

					// dati interni
					final Date dataLett = dataMisura;

					// mnoPrev is updated only after the switch, so in the CLOSED case it is still
					// the reading that closed the meter.
					switch (status) {
						// First reading: with dataInst before it, a reading on the voltura date
						// starts ACTIVE and any other closes at once; otherwise the reading is an
						// activation.
						case UNKNOWN:
							final Date dataInst = mno.getDataInst();
							// se ci sono le differenze è già attivo
							if (dataInst.before(dataLett)) {
								final Date dataVoltura = mno.getDataVoltura();
								// se dataLett è la data di voltura
								if (dataLett.equals(dataVoltura)) {
									// siamo attivi
									status = Status.ACTIVE;
								} else {
									// altrimenti siamo chiusi (in un colpo solo)
									status = Status.CLOSED;
								}
								// oppure non ci sono le differenze altrimenti siamo attivi
							} else {
								logAttivazione(transaction, mno, pod, misureLog);
								status = Status.ACTIVE;
							}
							break;
						// An active meter is closed by its next reading, which waits for the
						// following one to decide between substitution and removal.
						case ACTIVE:
							status = Status.CLOSED;
							break;
						case CLOSED:
							// Example: previous reading 10 March and current 11 March are
							// consecutive, so they form a substitution pair; a previous reading on
							// 5 March instead gives a rimozione of 5 March and an attivazione of
							// 11 March.
							final PelvadexCalendar calendar = new PelvadexCalendar(dataLett);
							calendar.addGiorni(-1);
							final Date dataPrev = mnoPrev.getDataMisura();
							// se sono misure consecutive si tratta di una sostituzione
							if (dataPrev.equals(calendar.getDate())) {
								checkSostituzioneRiprogrammazione(transaction, mno, mnoPrev, pod, podPrev, handleStato);
							} else {
								// altrimenti si tratta di una rimozione e di una attivazione
								logRimozione(transaction, mnoPrev, podPrev, misureLog);
								logAttivazione(transaction, mno, pod, misureLog);
							}
							// Both outcomes leave the meter active at the current reading.
							status = Status.ACTIVE;
							break;
						default:
							// ERRORE
					}

					// salviamo i dati precedenti
					mnoPrev = mno;
					podPrev = pod;

				} catch (final BasicKeyException exc) {
					// Suspends this reading only; status and mnoPrev keep their values, so the
					// next reading is compared with the last successful one.
					final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
					final String message = exc.getMessage();
					final Sentence sentence = new Message("export.gesfile.strategy", message);
					talkManager.addSentence(sentence);
					final String descrizione = talkManager.getMessage(sentence);
					final MnoResult result = new MnoResult(mno, errore, descrizione);
					transaction.addPnoSospeso(result);
				}
			}
		}

		// se l'ultima misura rappresenta una chiusura
		if (status == Status.CLOSED) {
			// A trailing CLOSED means the last reading closed the meter with no following reading,
			// so it is logged as a removal.
			logRimozione(transaction, mnoPrev, podPrev, misureLog);
		}

	}

	/**
	 * A blocking pratica for the current reading suspends both readings of the pair through
	 * statoPnoHandler with BLOCKING_PIV and a warning carrying the pod code; otherwise the pair is
	 * written as a substitution.
	 */
	private void checkSostituzioneRiprogrammazione(final StatusTransaction transaction, final Mno mno,
			final Mno mnoPrev, final Pod pod, final Pod podPrev, final boolean handleStato) {
		// se non ci sono pratiche bloccanti che impediscono l'elaborazione
		if (noBlockingPiv(mno, transaction)) {
			writeSostituzioneRiprogrammazione(mno, mnoPrev, pod, podPrev, handleStato, transaction);
		} else {
			final Sentence sentence = new Message("export.gesfile.strategy", "blocking.piv");
			sentence.setCss("alert-warning");
			final String podCode = pod.getCodice();
			sentence.addParam(podCode);
			talkManager.addSentence(sentence);
			final String descrizione = talkManager.getMessage(sentence);
			final ErroriElaborazione errore = ErroriElaborazione.BLOCKING_PIV;
			MnoResult result = new MnoResult(mnoPrev, errore, descrizione);
			statoPnoHandler.addSospeso(result, transaction);
			result = new MnoResult(mno, errore, descrizione);
			statoPnoHandler.addSospeso(result, transaction);
		}
	}

	/**
	 * Wraps both readings in ExtMno and maps failures: DataNotFoundException and
	 * StatoPodInvalidoException exclude both readings, StatoPodObsoletoException records both
	 * obsolete with the key and date in the message.
	 */
	private void writeSostituzioneRiprogrammazione(final Mno mno, final Mno mnoPrev, final Pod pod, final Pod podPrev,
			final boolean handleStato, final StatusTransaction transaction) {
		try {
			final ExtMno extMno = new ExtMno(mno);
			final ExtMno extMnoPrev = new ExtMno(mnoPrev);
			writeSostituzioneRiprogrammazione(transaction, extMno, extMnoPrev, pod, podPrev, handleStato, statoPnoHandler);
		} catch (final DataNotFoundException exc) {
			final String messaggio = exc.getMessage();
			final String key = exc.getKey();
			final String descrizione = getDescrizione(messaggio, key);
			final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
			MnoResult result = new MnoResult(mnoPrev, errore, descrizione);
			statoPnoHandler.addEscluso(result, transaction);
			result = new MnoResult(mno, errore, descrizione);
			statoPnoHandler.addEscluso(result, transaction);
		} catch (final StatoPodInvalidoException exc) {
			final String messaggio = exc.getMessage();
			final String key = exc.getKey();
			final String descrizione = getDescrizione(messaggio, key);
			final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
			MnoResult result = new MnoResult(mnoPrev, errore, descrizione);
			statoPnoHandler.addEscluso(result, transaction);
			result = new MnoResult(mno, errore, descrizione);
			statoPnoHandler.addEscluso(result, transaction);
		} catch (final StatoPodObsoletoException exc) {
			final String messaggio = exc.getMessage();
			final String key = exc.getKey();
			final Date date = exc.getDate();
			final String[] params = new String[] { key, dataFormat.format(date) };
			final String descrizione = getDescrizione(messaggio, Arrays.asList(params));
			final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
			MnoResult result = new MnoResult(mnoPrev, errore, descrizione);
			transaction.addPnoObsoleto(result);
			result = new MnoResult(mno, errore, descrizione);
			transaction.addPnoObsoleto(result);
		}
	}

	/**
	 * Example with reading on 20 March and movement on 18 March: a pratica dated 21 March does not
	 * block, a COF dated 18 March does not, and any other pratica dated on or before 20 March
	 * blocks. A pod without pratiche is unblocked.
	 */
	private static boolean noBlockingPiv(final Mno mno, final StatusTransaction transaction) {
		boolean ok = true;
		final String codicePod = mno.getCodicePod();
		final Date dataMisura = mno.getDataMisura();
		final Date dataMovimento = mno.getDataMovimento();
		final ListMap<String, PraticaVolo> piv = transaction.getPiv();
		final List<PraticaVolo> pivList = piv.get(codicePod);
		if (pivList != null) {
			for (final PraticaVolo pratica : pivList) {
				final SpecificaTecnica dateSpec = pratica.getSpecificaTecnica();
				final Date dataPratica = dateSpec.getData();
				// blocca ogni pratica non successiva alla misura, salvo una COF alla data movimento
				if (!dataPratica.after(dataMisura)
						&& (!dataPratica.equals(dataMovimento) || !pratica.getCodicePrestazione().equals("COF"))) {
					ok = false;
				}
			}
		}
		return ok;
	}

	private String getDescrizione(final String messaggio, final String param) {
		return getDescrizione(messaggio, Arrays.asList(param));
	}

	/**
	 * Adds the sentence to talkManager, so it is also reported, and returns its rendered text for
	 * the MnoResult description.
	 */
	private String getDescrizione(final String messaggio, final List<String> params) {
		final Sentence sentence =
				new Message("export.gesfile.strategy", messaggio);
		sentence.setParams(params);
		talkManager.addSentence(sentence);
		return talkManager.getMessage(sentence);
	}

	/**
	 * Accepted when the pod end date equals the reading date or the reading precedes the
	 * consumption start: the reading joins the log list with tipoRec "6", gets the company code,
	 * is recorded elaborated and counted under flussi_non_orari_tecnici. Otherwise it is suspended
	 * as LETTURA_TECNICA_SOSPESA with pod code and short date.
	 */
	private void logRimozione(final StatusTransaction transaction, final Mno mno, final Pod pod,
			final List<ExtendedLT> misure) {
		if (checkRimozioneToPrint(mno, pod)) {
			final ExtendedLT misura = new ExtendedLT(mno, null, pod, null, true, "", "", "6");
			misure.add(misura);
			final String azienda = pod.getAzienda();
			mno.setCdaziend(azienda);
			transaction.addPnoElaborato(new MnoResult(mno, ErroriElaborazione.OK, ""));
			// incrementa il counter
			transaction.count("flussi_non_orari_tecnici");
		} else {
			final Sentence sentence =
					new Message("export.gesfile.strategy",
							"lettura.sospesa");
			sentence.addParam(pod.getCodice());
			sentence.addParam(SHORT_DATE_FORMAT.format(mno.getDataMisura()));
			sentence.setCss("alert-warning");
			talkManager.addSentence(sentence);
			final String descrizione = talkManager.getMessage(sentence);
			transaction.addPnoSospeso(new MnoResult(mno, ErroriElaborazione.LETTURA_TECNICA_SOSPESA, descrizione));
		}
	}

	/**
	 * Same outcomes as logRimozione, with acceptance decided by checkAttivazioneToPrint.
	 */
	private void logAttivazione(final StatusTransaction transaction, final Mno mno, final Pod pod,
			final List<ExtendedLT> misure) {
		if (checkAttivazioneToPrint(mno, pod)) {
			final ExtendedLT misura = new ExtendedLT(mno, null, pod, null, true, "", "", "6");
			misure.add(misura);
			final String azienda = pod.getAzienda();
			mno.setCdaziend(azienda);
			transaction.addPnoElaborato(new MnoResult(mno, ErroriElaborazione.OK, ""));
			transaction.count("flussi_non_orari_tecnici");
		} else {
			final Sentence sentence =
					new Message("export.gesfile.strategy",
							"lettura.sospesa");
			sentence.addParam(pod.getCodice());
			sentence.addParam(SHORT_DATE_FORMAT.format(mno.getDataMisura()));
			sentence.setCss("alert-warning");
			talkManager.addSentence(sentence);
			final String descrizione = talkManager.getMessage(sentence);
			transaction.addPnoSospeso(new MnoResult(mno, ErroriElaborazione.LETTURA_TECNICA_SOSPESA, descrizione));
		}
	}

	/**
	 * Example with consumption start on 1 March: a reading on 1 March is accepted; a reading on 5
	 * March is accepted only if the pod end at that date is before 5 March, and a missing end date
	 * means it is not.
	 */
	private static boolean checkAttivazioneToPrint(final MisuraNonoraria pno, final Pod pod) {
		final Date dataMisura = pno.getDataMisura();
		final Date fine = pod.getDataFine(dataMisura);
		final Date inizio = pod.getInizioConsumi();
		// controllo se la data fine pod e' antecedente alla data misura
		final boolean misuraDopoFine = checkMisuraDopoFinePod(fine, dataMisura);
		if (inizio.equals(dataMisura) || misuraDopoFine) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A null end date means the pod has no end, so the reading cannot fall after it.
	 */
	private static boolean checkMisuraDopoFinePod(final Date fine, final Date dataMisura) {
		boolean misuraDopoFine = false;
		if (fine != null) {
			misuraDopoFine = dataMisura.after(fine);
		}
		return misuraDopoFine;
	}

	/**
	 * Example with consumption start on 1 March: a reading on 25 February is accepted, as is one
	 * on 10 March when the pod ends on 10 March; a reading on 10 March with no end is not.
	 */
	private static boolean checkRimozioneToPrint(final MisuraNonoraria pno, final Pod pod) {
		final Date dataMisura = pno.getDataMisura();
		final Date fine = pod.getDataFine(dataMisura);
		final Date inizio = pod.getInizioConsumi();
		// controllo se la data fine pod coincide con la data misura
		final boolean fineUgualeDataMis = checkFinePodUgualeDataMisura(fine, dataMisura);
		if (fineUgualeDataMis || dataMisura.before(inizio)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A null end date never matches, leaving only the consumption start test in
	 * checkRimozioneToPrint.
	 */
	private static boolean checkFinePodUgualeDataMisura(final Date fine, final Date dataMisura) {
		boolean fineUgualeDataMisura = false;
		if (fine != null) {
			fineUgualeDataMisura = fine.equals(dataMisura);
		}
		return fineUgualeDataMisura;
	}

	/**
	 * Writes one semicolon-separated row: title, pod code, short date, then F1, F2 and F3 for
	 * attiva, reattiva and potenza, ending with a semicolon; requires the log field opened by
	 * printLog(azienda, ...).
	 */
	private void printLog(final String title, final Pod pod, final MisuraNonoraria pno) {
		final Misura misura = pno.getMisura();
		final Date date = misura.getDate();
		final boolean misuraAttiva = pod.isMisuraAttiva(date);
		final boolean misuraReattiva = pod.isMisuraReattiva(date);
		final boolean misuraPotenza = pod.isMisuraPotenza(date);
		log.println(new StringBuilder(String.valueOf(title)).append(";").append(pno.getCodicePod()).append(";")
				.append(SHORT_DATE_FORMAT.format(pno.getDataMisura())).append(";")
				.append(format(misuraAttiva, misura.getAttiva(FasciaOraria.F1).getNetto())).append(";")
				.append(format(misuraAttiva, misura.getAttiva(FasciaOraria.F2).getNetto())).append(";")
				.append(format(misuraAttiva, misura.getAttiva(FasciaOraria.F3).getNetto())).append(";")
				.append(format(misuraReattiva, misura.getReattiva(FasciaOraria.F1).getNetto())).append(";")
				.append(format(misuraReattiva, misura.getReattiva(FasciaOraria.F2).getNetto())).append(";")
				.append(format(misuraReattiva, misura.getReattiva(FasciaOraria.F3).getNetto())).append(";")
				.append(format(misuraPotenza, misura.getPotenza(FasciaOraria.F1).getNetto())).append(";")
				.append(format(misuraPotenza, misura.getPotenza(FasciaOraria.F2).getNetto())).append(";")
				.append(format(misuraPotenza, misura.getPotenza(FasciaOraria.F3).getNetto())).append(";").toString());
	}

	/**
	 * Empty column when the pod does not measure that quantity at the reading date, otherwise the
	 * value in OUTPUT_DOUBLE_FORMAT.
	 */
	private static String format(final boolean misura, final double value) {
		return misura ? OUTPUT_DOUBLE_FORMAT.format(value) : "";
	}

	private void writeSostituzioneRiprogrammazione(final StatusTransaction transaction, final ExtMno extMno,
			final ExtMno extMnoPrev, final Pod pod, final Pod podPrev, final boolean handleStato,
			final StatoMisuraHandler statoMisuraHandler)
					throws StatoPodInvalidoException, StatoPodObsoletoException, DataNotFoundException {
		// determiniamo la matricola di quella precedente
		final Mno mno = extMno.getMno();
		final Mno mnoPrev = extMnoPrev.getMno();
		final String matrPrev = mnoPrev.getMatricolaAtt();
		final String matr = mno.getMatricolaAtt();
		// Example: matricole "A" and "A" give monorario and tipoRec "6"; "A" and "B", or a null on
		// either side, give "5".
		final boolean monorario = (matr != null) && (matrPrev != null) && matr.equals(matrPrev);
		final String tipoRec = monorario ? "6" : "5";
		if (handleStato) {
			// Stato pod is updated only for resellers that handle it, using the shared handlers
			// with their current offsets.
			StatoPodHelper.handleSmisStatoPod(transaction, extMno, extMnoPrev, pod, podPrev, smontaggioSPH, montaggioSPH);
		}
		final ExtendedLT misura = new ExtendedLT(mno, mnoPrev, pod, podPrev, monorario, "GM1", "INS", tipoRec);
		handleMisura(extMno, extMnoPrev, pod, misura, statoMisuraHandler, transaction);
	}

	/**
	 * The technical measure is added in every case, even when neither reading is real; each real
	 * reading gets the pod's company code and is recorded elaborated through the given handler.
	 */
	private static void handleMisura(final ExtMno extMno, final ExtMno extMnoPrev, final Pod pod,
			final ExtendedLT misura, final StatoMisuraHandler statoMisuraHandler, final StatusTransaction transaction) {
		transaction.addMisuraTecnica(misura);
		final String azienda = pod.getAzienda();
		// se abbiamo una reale misura di smontaggio
		if (extMnoPrev.isReal()) {
			final Mno mnoPrev = extMnoPrev.getMno();
			mnoPrev.setCdaziend(azienda);
			final MnoResult result = new MnoResult(mnoPrev, ErroriElaborazione.OK, "");
			statoMisuraHandler.addElaborato(result, transaction);
		}
		// se abbiamo una reale misura di montaggio
		if (extMno.isReal()) {
			final Mno mno = extMno.getMno();
			mno.setCdaziend(azienda);
			final MnoResult result = new MnoResult(mno, ErroriElaborazione.OK, "");
			statoMisuraHandler.addElaborato(result, transaction);
		}
	}

}
