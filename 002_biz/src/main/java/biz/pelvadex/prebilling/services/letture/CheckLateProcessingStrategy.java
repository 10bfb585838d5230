/*
 * Checks a reseller's practices for one year and month for late processing. When a practice is
 * late, it hands the measurement to the practice type's late handling inside a StatusTransaction.
 * execute walks the piv practices held in the status first, then the Fittizia records of the
 * configured pods; both paths end in checkLateProcessing. For each pod found, the code runs split
 * consolidation for the month, asks the practice type whether the practice is late against a
 * configured timeout, and picks the Pdo or the Mno branch from pod.isAzzeramento. Failures are
 * reported through the talk manager instead of being thrown.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.Fittizia;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.giada.Pratica;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.model.statomisure.PdoResult;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.PraticaTardivaHandler;
import biz.pelvadex.prebilling.services.common.TipoPrestazione;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;
import biz.pelvadex.prebilling.services.consolidamento.SplitConsolidamentoStrategy;
import biz.pelvadex.prebilling.services.volture.model.FlussoInterno;
import biz.pelvadex.prebilling.web.letture.SpecificaPrestazione;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.arrays.Condition;
import org.lanbenex.pelvadex.arrays.Filter;
import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.MultipleRowException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class CheckLateProcessingStrategy implements ServiceStrategy {

	/**
	 * Static, so one instance is shared by every strategy object; it is passed to getMno only in
	 * the non-azzeramento branch.
	 */
	private static final PraticaTardivaHandler PT_HANDLER = new LateProcessingPTH();
	private final Funzionalita funzionalita;
	private final Reseller reseller;
	private final int anno;
	private final Month mese;
	private final MisureDao misureDao;
	private final GiadaDao giadaDao;
	private final TalkManager talkManager;
	private final PrebillingConfiguration configuration;
	/**
	 * Used only to format the date carried by a StatoPodObsoletoException; the
	 * MultipleRowException message formats its date with getStandardDateFormat instead.
	 */
	private final DateFormat dataFormat;
	private final Map<String, SpecificaPrestazione> prestazioni;
	private final List<String> pods;

	public CheckLateProcessingStrategy(Funzionalita funzionalita, Reseller reseller, int anno, Month mese,
			List<String> pods, Map<String, SpecificaPrestazione> prestazioni, PrebillingConfiguration configuration,
			MisureDao misureDao, GiadaDao giadaDao, TalkManager talkManager) {
		this.funzionalita = funzionalita;
		this.reseller = reseller;
		this.anno = anno;
		this.mese = mese;
		this.pods = pods;
		this.prestazioni = prestazioni;
		this.configuration = configuration;
		this.misureDao = misureDao;
		this.giadaDao = giadaDao;
		this.talkManager = talkManager;
		this.dataFormat = CommonHelper.getDataFormat();
	}

	@Override
	public boolean execute(ServiceStatus status) {
		// Piv practices are processed before the Fittizia records, and true is returned whatever
		// messages were raised along the way.
		handlePiv(status);
		handleFittizie(status);
		return true;
	}

	private void handleFittizie(ServiceStatus status) {
		List<Fittizia> fittizie = giadaDao.getFittizie(pods);
		for (Fittizia fittizia : fittizie) {
			String codicePod = fittizia.getCodicePod();
			Date attesaSnm = fittizia.getAttesaSnm();
			// Fittizia records without an attesaSnm date are skipped entirely.
			if (attesaSnm != null) {
				Date dataPrestazione = CalendarTools.nextDay(attesaSnm);
				try {
					// The internal flow is looked up on the day CalendarTools.nextDay gives for
					// attesaSnm, not on attesaSnm itself.
					FlussoInterno volturaIV = misureDao.getVolturaIV(codicePod, dataPrestazione);
					String azienda = volturaIV.getCdaziend();
					if (reseller.match(azienda)) {
						// The FlussoInterno is passed where a Pratica is expected, so it follows
						// the same path as a piv practice.
						checkLateProcessing(volturaIV, status);
					}
				} catch (DataNotFoundException e) {
					// no internal flow for this date: nothing to check
				} catch (MultipleRowException exc) {
					// With more than one internal flow for the pod and date, nothing is processed
					// for that record; only a message with the pod code and formatted date is
					// added.
					Sentence sentence = new Message("late.processing", "toomany.flussiinterni");
					sentence.addParam(codicePod);
					DateFormat dateFormat = CommonHelper.getStandardDateFormat();
					sentence.addParam(dateFormat.format(dataPrestazione));
					talkManager.addSentence(sentence);
				}
			}
		}

	}

	private void handlePiv(ServiceStatus status) {
		ListMap<String, PraticaVolo> piv = status.getPiv();
		for (Map.Entry<String, List<PraticaVolo>> entry : piv.entrySet()) {
			// Only the first practice of each list is examined, so every list in the piv map must
			// be non-empty or get(0) throws.
			Pratica pratica = entry.getValue().get(0);
			if (!pratica.isHandled()) {
				String azienda = pratica.getCodiceReseller();
				// The && short-circuits, so the measurement DAO queries in missingMisura run only
				// for practices of the matching reseller.
				if (reseller.match(azienda) && missingMisura(pratica)) {
					checkLateProcessing(pratica, status);
				}
			}
		}
	}

	/**
	 * A pod missing from the status pod map, or any DataNotFoundException raised further down,
	 * becomes an alert-warning message under check.piv, and processing moves on to the next
	 * practice.
	 */
	private void checkLateProcessing(Pratica pratica, ServiceStatus status) {
		PodMap podMap = status.getPodMap();
		String codicePod = pratica.getCodicePod();
		try {
			Pod pod = podMap.get(codicePod);
			checkLateProcessing(pratica, pod, status);
		} catch (DataNotFoundException exc) {
			String message = exc.getMessage();
			String key = exc.getKey();
			Sentence sentence = new Message("check.piv", message);
			sentence.setCss("alert-warning");
			sentence.addParam(key);
			talkManager.addSentence(sentence);
		}
	}

	private void checkLateProcessing(Pratica pratica, Pod pod, ServiceStatus status) throws DataNotFoundException {
		String codicePod = pod.getCodice();
		// Consolidation runs before the late check, for this single pod, using the strategy's year
		// and month and the shared status.
		consolidate(codicePod, status);
		String azienda = pod.getAzienda();
		SpecificaTecnica specificaPratica = pratica.getSpecificaTecnica();
		Date dataTecnica = specificaPratica.getData();
		// The measurement date is the day before the practice's technical date; isAzzeramento is
		// evaluated on this date.
		Date dataMisura = CalendarTools.previousDay(dataTecnica);
		TipoPrestazione tipoPrestazione = pratica.getTipoPrestazione();
		handlePrestazione(pratica, pod, status, codicePod, azienda, dataMisura, tipoPrestazione);
	}

	private void consolidate(String codicePod, ServiceStatus status) {
		List<String> podsList = new ArrayList<String>();
		podsList.add(codicePod);
		SplitConsolidamentoStrategy splitConsolidamentoStrategy = new SplitConsolidamentoStrategy(anno, mese, podsList,
				configuration, misureDao, talkManager);
		splitConsolidamentoStrategy.execute(status);
	}

	private void handlePrestazione(Pratica pratica, Pod pod, ServiceStatus status, String codicePod, String azienda,
			Date dataMisura, TipoPrestazione tipoPrestazione) throws DataNotFoundException {
		SpecificaPrestazione specificaPrestazione = tipoPrestazione.getSpecificaPrestazione(prestazioni);
		// Practice types with no entry in prestazioni are skipped with no message.
		if (specificaPrestazione != null) {
			try {
				// One transaction is opened per pod company. handleDeferredStatiPod must run
				// before commit; if any exception escapes handleLateProcessing, neither runs, so
				// nothing from this pod is committed.
				StatusTransaction transaction = new StatusTransaction(azienda, status, configuration);
				int ritardo = specificaPrestazione.getRitardo();
				int scostamento = specificaPrestazione.getScostamento();
				handleLateProcessing(pod, pratica, dataMisura, ritardo, scostamento, transaction);
				transaction.handleDeferredStatiPod();
				transaction.commit(codicePod);
			} catch (StatoPodInvalidoException exc) {
				String messaggio = exc.getMessage();
				String key = exc.getKey();
				handleMessage(messaggio, key);
			} catch (StatoPodObsoletoException exc) {
				String messaggio = exc.getMessage();
				String key = exc.getKey();
				Date date = exc.getDate();
				String[] params = { key, dataFormat.format(date) };
				handleMessage(messaggio, Arrays.asList(params));
			} catch (PraticaAnnullataException exc) {
				String messaggio = exc.getMessage();
				String key = exc.getKey();
				handleMessage(messaggio, key);
			} catch (RuntimeException exc) {
				StrategyHelper.handleRuntimeException(exc, codicePod, "export.gesfile.strategy", talkManager, status);
			}
		}
	}

	/**
	 * Wraps a single parameter in a list so both overloads build the same late.processing message.
	 */
	private void handleMessage(String messaggio, String param) {
		handleMessage(messaggio, Arrays.asList(param));
	}

	private void handleMessage(String messaggio, List<String> params) {
		Sentence sentence = new Message("late.processing", messaggio);
		sentence.setParams(params);
		talkManager.addSentence(sentence);
	}

	private void handleLateProcessing(Pod pod, Pratica pratica, Date dataMisura, int ritardo, int scostamento,
			StatusTransaction transaction) {
		TipoPrestazione tipoPrestazione = pratica.getTipoPrestazione();
		SpecificaTecnica specificaTecnica = pratica.getSpecificaTecnica();
		Date dataPratica = specificaTecnica.getData();

		// The timeout comes from the configuration, based on the ritardo of the practice type's
		// specification.
		Date timeout = configuration.getTimeout(ritardo);
		boolean azzeramento = pod.isAzzeramento(dataMisura);
		// If checkTardivo is false, the practice is left untouched and the transaction has nothing
		// added.
		if (tipoPrestazione.checkTardivo(dataPratica, timeout, azzeramento)) {
			if (azzeramento) {
				// When the pod is azzeramento on the measurement date, a Pdo is fetched using the
				// scostamento and handled; otherwise an Mno is fetched.
				Pdo pdo = tipoPrestazione.getPdo(pod, pratica, scostamento, misureDao);
				handleLateProcessing(pratica, pod, pdo, tipoPrestazione, transaction);
			} else {
				try {
					Mno mno = tipoPrestazione.getMno(pod, pratica, scostamento, PT_HANDLER, misureDao);
					handleLateProcessing(pratica, pod, mno, tipoPrestazione, transaction);
				} catch (DataNotFoundException exc) {
					String message = exc.getMessage();
					String key = exc.getKey();
					Sentence sentence = new Message("check.piv", message);
					sentence.addParam(key);
					talkManager.addSentence(sentence);
				}
			}
		}
	}

	/**
	 * The pod's company is stamped on the Mno before the destination is computed from the flow
	 * code, company, practice code and status. After the type-specific handling, a real Mno not
	 * yet elaborated is recorded as an OK result in the Pdo2GR list or the Pno list, chosen by
	 * isPdo2GR.
	 */
	private void handleLateProcessing(Pratica pratica, Pod pod, Mno mno, TipoPrestazione tipoPrestazione,
			StatusTransaction transaction) {
		try {
			String azienda = pod.getAzienda();
			mno.setCdaziend(azienda);
			String flusso = mno.getCodiceFlusso();
			String codicePrestazione = pratica.getCodicePrestazione();
			ServiceStatus status = transaction.getStatus();
			String destinazione = StrategyHelper.getDestinazioneLate(configuration, flusso, azienda, codicePrestazione,
					status);
			tipoPrestazione.handlePrestazioneTardiva(funzionalita, destinazione, pod, pratica, mno, transaction,
					misureDao, configuration, talkManager);
			// The stato check keeps a measurement already marked elaborated from being added to
			// the transaction again.
			if (mno.isReal()) {
				StatoMisure stato = mno.getStato();
				if (!stato.isElaborato()) {
					MnoResult result = new MnoResult(mno, ErroriElaborazione.OK, "");
					if (mno.isPdo2GR()) {
						transaction.addPdo2GRElaborato(result);
					} else {
						transaction.addPnoElaborato(result);
					}
				}
			}
		} catch (DataNotFoundException
				| StatoPodInvalidoException
				| StatoPodObsoletoException
				| PraticaAnnullataException exc) {
			String message = exc.getMessage();
			String key = exc.getKey();
			Sentence sentence = new Message("check.piv", message);
			sentence.setCss("alert-warning");
			sentence.addParam(key);
			talkManager.addSentence(sentence);
		}
	}

	/**
	 * Pdo counterpart: the CRM flag replaces the destination lookup, and a real,
	 * not-yet-elaborated Pdo goes into the single Pdo elaborated list.
	 */
	private void handleLateProcessing(Pratica pratica, Pod pod, Pdo pdo, TipoPrestazione tipoPrestazione,
			StatusTransaction transaction) {
		try {
			String azienda = pod.getAzienda();
			pdo.setCdaziend(azienda);
			boolean crm = isCrm(azienda, transaction);
			tipoPrestazione.handlePrestazioneTardiva(crm, pod, pratica, pdo, transaction, misureDao, configuration,
					talkManager);
			if (pdo.isReal()) {
				StatoMisure stato = pdo.getStato();
				if (!stato.isElaborato()) {
					PdoResult result = new PdoResult(pdo, ErroriElaborazione.OK, "");
					transaction.addPdoElaborato(result);
				}
			}
		} catch (DataNotFoundException exc) {
			String message = exc.getMessage();
			String key = exc.getKey();
			Sentence sentence = new Message("check.piv", message);
			sentence.setCss("alert-warning");
			sentence.addParam(key);
			talkManager.addSentence(sentence);
		}
	}

	/**
	 * Returns true only if the configuration has CRM and the reseller registered for this company
	 * is CRM. A DataNotFoundException from the reseller lookup propagates, and the caller reports
	 * it as a warning.
	 */
	private boolean isCrm(String azienda, StatusTransaction transaction) throws DataNotFoundException {
		boolean crm = configuration.hasCrm();
		if (crm) {
			SafeMap<String, Reseller> resellers = transaction.getResellers();
			Reseller currentReseller = resellers.get(azienda);
			crm = currentReseller.isCrm();
		}
		return crm;
	}

	private boolean missingMisura(Pratica pratica) {
		String codicePod = pratica.getCodicePod();
		boolean value;
		// A Pdo verified for the pod in the period means the measurement is not missing, so
		// neither Mno query runs.
		if (misureDao.verifyPdos(codicePod, anno, mese)) {
			value = false;
		} else {
			SpecificaTecnica specificaTecnica = pratica.getSpecificaTecnica();
			Date dataPratica = specificaTecnica.getData();
			// One filter, built from the practice date, is applied both to the period Pno list and
			// to the Pdo2GR list up to the month, each fetched with StrategyHelper.STATI.
			Condition<Mno> condition = new ExclusionCondition(dataPratica);
			Filter<Mno> filter = new Filter<Mno>(condition);
			Collection<Mno> misure = new ArrayList<Mno>();
			Collection<Mno> misurePeriodo = misureDao.getPnoPeriodo(anno, mese, codicePod, StrategyHelper.STATI);
			List<Mno> filtered = filter.filter(misurePeriodo);
			misure.addAll(filtered);
			Collection<Mno> misurePeriodo2GR = misureDao.getPdo2GRFinoMese(anno, mese, codicePod, StrategyHelper.STATI);
			List<Mno> filtered2GR = filter.filter(misurePeriodo2GR);
			misure.addAll(filtered2GR);
			// The measurement counts as missing only if both filtered lists are empty; the
			// combined collection is used for nothing else.
			value = misure.isEmpty();
		}
		return value;
	}

}
