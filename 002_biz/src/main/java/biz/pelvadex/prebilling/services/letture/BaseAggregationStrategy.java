/*
 * Aggregates the readings ("pdo") held in a ServiceStatus into processed or suspended results,
 * then writes the collected reconfiguration measures to per-company text files. execute first runs
 * the switch-out and volture state checks on the status's prestazioni, then processes each pdo
 * inside its own StatusTransaction, and exports the reconfigurations last. Each pdo passes through
 * the PivChecker, a check of its offer against the commercial calendar, an optional merge with a
 * rectification, and MisureOrarieService, which produces the measures and an error set. Failures
 * for a single pdo become PdoResult entries on the status and never stop the loop; only handler,
 * missing-prestazione and file-creation failures make execute return false.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.common.dao.BasicRecordCreatorHelper;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.TipoEstrazione;
import biz.pelvadex.prebilling.model.calendar.CalendarioCommercialeHelper;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.InvalidFasciaValue;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraContatorePod;
import biz.pelvadex.prebilling.model.misure.MisureHelper;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.model.statomisure.PdoResult;
import biz.pelvadex.prebilling.model.statomisure.SofResult;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnaleNotHandledException;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.DuplicatePivException;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.GestFile16Helper;
import biz.pelvadex.prebilling.services.common.PrestazioneNotFoundException;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodCheckException;
import biz.pelvadex.prebilling.services.letture.statopod.PdoSwitchoutStatoPodHandler;
import biz.pelvadex.prebilling.services.letture.statopod.PdoVoltureStatoPodHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.exceptions.BasicKeyException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class BaseAggregationStrategy implements ServiceStrategy {
	/* errori con cui il pdo viene comunque considerato elaborato */
	private static final List<ErroriElaborazione> AMMESSI = Arrays.asList(//
			ErroriElaborazione.MISURA_NON_ZERO, //
			ErroriElaborazione.INCOHERENT_MODEL);
	private final TalkManager talkManager;
	private final Reseller queryReseller;
	private final TipoEstrazione tipo;
	private final MisureOrarieService misureOrarieService;
	private final PdoSwitchoutStatoPodHandler pdoSwitchoutSPH;
	private final PdoVoltureStatoPodHandler pdoVoltureSPH;
	private final String title;
	private final PivChecker pivChecker;
	private final PrebillingConfiguration configuration;
	/**
	 * anno and mese are used only to build the export file name through
	 * Funzionalita.LETTURE.getAnnoMeseFilename.
	 */
	private final int anno;
	private final Month mese;
	/**
	 * Number format handed to MisureHelper.checkFasce when the band values of each pdo are
	 * validated.
	 */
	private final DecimalFormat doubleFormat;
	private final DateFormat timestampFormat;
	private final MisureDao misureDao;

	/**
	 * Both state-pod handlers are built over the same MisureDao, and the volture handler instance
	 * is also passed to MisureOrarieService, so the check run in execute and the measure
	 * generation share that object.
	 */
	public BaseAggregationStrategy(int anno, Month mese, String title, Reseller queryReseller,
			TipoEstrazione tipo, MisureDao misureDao, TalkManager talkManager, PivChecker pivChecker,
			PrebillingConfiguration configuration) {
		this.anno = anno;
		this.mese = mese;
		this.title = title;
		this.queryReseller = queryReseller;
		this.tipo = tipo;
		this.talkManager = talkManager;
		this.pivChecker = pivChecker;
		this.configuration = configuration;
		this.pdoSwitchoutSPH = new PdoSwitchoutStatoPodHandler(misureDao);
		this.pdoVoltureSPH = new PdoVoltureStatoPodHandler(misureDao);
		this.misureDao = misureDao;
		this.misureOrarieService = new MisureOrarieService(pdoVoltureSPH, configuration, misureDao);
		this.doubleFormat = BasicRecordCreatorHelper.getDoubleFormat();
		this.timestampFormat = CommonHelper.getTimestampFormat();
	}

	@Override
	public boolean execute(ServiceStatus status) {
		boolean ok = true;
		try {
			final SafeListMap<String, Prestazione> prestazioni = status.getPrestazioni();
			// The state checks on the prestazioni run before any pdo is processed, so a
			// SegnaleNotHandledException or PrestazioneNotFoundException thrown here stops the run
			// before any pdo work or file export.
			pdoSwitchoutSPH.check(prestazioni, StrategyHelper.PNO_CDUNIPRE_LIST);
			pdoVoltureSPH.check(prestazioni, StrategyHelper.VOLTURE_CDUNIPRE_LIST);
			final SafeListMap<String, Pdo> pdos = status.getPdoMap();
			execute(pdos, status);
			// Runs only after every pdo has been handled; a FileNotFoundException from it stops
			// the remaining exports and is reported by the catch below.
			exportRiconfigurazioni(status);
		} catch (final SegnaleNotHandledException exc) {
			final Warning sentence = new Warning("export.stdlet.strategy", "segnale.nothandled");
			sentence.setCss("alert-danger");
			final Prestazione prestazione = exc.getPrestazione();
			sentence.addParam(prestazione.getKey());
			talkManager.addSentence(sentence);
			ok = false;
		} catch (final PrestazioneNotFoundException exc) {
			final Warning sentence = new Warning("export.stdlet.strategy", "prestazione.notfound");
			sentence.setCss("alert-danger");
			sentence.addParam(exc.getKey());
			talkManager.addSentence(sentence);
			ok = false;
		} catch (final FileNotFoundException exc) {
			final Warning sentence = new Warning("export.stdlet.strategy", "file.createFailed");
			sentence.setCss("alert-danger");
			sentence.addParam(exc.getMessage());
			talkManager.addSentence(sentence);
			ok = false;
		}
		return ok;
	}

	/**
	 * Walks company, then prefix, and writes one file for each non-empty list of
	 * MisuraContatorePod.
	 */
	private void exportRiconfigurazioni(ServiceStatus status) throws FileNotFoundException {
		final String idEsecuzione = status.getIdEsecuzione();
		final Map<String, ListMap<String, MisuraContatorePod>> riconfMap = status.getRiconfigurazioni();
		for (final Map.Entry<String, ListMap<String, MisuraContatorePod>> entry : riconfMap.entrySet()) {
			final String azienda = entry.getKey();
			final ListMap<String, MisuraContatorePod> riconfMapAzienda = entry.getValue();
			for (final Map.Entry<String, List<MisuraContatorePod>> aziendaEntry : riconfMapAzienda.entrySet()) {
				exportRiconfigurazioni(azienda, aziendaEntry, idEsecuzione, status);
			}
		}
	}

	private void exportRiconfigurazioni(String azienda, Map.Entry<String, List<MisuraContatorePod>> aziendaEntry,
			String idEsecuzione, ServiceStatus status) throws FileNotFoundException {
		final String prefix = aziendaEntry.getKey();
		final List<MisuraContatorePod> riconfAzienda = aziendaEntry.getValue();
		// An empty list is skipped, so no file is created that would hold only the header.
		if (!riconfAzienda.isEmpty()) {
			exportRiconfigurazioni(azienda, prefix, riconfAzienda, idEsecuzione, status);
		}
	}

	private void exportRiconfigurazioni(String azienda, String prefix, List<MisuraContatorePod> riconfAzienda,
			String idEsecuzione, ServiceStatus status) throws FileNotFoundException {
		// File name layout is prefix-azienda, the year/month part appended with no separator, then
		// -id-timestamp.txt, written into the company's temporary import folder for this execution
		// id.
		final File resellerFolder = ConfigurationHelper.getResellerTmpImportFolder(configuration, idEsecuzione, azienda,
				Funzionalita.LETTURE);
		final String annoMeseFilename = Funzionalita.LETTURE.getAnnoMeseFilename(anno, mese);
		final String timestamp = timestampFormat.format(new Date());
		final String id = pivChecker.getId();
		final StringBuilder fileName = new StringBuilder(String.valueOf(prefix)) //
				.append("-") //
				.append(azienda) //
				.append(annoMeseFilename) //
				.append("-") //
				.append(id) //
				.append("-") //
				.append(timestamp) //
				.append(".txt");
		final File file = new File(resellerFolder, fileName.toString());
		// The PrintWriter constructor throws FileNotFoundException when the file cannot be
		// created; it propagates to execute, which reports file.createFailed and returns false.
		final PrintWriter writer = new PrintWriter(file);
		try {
			final int lunghezzaMatricola = configuration.getLunghezzaMatricola();
			// The header is written with an empty string argument and the configured serial-number
			// length, before any measure row.
			GestFile16Helper.printGestFile16Header(writer, "", lunghezzaMatricola);
			for (final MisuraContatorePod misuraPdo : riconfAzienda) {
				final Pod pod = misuraPdo.getPod();
				final Date dataMisura = misuraPdo.getDataMisura();
				// The meter serial is looked up for the day after the measurement date.
				final Date dataPrestazione = CalendarTools.nextDay(dataMisura);
				String matricola = pod.getMatricola(dataPrestazione);
				/* matricola forzata a ORARIA */
				if (matricola == null || //
						matricola.length() < 17 || //
						matricola.startsWith("ORARIA") || //
						matricola.startsWith("FITTIZIA")) {
					matricola = "ORARIA";
				}
				// The serial is stored on the measure before writeMisura, so the written row
				// carries the substituted value.
				misuraPdo.setMatricola(matricola);
				final Misura misAnte = misuraPdo.getMisAnte();
				final String tipoRec = misuraPdo.getTipoRec();
				GestFile16Helper.writeMisura(writer, pod, misAnte, misuraPdo, tipoRec, configuration, false);
				final String codicePod = pod.getCodice();
				// Runs once for each written measure, so a pod with several reconfiguration
				// measures has its Sof lookup and results added that many times.
				handleSwitch(codicePod, status);
			}
		} finally {
			writer.close();
		}
	}

	/**
	 * Loads the Sofs for this single pod in the states listed by StrategyHelper.STATI and records
	 * each one as elaborated with error OK and an empty description.
	 */
	private void handleSwitch(String codicePod, ServiceStatus status) {
		final List<Sof> sofs = misureDao.getSofs(Arrays.asList(codicePod), StrategyHelper.STATI);
		for (final Sof sof : sofs) {
			final SofResult result = new SofResult(sof, ErroriElaborazione.OK, "");
			status.addSofElaborato(result);
		}
	}

	/**
	 * Iterates the per-pod lists of the SafeListMap and processes each list in turn.
	 */
	private void execute(SafeListMap<String, Pdo> pdos, ServiceStatus status) {
		for (final List<Pdo> podPdos : pdos) {
			execute(podPdos, status);
		}
	}

	/**
	 * Each pdo gets a fresh StatusTransaction; commit is reached only if handlePdo and the
	 * deferred state-pod handling both finish without throwing. Otherwise the matching catch
	 * writes a suspended PdoResult straight onto the status.
	 */
	private void execute(List<Pdo> pdos, ServiceStatus status) {
		for (final Pdo pdo : pdos) {
			final String codicePod = pdo.getCodicePod();
			try {
				final StatusTransaction transaction = new StatusTransaction(null, status, configuration);
				handlePdo(pdo, transaction);
				transaction.handleDeferredStatiPod();
				transaction.commit(codicePod);
			} catch (DataNotFoundException | DuplicatePivException exc) {
				final String message = exc.getMessage();
				final Message sentence = new Message(title, message);
				sentence.addParam(exc.getKey());
				sentence.setCss("alert-danger");
				talkManager.addSentence(sentence);
				final String descrizione = talkManager.getMessage(sentence);
				final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
				status.addPdoSospeso(new PdoResult(pdo, errore, descrizione));
			} catch (final PodNonorarioException exc) {
				final MappaMisureAzienda pnos = status.getPnos();
				final boolean containsPod = pnos.containsPod(codicePod);
				final Sentence sentence;
				if (containsPod) {
					sentence = new Warning(title, "pod.nonOrarioConTutteMisure");
				} else {
					sentence = new Warning(title, "pod.nonOrario");
				}
				sentence.setCss("alert-warning");
				sentence.addParam(codicePod);
				talkManager.addSentence(sentence);
				final String descrizione = talkManager.getMessage(sentence);
				status.addPdoSospeso(new PdoResult(pdo, ErroriElaborazione.POD_NONORARIO, descrizione));
			} catch (final CalendarNotFoundException exc) {
				final String message = exc.getMessage();
				final Message sentence = new Message(title, message);
				sentence.addParam(exc.getKey());
				sentence.addParam(exc.getCodicePod());
				sentence.setCss("alert-danger");
				talkManager.addSentence(sentence);
				final String descrizione = talkManager.getMessage(sentence);
				final PdoResult result = new PdoResult(pdo, ErroriElaborazione.CALENDARIO_NOTFOUND, descrizione);
				status.addPdoSospeso(result);
			} catch (final IncoherenceException exc) {
				final String message = exc.getMessage();
				final String key = exc.getKey();
				final Message sentence = new Message(title, message);
				sentence.setCss("alert-danger");
				sentence.addParam(key);
				sentence.addParam(codicePod);
				talkManager.addSentence(sentence);
				final String descrizione = talkManager.getMessage(sentence);
				final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
				final PdoResult pdoResult = new PdoResult(pdo, errore, descrizione);
				status.addPdoSospeso(pdoResult);
				final Map<String, Mno> riconfigurazioni = status.getRiconfigurazioniPod2GR();
				final Mno riconfigurazione = riconfigurazioni.get(codicePod);
				if (riconfigurazione != null) {
					final MnoResult mnoResult = new MnoResult(riconfigurazione, errore, descrizione);
					status.addPdo2GRSospeso(mnoResult);
				}
			} catch (StatoPodCheckException | PraticaAnnullataException exc) {
				final String prestazione = exc.getSpecification();
				handleException(exc, pdo, prestazione, status);
			} catch (final MisuraNonZeroException exc) {
				final Message sentence = new Message(title, "misura.nonzero");
				sentence.addParam(codicePod);
				talkManager.addSentence(sentence);
				final String descrizione = talkManager.getMessage(sentence);
				final PdoResult result = new PdoResult(pdo, ErroriElaborazione.MISURA_NON_ZERO, descrizione);
				status.addPdoSospeso(result);
			} catch (final InvalidFasciaValue exc) {
				final String message = exc.getMessage();
				final Message sentence = new Message(title, message);
				final String key = exc.getKey();
				sentence.addParam(key);
				talkManager.addSentence(sentence);
				final String descrizione = talkManager.getMessage(sentence);
				final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
				final PdoResult result = new PdoResult(pdo, errore, descrizione);
				status.addPdoSospeso(result);
			} catch (final RuntimeException exc) {
				final String descrizione = StrategyHelper.handleRuntimeException(exc, codicePod, title, talkManager,
						status);
				final PdoResult result = new PdoResult(pdo, ErroriElaborazione.EXCLUDING_ERROR, descrizione);
				status.addPdoSospeso(result);
			}
		}
	}

	/**
	 * Sets the thread context label, for example "pod: X", then hands the pdo, the transaction and
	 * this strategy to the PivChecker.
	 */
	private void handlePdo(Pdo pdo, StatusTransaction transaction)
			throws DataNotFoundException, IncoherenceException, StatoPodCheckException, PraticaAnnullataException,
			InvalidFasciaValue, PodNonorarioException, CalendarNotFoundException, MisuraNonZeroException,
			DuplicatePivException {
		final String codicePod = pdo.getCodicePod();
		PrebillingContext.setContext(this.getClass().getSimpleName(),
				new StringBuilder("pod: ").append(codicePod).toString());
		pivChecker.handlePdo(pdo, transaction, this);
	}

	/**
	 * Shared reporting for the state-pod and cancelled-practice exceptions: it builds a danger
	 * message from the exception's key, maps the exception to an error code, and suspends the pdo.
	 */
	private void handleException(BasicKeyException exc, Pdo pdo, String param, ServiceStatus status) {
		final String message = exc.getMessage();
		final Message sentence = new Message(title, message);
		sentence.setCss("alert-danger");
		sentence.addParam(exc.getKey());
		if (param != null) {
			sentence.addParam(param);
		}
		talkManager.addSentence(sentence);
		final String descrizione = talkManager.getMessage(sentence);
		final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
		status.addPdoSospeso(new PdoResult(pdo, errore, descrizione));
	}

	/**
	 * Records the pod's company on both the transaction and the pdo before any check, then
	 * validates the band values; an InvalidFasciaValue is thrown here before any offer or
	 * rectification step runs.
	 */
	public void handlePdo(Pdo pdo, PraticaVolo pratica, StatusTransaction transaction)
			throws DataNotFoundException, PodNonorarioException, CalendarNotFoundException, IncoherenceException,
			StatoPodCheckException, PraticaAnnullataException, MisuraNonZeroException, InvalidFasciaValue {
		final PodMap pods = transaction.getPodMap();
		final String codicePod = pdo.getCodicePod();
		// If the transaction's pod map has no entry for the code, pod is null and the next call
		// fails with a runtime exception, which execute records as EXCLUDING_ERROR.
		final Pod pod = pods.get(codicePod);
		final String azienda = pod.getAzienda();
		transaction.setAzienda(azienda);
		pdo.setCdaziend(azienda);
		MisureHelper.checkFasce(pdo, doubleFormat);
		handlePdo(pdo, pod, pratica, transaction);
	}

	/**
	 * The offer code is taken at the start date of the reading period and checked against the
	 * commercial calendar before the rectification merge, so an incoherent offer stops processing
	 * before any RFO is consumed.
	 */
	private void handlePdo(Pdo pdo, Pod pod, PraticaVolo pratica, StatusTransaction transaction)
			throws PodNonorarioException, DataNotFoundException, CalendarNotFoundException, IncoherenceException,
			StatoPodCheckException, PraticaAnnullataException, MisuraNonZeroException {
		final boolean flMisbio = pod.isFlMisbio();
		final RilMese rilMese = pdo.getRilMese();
		final WorkingPeriod period = rilMese.getPeriod();
		final Date startDate = period.getStartDate();
		final String codiceOfferta = pod.getCodiceOfferta(startDate);
		final boolean commerciale = CalendarioCommercialeHelper.isCommerciale(transaction, codiceOfferta, configuration);
		checkCommerciale(pod, flMisbio, commerciale);
		final Pdo pdoRettificato = getRettifica(pdo, transaction);
		handlePdoRettificato(pdoRettificato, pod, pratica, transaction);
	}

	/**
	 * Throws only when the pod flag and the calendar result differ and either the pod flag is true
	 * or the pod is not a new supply. Example: flag false, commercial true and new supply gives
	 * (false || false), so there is no error; the same values on an existing supply throw.
	 */
	private static void checkCommerciale(Pod pod, boolean flMisbio, boolean commerciale) throws IncoherenceException {
		if (flMisbio != commerciale && //
				(flMisbio || !pod.isNuovaFornitura())) {
			final String codicePod = pod.getCodice();
			throw new IncoherenceException("notcoherent.offer", codicePod, //
					ErroriElaborazione.OFFERTA_COMMERCIALE_INCOERENTE);
		}
	}

	/**
	 * Acts only when the pod's company matches the query reseller and the extraction type matches
	 * true; otherwise it returns without adding any result for the pdo.
	 */
	private void handlePdoRettificato(Pdo pdo, Pod pod, PraticaVolo pratica, StatusTransaction transaction)
			throws DataNotFoundException, PodNonorarioException, CalendarNotFoundException, IncoherenceException,
			StatoPodCheckException, PraticaAnnullataException, MisuraNonZeroException {
		final String azienda = pod.getAzienda();
		final SafeMap<String, Reseller> resellers = transaction.getResellers();
		if (queryReseller.match(azienda) && //
				tipo.match(true)) {
			final Date dataMax = pod.getDataMax();
			final Date dataRif = CalendarTools.nextDay(dataMax);
			final Date dataInst = pod.getDataInst(dataRif);
			// Raises PodNonorarioException only when all three hold: the pod is not hourly at its
			// installation date, it is not waiting for SNM, and that installation date differs
			// from the day after getDataMax.
			if (!pod.isOrario(dataInst) && //
					!pod.isAttesaSnm() &&
					!dataInst.equals(dataRif)) {
				throw new PodNonorarioException();
			}
			// The CRM flag of the pod's own reseller, not the query reseller, selects how
			// MisureOrarieService generates the measures.
			final Reseller podReseller = resellers.get(azienda);
			final boolean crm = podReseller.isCrm();
			handlePdo(crm, podReseller, pod, pdo, pratica, transaction);
		}
	}

	/**
	 * Looks up a rectification (RFO) for the same pod, keyed by the first day of the reading
	 * month. When one exists, the original pdo is recorded as elaborated OK, and the RFO takes its
	 * place with the merged monthly reading and the ids of both.
	 */
	private static Pdo getRettifica(Pdo pdo, StatusTransaction transaction) {
		Pdo pdoRettificato = pdo;
		final Map<Date, Map<String, Pdo>> rfos = transaction.getRfos();
		final String codicePod = pdo.getCodicePod();
		final RilMese rilMese = pdo.getRilMese();
		final int annoRil = rilMese.getAnno();
		final Month meseRil = rilMese.getMese();
		final Date date = CalendarTools.getDate(annoRil, meseRil, 1);
		final Map<String, Pdo> rfosMese = rfos.get(date);
		if (rfosMese != null) {
			final Pdo rfo = rfosMese.get(codicePod);
			if (rfo != null) {
				final PdoResult result = new PdoResult(pdo, ErroriElaborazione.OK, "");
				transaction.addPdoElaborato(result);
				final RilMese rilMeseRfo = rfo.getRilMese();
				final RilMese rilMeseRett = StrategyHelper.merge(rilMeseRfo, rilMese);
				pdoRettificato = rfo;
				final Set<String> pdoId = pdo.getId();
				pdoRettificato.addId(pdoId);
				pdoRettificato.setRilMese(rilMeseRett);
				// Removing the consumed RFO means a later pdo for the same pod and month is not
				// merged with it again.
				rfosMese.remove(codicePod);
			}
		}
		return pdoRettificato;
	}

	/**
	 * Generates the measures, then turns each returned ErrorePdo into an elaborated or suspended
	 * result. Ids that are not covered by any error are recorded together as a single OK result.
	 */
	private void handlePdo(boolean crm, Reseller reseller, Pod pod, Pdo pdo, PraticaVolo pratica,
			StatusTransaction transaction) throws DataNotFoundException, CalendarNotFoundException, IncoherenceException,
			StatoPodCheckException, PraticaAnnullataException, MisuraNonZeroException {
		final MappaMisureAzienda pnos = transaction.getPnos();
		final List<SpecificaTecnica> specifiche = pod.getSpecificheTecniche();
		final PdoEnvironment environment = new PdoEnvironment(pod, pdo, pnos, pratica);
		final Set<ErrorePdo> errori = misureOrarieService.generateMisure(crm, reseller, pod, pdo, transaction,
				specifiche, environment);
		// Results are produced when the environment is not blocked, or when it is blocked but the
		// pdo is a switch-out; only a blocked, non-switch-out pdo is suspended as BLOCKED_PDO.
		if (!environment.isBlocked() || environment.isSwitchout()) {
			final Set<String> id = pdo.getId();
			for (final ErrorePdo errorePdo : errori) {
				final ErroriElaborazione errore = errorePdo.getErrore();
				final String descrizione = StrategyHelper.handleErrore(pod, errore, talkManager);
				final String flusso = errorePdo.getCodiceFlusso();
				final Set<String> idErrore = errorePdo.getId();
				final PdoResult pdoResult = new PdoResult(pdo, errore, descrizione, idErrore);
				if (AMMESSI.contains(errore)) {
					transaction.addPdoElaborato(pdoResult);
					transaction.count(flusso);
				} else {
					transaction.addPdoSospeso(pdoResult);
				}
				// Ids already reported with an error are removed from the set returned by getId.
				// Example: ids {a,b,c} with one error covering {b} leaves {a,c} for the OK result
				// below.
				id.removeAll(idErrore);
			}
			// When every id was covered by errors, no OK result is added and no extra flow is
			// counted.
			if (!id.isEmpty()) {
				final PdoResult pdoResult = new PdoResult(pdo, ErroriElaborazione.OK, "", id);
				transaction.addPdoElaborato(pdoResult);
				// The count for the OK result uses the pdo's first flow code, while each error
				// result counts its own flow code.
				final String flusso = pdo.getFirstCodiceFlusso();
				transaction.count(flusso);
			}
		} else {
			final Message sentence = new Message(title, "blocked.pdo");
			final String codicePod = pod.getCodice();
			sentence.addParam(codicePod);
			talkManager.addSentence(sentence);
			final String descrizione = talkManager.getMessage(sentence);
			final ErroriElaborazione errore = ErroriElaborazione.BLOCKED_PDO;
			final PdoResult result = new PdoResult(pdo, errore, descrizione);
			transaction.addPdoSospeso(result);
		}
	}

}
