/*
 * Sorts non-hourly transfer (VNO and PDO2GRV) readings into three places: the CRM list, the
 * per-company Voltura lists, and the company measure map. Readings that cannot be processed are
 * recorded on the service status as obsolete, suspended or excluded. Readings are handled group by
 * group, and each one gets its own StatusTransaction, which is committed only if handling returns
 * without an exception. Readings for which `isEnel` holds are regrouped by practice code and
 * handled as sets of one, two or three. SNF and SOF data are then checked against the POD's meter:
 * late SNFs rebuild a transfer through riconfigurazioneVolturaIV, and the others are recorded as
 * obsolete. All user-facing text goes through the shared TalkManager.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.StatoFieldHandler;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.TipoEstrazione;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.misure.DatiFunzionali;
import biz.pelvadex.prebilling.model.misure.ExtendedLT;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Misure;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.model.prebilling.DispatchingFlussi;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.model.statomisure.SnfResult;
import biz.pelvadex.prebilling.model.statomisure.SofResult;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.GestFile16Helper;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodCheckException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;
import biz.pelvadex.prebilling.services.letture.MisuraMno;
import biz.pelvadex.prebilling.services.letture.MisuraMnoRiall;
import biz.pelvadex.prebilling.services.letture.MisuraVoltura;
import biz.pelvadex.prebilling.services.switched.SnmStatoPodHandler;
import biz.pelvadex.prebilling.services.volture.model.Voltura;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class SelectVoltureNonOrarieStrategy implements ServiceStrategy {

	/**
	 * Only flow code "D65" is passed to the POD-state handler.
	 */
	private static final List<String> CHECK_FLUSSI = Arrays.asList("D65");
	private final MisureDao misureDao;
	private final PrebillingConfiguration configuration;
	private final TalkManager talkManager;
	private final SnmStatoPodHandler statoPodHandler;

	public SelectVoltureNonOrarieStrategy(MisureDao misureDao, PrebillingConfiguration configuration,
			TalkManager talkManager) {
		this.misureDao = misureDao;
		this.configuration = configuration;
		this.talkManager = talkManager;
		// One handler is built per strategy. It is shared by every transaction, including the
		// static riconfigurazioneVolturaIV path, which receives it as an argument.
		statoPodHandler = new SnmStatoPodHandler(misureDao, CHECK_FLUSSI, "SE1");
	}

	@Override
	public boolean execute(ServiceStatus status) {
		Misure<Mno> vnosCrm = new Misure<>("vno");
		// LinkedHashMap keeps companies in the order they are first met.
		Map<String, Misure<Voltura>> vnosNoCrm = new LinkedHashMap<>();
		Reseller reseller = new Reseller("*", null, null, false, false);
		// The company measure map is built for reseller "*" with TipoEstrazione.TUTTI. Only the
		// two-reading and three-reading special cases add entries to it.
		MappaMisureAzienda pnos = new MappaMisureAzienda(TipoEstrazione.TUTTI, reseller, talkManager, misureDao);
		Misure<Mno> vno = status.getVno();
		execute(vnosCrm, vnosNoCrm, pnos, vno, status);
		Misure<Mno> pdo2grv = status.getPdo2GRV();
		execute(vnosCrm, vnosNoCrm, pnos, pdo2grv, status);
		status.setVnosCrm(vnosCrm);
		status.setVnosNoCrm(vnosNoCrm);
		status.setPno(pnos);

		handleSnfF2g(status);
		handleSof(status);
		return true;
	}

	/**
	 * Loads the SNFs in StrategyHelper.STATI states. For a late SNF, the PDO2GR of the same POD on
	 * the SNF's measure date is looked up. If there is one, the first match is turned into a
	 * transfer and reconfigured in a fresh transaction. If there is none, the SNF is left as it
	 * is. Exceptions become messages only; a missing-data case is shown as a warning.
	 */
	private void handleSnfF2g(ServiceStatus status) {
		List<Snf> snfs = misureDao.getSnfs(new ArrayList<>(), StrategyHelper.STATI);
		DatiFunzionaliHandler<Snf> obsoleteHandler = (pod, snf, errore, descrizione) -> {
			SnfResult result = new SnfResult(snf, errore, descrizione);
			status.addSnfObsoleto(result);
		};
		DatiFunzionaliHandler<Snf> lateHandler = (pod, snf, ignore1, ignore2) -> {
			try {
				String azienda = pod.getAzienda();
				// The company must be set on the SNF before buildVno, which copies getCdaziend
				// into the new reading.
				snf.setCdaziend(azienda);
				String codicePod = pod.getCodice();
				Date date = snf.getDataMisura();
				// Supplies the field name "stato" to the DAO query. The same date is passed as
				// both bounds, so only that single day is searched.
				StatoFieldHandler destinatari = () -> "stato";
				List<Mno> pdos2gr = misureDao.getPdo2GRDaA(codicePod, date, date, destinatari, StrategyHelper.STATI_ALL);
				if (!pdos2gr.isEmpty()) { // recupera il PDO2G e riconfigura la voltura
					Mno mno = pdos2gr.get(0);
					Mno vno = buildVno(snf, mno);
					StatusTransaction transaction = new StatusTransaction(azienda, status, configuration);
					riconfigurazioneVolturaIV(vno, pod, transaction, configuration, statoPodHandler, misureDao, status);
					MnoResult result = new MnoResult(mno, ErroriElaborazione.OK, "");
					transaction.addPdo2GRElaborato(result);
					// Reached only if the reconfiguration did not throw. On an exception this
					// transaction is never committed, and the PDO2GR is not marked as processed.
					transaction.commit(pod);
				}
			} catch (StatoPodInvalidoException | StatoPodObsoletoException |PraticaAnnullataException exc) {
				String message = exc.getMessage();
				String key = exc.getKey();
				Sentence sentence = new Message("select.volture.strategy", message);
				sentence.addParam(key);
				talkManager.addSentence(sentence);
			} catch (DataNotFoundException exc) {
				String message = exc.getMessage();
				String key = exc.getKey();
				Sentence sentence = new Message("select.volture.strategy", message);
				sentence.setCss("alert-warning");
				sentence.addParam(key);
				talkManager.addSentence(sentence);
			}
		};
		handleDatiFunzionali(status, snfs, obsoleteHandler, lateHandler);
	}

	/**
	 * Builds the transfer on the day after the SNF measure, e.g. an SNF measured on 31 March gives
	 * a transfer date of 1 April. The PDO2GR's Misura object is reused, so setCalcolata also
	 * changes it inside the source reading.
	 */
	private static Mno buildVno(Snf snf, Mno mno) {
		String codiceFlusso = mno.getCodiceFlusso();
		String codicePod = snf.getCodicePod();
		Date dataMisura = snf.getDataMisura();
		Date dataVoltura = CalendarTools.nextDay(dataMisura);
		Map<String, Map<String, String>> datiPod = mno.getDatiPod();
		Misura misura = mno.getMisura();
		misura.setCalcolata(dataVoltura);
		String azienda = snf.getCdaziend();
		String pivaDistributore = snf.getPivaDistributore();
		return new Mno(null, codiceFlusso, codicePod, misura, null, pivaDistributore, null, null, azienda, null, null,
				datiPod, null, null, null, null, dataVoltura, null, null, null, null);
	}

	/**
	 * Late SOFs go to a handler that does nothing, so only obsolete SOFs leave a trace on the
	 * status.
	 */
	private void handleSof(ServiceStatus status) {
		List<Sof> sofs = misureDao.getSofs(null, StrategyHelper.STATI);
		DatiFunzionaliHandler<Sof> obsoleteHandler = (pod, sof, errore, descrizione) -> {
			SofResult result = new SofResult(sof, errore, descrizione);
			status.addSofObsoleto(result);
		};
		DatiFunzionaliHandler<Sof> lateHandler = (pod, sof, errore, descrizione) -> {
			// i SOF in ritardo vengono scartati
		};
		handleDatiFunzionali(status, sofs, obsoleteHandler, lateHandler);
	}

	/**
	 * Every item is looked up in the same POD map that the status holds after the VNO passes.
	 */
	private <T extends DatiFunzionali> void handleDatiFunzionali(ServiceStatus status, List<T> items,
			DatiFunzionaliHandler<T> obsoleteHandler, DatiFunzionaliHandler<T> lateHandler) {
		PodMap podMap = status.getPodMap();
		for (T item : items) {
			handleItem(item, podMap, obsoleteHandler, lateHandler);
		}
	}

	/**
	 * The meter active on the item's measure date decides the branch: a code starting with
	 * "FITTIZIA" means late, and any other code means obsolete (SWITCH_OBSOLETO). If the POD or
	 * meter lookup throws DataNotFoundException, only a "pod.notfound" message is added and the
	 * item gets no result entry.
	 */
	private <T extends DatiFunzionali> void handleItem(T item, PodMap podMap, DatiFunzionaliHandler<T> obsoleteHandler,
			DatiFunzionaliHandler<T> lateHandler) {
		String codicePod = item.getCodicePod();
		String codiceFlusso= item.getCodiceFlusso();
		Date dataMisura = item.getDataMisura();
		try {
			Pod pod = podMap.get(codicePod);
			String matricola = pod.getMatricola(dataMisura);
			if (matricola.startsWith("FITTIZIA")) { // late
				lateHandler.handle(pod, item, null, null);
			} else {
				ErroriElaborazione errore = ErroriElaborazione.SWITCH_OBSOLETO;
				String message = errore.getMessage();
				Sentence sentence = new Message("select.volture.strategy", message);
				sentence.addParam(codiceFlusso);
				sentence.addParam(codicePod);
				talkManager.addSentence(sentence);
				// The description is rendered from the sentence just queued, so the stored result
				// and the shown message carry the same text.
				String descrizione = talkManager.getMessage(sentence);
				obsoleteHandler.handle(pod, item, errore, descrizione);
			}
		} catch (DataNotFoundException exc) {
			handleException(codicePod);
		}
	}

	private void handleException(String codicePod) {
		Sentence sentence = new Message("select.volture.strategy", "pod.notfound");
		sentence.addParam(codicePod);
		talkManager.addSentence(sentence);
	}

	/**
	 * Each element of the Misure container is one group of readings, handled independently.
	 */
	private void execute(Misure<Mno> vnosCrm, Map<String, Misure<Voltura>> vnosNoCrm, MappaMisureAzienda pnos,
			Misure<Mno> mapVnos, ServiceStatus status) {
		for (List<Mno> vnos : mapVnos) {
			handleVnos(vnosCrm, vnosNoCrm, pnos, vnos, status);
		}
	}

	/**
	 * Within a group, a reading with the same dispatcher and measure date as the previous one is
	 * recorded as obsolete, unless `isEnel` holds for it. For example, dispatcher D1 with dates
	 * 10, 10, 11 gives processed, obsolete, processed. The previous values are updated only when
	 * the POD lookup succeeds, so a reading whose POD is missing is skipped in the comparison.
	 */
	private void handleVnos(Misure<Mno> vnosCrm, Map<String, Misure<Voltura>> vnosNoCrm, MappaMisureAzienda pnos,
			 List<Mno> vnos, ServiceStatus status) {
		Date prevDate = null;
		String prevDispatcher = null;
		for (Mno vno : vnos) {
			String dispatcher = vno.getCodContrDisp();
			String codicePod = vno.getCodicePod();
			try {
				PodMap podMap = status.getPodMap();
				Pod pod = podMap.get(dispatcher, codicePod);
				String azienda = pod.getAzienda();
				// The company of the resolved POD is set on the reading before the transaction is
				// built with that same company.
				vno.setCdaziend(azienda);


				Date currDate = vno.getDataMisura();
				if (dispatcher.equals(prevDispatcher) && currDate.equals(prevDate) && !isEnel(vno)) {
					Sentence sentence = new Message("select.volture.strategy", "obsoleto");
					sentence.addParam(codicePod);
					sentence.addParam(CommonHelper.getDataFormat().format(currDate));
					talkManager.addSentence(sentence);
					String descrizione = talkManager.getMessage(sentence);
					MnoResult result = new MnoResult(vno, ErroriElaborazione.OBSOLETO, descrizione);
					status.addVnoObsoleto(result);
				} else {
					try {
						// A new transaction per reading means that a failure discards only this
						// reading's pending changes, because commit is skipped.
						StatusTransaction transaction = new StatusTransaction(azienda, status, configuration);
						handleVno(vnosCrm, vnosNoCrm, pnos, vno, pod, transaction);
						transaction.commit(codicePod);
					} catch (RuntimeException exc) {
						String descrizione = StrategyHelper.handleRuntimeException(exc, codicePod,
								"select.volture.strategy", talkManager, status);
						MnoResult result = new MnoResult(vno, ErroriElaborazione.EXCLUDING_ERROR, descrizione);
						status.addVnoSospeso(result);
					} catch (PraticaAnnullataException | StatoPodCheckException exc) {
						String message = exc.getMessage();
						String key = exc.getKey();
						Sentence sentence = new Message("select.volture.strategy", message);
						sentence.addParam(key);
						String descrizione = talkManager.getMessage(sentence);
						ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
						MnoResult result = new MnoResult(vno, errore, descrizione);
						status.addVnoObsoleto(result);
					}

				}
				prevDate = currDate;
				prevDispatcher = dispatcher;
			} catch (DataNotFoundException exc) {
				try {
					PraticaVolo pratica = StrategyHelper.getPiv(codicePod, null, status); // se c'è un PIV lo segna come gestito
					pratica.setHandled(true);
				} catch (DataNotFoundException e) {
					// senza PIV non succede nulla
				}
				String message = exc.getMessage();
				String key = exc.getKey();
				Sentence sentence = new Message("select.volture.strategy", message);
				sentence.setCss("alert-warning");
				sentence.addParam(key);
				talkManager.addSentence(sentence);
				String descrizione = talkManager.getMessage(sentence);
				MnoResult result = new MnoResult(vno, ErroriElaborazione.EXCLUDING_ERROR, descrizione);
				status.addVnoSospeso(result);
			}
		}
	}

	/**
	 * Inside the try, only getPiv can throw DataNotFoundException, so the catch means there is no
	 * PIV. Without a PIV, the transfer is rebuilt only when the active meter starts with
	 * "FITTIZIA" and the service date equals the POD start date at the measure date. Otherwise the
	 * reading is suspended with PIV_NOTFOUND. A DataNotFoundException from the POD date lookups
	 * propagates to handleVnos, which suspends the reading.
	 */
	private void handleVno(Misure<Mno> vnosCrm, Map<String, Misure<Voltura>> vnosNoCrm, MappaMisureAzienda pnos,
			Mno vno, Pod pod, StatusTransaction transaction)
					throws DataNotFoundException, StatoPodInvalidoException, StatoPodObsoletoException, PraticaAnnullataException {
		String codicePod = vno.getCodicePod();
		try {
			PraticaVolo pratica = StrategyHelper.getPiv(codicePod, null, transaction);
			pratica.setHandled(true);
			// Readings for which `isEnel` holds are handled as a practice group rather than one by
			// one.
			if (isEnel(vno)) {
				handleVnoEnel(vnosCrm, vnosNoCrm, pnos, vno, pod, transaction, pratica);
				return;
			}
			handleVno(vnosCrm, vnosNoCrm, vno, pod, transaction, pratica);
		} catch (DataNotFoundException e) {
			Date dataMisura = vno.getDataMisura();
			Date dataInizio = pod.getDataInizio(dataMisura);
			Date dataPrestazione = vno.getDataPrestazione();
			String matricola = pod.getMatricolaAttiva();
			if (matricola.startsWith("FITTIZIA") && dataPrestazione.equals(dataInizio)) {
				ServiceStatus status = transaction.getStatus();
				riconfigurazioneVolturaIV(vno, pod, transaction, configuration, statoPodHandler, misureDao, status);
			} else {
				Message sentence = new Message("select.volture.strategy", e.getMessage());
				sentence.addParam(e.getKey());
				sentence.setCss("alert-danger");
				talkManager.addSentence(sentence);
				String descrizione = talkManager.getMessage(sentence);
				MnoResult result = new MnoResult(vno, ErroriElaborazione.PIV_NOTFOUND, descrizione);
				transaction.addVnoSospeso(result);
			}
		}
	}

	/**
	 * Builds an ExtendedLT from a synthetic previous reading (all meters "FITTIZIA") to the new
	 * reading, tagged "VT1", "D65" and "G". It records the reading as processed OK and increments
	 * the "prest-D65" counter. When the company's reseller handles POD state, a "VT1" state change
	 * dated the day before the service date is also sent. For example, a service date of 1 April
	 * gives a movement on 31 March.
	 */
	public static void riconfigurazioneVolturaIV(Mno vno, Pod pod, StatusTransaction transaction,
			PrebillingConfiguration configuration, SnmStatoPodHandler statoPodHandler, MisureDao misureDao,
			ServiceStatus status)
					throws DataNotFoundException, StatoPodInvalidoException, StatoPodObsoletoException, PraticaAnnullataException {
		Set<String> tarDisDom = configuration.getTarDisDom();
		Date dataMisura = vno.getDataMisura();
		boolean reattiva = GestFile16Helper.checkReattiva(pod, dataMisura, tarDisDom);
		Date dataInizio = pod.getDataInst(dataMisura);
		String codicePod = vno.getCodicePod();
		List<Snf> snfF2gs = misureDao.getSnfs(codicePod, StrategyHelper.STATI);
		// Every SNF of the POD is marked processed OK directly on the status, not through the
		// transaction.
		addSnfF2gElaborati(status, snfF2gs);
		// Meter codes come only from the first SNF. With no SNFs, null is passed to
		// MisuraVolturaIV.
		String[] matricole = getMatricole(snfF2gs);
		MisuraNonoraria succMno = new MisuraVolturaIV(vno, dataInizio, reattiva, matricole);
		MisuraNonoraria prevMno = buildPrevMno(vno, dataMisura);
		ExtendedLT lettura = new ExtendedLT(succMno, prevMno, pod, pod, false, "VT1", "D65", "G");
		transaction.addRiconfigurazioneVolturaIV(lettura);
		MnoResult result = new MnoResult(vno, ErroriElaborazione.OK, "");
		transaction.addVnoElaborato(result);
		// The counter is incremented once per reconfigured reading.
		transaction.count("prest-D65");
		SafeMap<String, Reseller> resellers = transaction.getResellers();
		String azienda = vno.getCdaziend();
		Reseller reseller = resellers.get(azienda);
		if (reseller.isHandleStato()) { // gestione stato pod
			MisuraPod misuraPod = buildMisuraPod(vno, pod, configuration);
			String codicePratica = vno.getCodPratAtt();
			Date dataPrestazione = vno.getDataPrestazione();
			Date dataMovimento = CalendarTools.previousDay(dataPrestazione);
			statoPodHandler.handleStato(misuraPod, "VT1", codicePratica, dataMovimento, transaction);
		}
	}

	private static void addSnfF2gElaborati(ServiceStatus status, List<Snf> snfF2gs) {
		for (Snf snfF2g : snfF2gs) {
			SnfResult result = new SnfResult(snfF2g, ErroriElaborazione.OK, "");
			status.addSnfElaborato(result);
		}
	}

	/**
	 * Returns the active, reactive and power meter codes of the first SNF, in that order. Returns
	 * null for an empty list.
	 */
	private static String[] getMatricole(List<Snf> all) {
		String[] matricole;
		if (all.isEmpty()) {
			matricole = null;
		} else {
			Snf first = all.get(0);
			matricole = new String[] {first.getMatrAtt(), first.getMatrRea(), first.getMatrPot()};
		}
		return matricole;
	}

	/**
	 * Writes into the reading's own "DatiPdp" map, so the reading itself is changed before
	 * MisuraMnoRiall wraps it. Each quantity with a non-empty F1 value gets meter "SNM_" plus the
	 * first id (e.g. id 123 gives "SNM_123") and the configured standard digit count. Quantities
	 * with an empty F1 value are left untouched.
	 */
	private static MisuraPod buildMisuraPod(Mno vno, Pod pod, PrebillingConfiguration configuration) {
		Map<String, Map<String, String>> datiPod = vno.getDatiPod();
		Map<String, String> datiPdp = datiPod.get("DatiPdp");
		String matricola = new StringBuilder("SNM_").append(vno.getFirstId()).toString();
		String cifreStd = configuration.getCifreStd();
		if (!isEmpty(vno.getEAF1())) {
			datiPdp.put("MatrAtt", matricola);
			datiPdp.put("CifreAtt", cifreStd);
		}
		if (!isEmpty(vno.getERF1())) {
			datiPdp.put("MatrRea", matricola);
			datiPdp.put("CifreRea", cifreStd);
		}
		if (!isEmpty(vno.getPotF1Orig())) {
			datiPdp.put("MatrPot", matricola);
			datiPdp.put("CifrePot", cifreStd);
		}
		return new MisuraMnoRiall(pod, vno);
	}

	/**
	 * Treats null and "" alike as empty.
	 */
	private static boolean isEmpty(String value) {
		if (value == null || value.isEmpty())
			return true;
		return false;
	}

	/**
	 * Creates the synthetic previous reading at the given date. A quantity gets meter "FITTIZIA"
	 * only if the transfer reading has a non-empty F1 value for it. Ka, Kr and Kp are fixed at
	 * "1", and no POD code or company is set.
	 */
	private static MisuraNonoraria buildPrevMno(Mno vno, Date data) {
		String codiceFlusso = vno.getCodiceFlusso();
		Misura misura = new Misura(data, false, 0, codiceFlusso);
		Map<String, Map<String, String>> datiPodPrev = new HashMap<>();
		Map<String, String> datiPdp = new HashMap<>();
		String eaf1 = vno.getEAF1();
		if(eaf1 !=null && !eaf1.isEmpty())
			datiPdp.put("MatrAtt", "FITTIZIA");
		
		String erf1 = vno.getERF1();
		if(erf1 != null && !erf1.isEmpty())
			datiPdp.put("MatrRea", "FITTIZIA");
		
		String potf1 = vno.getPotF1Orig();
		if(potf1!=null && !potf1.isEmpty())
			datiPdp.put("MatrPot", "FITTIZIA");
		
		datiPdp.put("Ka", "1");
		datiPdp.put("Kr", "1");
		datiPdp.put("Kp", "1");
		datiPodPrev.put("DatiPdp", datiPdp);
		return new Mno(null, null, null, misura, null, null, null, null, null, data, data, datiPodPrev, null, null,
				null, null, null, null, null, null, null, null, null, null, null, false, data, false,
				false, null, null);
	}

	/**
	 * True only when the flow code is "VNO", the distributor VAT number equals the configured
	 * special-distributor VAT, and the delibera reports isDelibera65. In handleVnos, this also
	 * exempts the reading from the same-date obsolete check.
	 */
	private boolean isEnel(Mno vno) {
		String pivaDistributoreVoltureSpeciale = configuration.getPivaDistributoreVoltureSpeciale();
		String getpIvaDistributore = vno.getPivaDistributore();
		if (vno.getCodiceFlusso().equals("VNO") && pivaDistributoreVoltureSpeciale.equals(getpIvaDistributore)
				&& vno.getDelibera().isDelibera65()) {
			return true;
		}
		return false;
	}

	/**
	 * All readings of the same practice code are loaded, given the POD's company, and sorted by
	 * date. Only the reading whose id matches the earliest one starts the processing, so the group
	 * is handled once. Later members reaching this method do nothing. Groups of one to three
	 * readings have their own paths. Larger groups are excluded with TOOMANY_VNO. A missing-data
	 * failure suspends every member of the group that is not yet processed.
	 */
	private void handleVnoEnel(Misure<Mno> vnosCrm, Map<String, Misure<Voltura>> vnosNoCrm, MappaMisureAzienda pnos,
			Mno vno, Pod pod, StatusTransaction transaction, PraticaVolo pratica) {
		String codPratAtt = vno.getCodPratAtt();
		List<Mno> vnos = misureDao.getVnos(codPratAtt);
		setAzienda(pod.getAzienda(), vnos);
		StrategyHelper.sortByDate(vnos);
		String idVno = vno.getFirstId();
		Mno firstVno = vnos.get(0);
		String idFirst = firstVno.getFirstId();
		if (idVno.equals(idFirst)) {
			try {
				switch (vnos.size()) {
				case 1:
					handleUnaMisuraEnel(vno, pod, pratica, transaction, vnosCrm, vnosNoCrm);
					break;
				case 2:
					handleDueMisureEnel(vnos, pod, pratica, transaction, vnosCrm, vnosNoCrm, pnos);
					break;
				case 3:
					handleTreMisureEnel(vnos, pod, pratica, transaction, vnosCrm, vnosNoCrm, pnos);
					break;
				default:
					addVnoEsclusi(vnos, ErroriElaborazione.TOOMANY_VNO, "toomany.vno", transaction);
					break;
				}
			} catch (DataNotFoundException exc) {
				ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
				String message = exc.getMessage();
				addVnoSospesi(vnos, errore, message, transaction);
			}
		}
	}

	/**
	 * The measure date is replaced with the transfer date before routing, so downstream code sees
	 * the transfer day.
	 */
	private void handleUnaMisuraEnel(Mno vno, Pod pod, PraticaVolo pratica, StatusTransaction transaction,
			Misure<Mno> vnosCrm, Map<String, Misure<Voltura>> vnosNoCrm) {
		Date data = vno.getDataVoltura();
		vno.setDataMisura(data);
		handleVno(vnosCrm, vnosNoCrm, vno, pod, transaction, pratica);
	}

	/**
	 * Checks the pair with checkPodMultiMisure (same POD and transfer date, no overlap with
	 * processed readings). With contiguous dates and the second reading on its own install date,
	 * the first reading is routed and both are added to the company map as a replacement. With
	 * equal measure dates, both are excluded. Every other case falls back to
	 * handleDueMisureEnelDefault. For example, readings on 31 March and 1 April, with the second
	 * installed on 1 April, take the replacement path.
	 */
	private void handleDueMisureEnel(List<Mno> vnos, Pod pod, PraticaVolo pratica, StatusTransaction transaction,
			Misure<Mno> vnosCrm, Map<String, Misure<Voltura>> vnosNoCrm, MappaMisureAzienda pnos)
					throws DataNotFoundException {
		if (checkPodMultiMisure(vnos, transaction)) {
			if (checkDateContigue(vnos)) {
				if (checkDataInstallazione(vnos)) {
					Mno first = vnos.get(0);
					Mno last = vnos.get(1);
					Date data = first.getDataVoltura();
					first.setDataMisura(data);
					handleVno(vnosCrm, vnosNoCrm, first, pod, transaction, pratica);
					String cpGestore = first.getCodPratAtt();
					String prestazione = pratica.getCodicePrestazione();
					// Both handlers refer to the same MisuraMno built from the first reading. The
					// first ExtMno is flagged false and the second true.
					MisuraMno misuraMno = new MisuraMno(null, first);  // senza cliente
					EnelVnoReferenceHandler handler = new EnelVnoReferenceHandler (2, prestazione, cpGestore, misuraMno);
					ExtMno firstExt = new ExtMno(first, false, handler);
					handler = new EnelVnoReferenceHandler (2, prestazione, cpGestore, misuraMno);
					ExtMno lastExt = new ExtMno(last, true, handler);
					handleSostituzioneRiprogrammazione(firstExt, lastExt, pnos, transaction);
				} else {
					handleDueMisureEnelDefault(vnos, pod, pratica, transaction, vnosCrm, vnosNoCrm);
				}
			} else if (checkDateVoltureUguali(vnos)) {
				addVnoEsclusi(vnos, ErroriElaborazione.DATE_VOLTURA_DIFFERENT, "date.voltura.different", transaction);
			} else {
				handleDueMisureEnelDefault(vnos, pod, pratica, transaction, vnosCrm, vnosNoCrm);
			}
		}
	}

	/**
	 * If both readings have the same estimated flag, one of them is chosen by date. Otherwise each
	 * is considered on its own: a real reading is routed and an estimated one is excluded.
	 */
	private void handleDueMisureEnelDefault(List<Mno> vnos, Pod pod, PraticaVolo pratica,
			StatusTransaction transaction, Misure<Mno> vnosCrm, Map<String, Misure<Voltura>> vnosNoCrm) {
		if (stimaUguale(vnos)) {
			handleStimaUguale(vnos, pod, transaction, pratica, vnosCrm, vnosNoCrm);
		} else {
			Mno first = vnos.get(0);
			Mno last = vnos.get(1);
			handleVnoEnelReale(first, pod, transaction, pratica, vnosCrm, vnosNoCrm);
			handleVnoEnelReale(last, pod, transaction, pratica, vnosCrm, vnosNoCrm);
		}
	}

	/**
	 * If the first reading was measured before the transfer date, the last one is kept and the
	 * first is excluded (BEFORE_DATE_DIFFERENT). Otherwise the first is kept and the last is
	 * excluded. For example, with a transfer on 1 April and a first reading on 31 March, the last
	 * reading is kept.
	 */
	private void handleStimaUguale(List<Mno> vnos, Pod pod, StatusTransaction transaction, PraticaVolo pratica,
			Misure<Mno> vnosCrm, Map<String, Misure<Voltura>> vnosNoCrm) {
		Mno first = vnos.get(0);
		Mno last = vnos.get(1);
		Date dataMisuraFirst = first.getDataMisura();
		Date dataVoltura = first.getDataVoltura();
		if (dataMisuraFirst.before(dataVoltura)) {
			handleUnaMisuraEnel(last, pod, pratica, transaction, vnosCrm, vnosNoCrm);
			addVnoEscluso(first, ErroriElaborazione.BEFORE_DATE_DIFFERENT, "before.date.different", transaction);
		} else {
			handleUnaMisuraEnel(first, pod, pratica, transaction, vnosCrm, vnosNoCrm);
			addVnoEscluso(last, ErroriElaborazione.AFTER_DATE_DIFFERENT, "after.date.different", transaction);
		}
	}

	/**
	 * Estimated readings are excluded with STIMATA_DATE_DIFFERENT. Real readings are routed on
	 * their transfer date.
	 */
	private void handleVnoEnelReale(Mno vno, Pod pod, StatusTransaction transaction, PraticaVolo pratica,
			Misure<Mno> vnosCrm, Map<String, Misure<Voltura>> vnosNoCrm) {
		Misura misura = vno.getMisura();
		if (misura.isStimata()) {
			addVnoEscluso(vno, ErroriElaborazione.STIMATA_DATE_DIFFERENT, "stimata.date.different", transaction);
		} else {
			Date data = vno.getDataVoltura();
			vno.setDataMisura(data);
			handleUnaMisuraEnel(vno, pod, pratica, transaction, vnosCrm, vnosNoCrm);
		}
	}

	/**
	 * True when both readings are estimated or both are real.
	 */
	private static boolean stimaUguale(List<Mno> vnos) {
		Mno first = vnos.get(0);
		Mno last = vnos.get(1);
		Misura firstMisura = first.getMisura();
		Misura lastMisura = last.getMisura();
		if (firstMisura.isStimata() == lastMisura.isStimata()) {
			return true;
		}

		return false;
	}

	/**
	 * The POD is resolved again through the transaction's POD map, using the first reading's code.
	 * If it is missing, DataNotFoundException reaches handleVnoEnel, which suspends the group.
	 */
	private static void handleSostituzioneRiprogrammazione(ExtMno first, ExtMno last, MappaMisureAzienda pnos,
			StatusTransaction transaction) throws DataNotFoundException {
		PodMap pods = transaction.getPodMap();
		Mno mno = first.getMno();
		String codicePod = mno.getCodicePod();
		Pod pod = pods.get(codicePod);
		pnos.addSmis(pod, first);
		pnos.addSmis(pod, last);
	}

	/**
	 * Requires the checkPodTreMisure shape: first and middle readings share install date and
	 * active meter, and the last is read the day after the middle, on its own install date. The
	 * first reading's transfer date is set to its measure date before routing. The middle and last
	 * readings are added to the company map, both flagged true and both referring to the middle
	 * reading.
	 */
	private void handleTreMisureEnel(List<Mno> vnos, Pod pod, PraticaVolo pratica, StatusTransaction transaction,
			Misure<Mno> vnosCrm, Map<String, Misure<Voltura>> vnosNoCrm, MappaMisureAzienda pnos)
					throws DataNotFoundException {
		if (checkPodMultiMisure(vnos, transaction)) {
			StrategyHelper.sortByDate(vnos);
			if (checkPodTreMisure(vnos, transaction)) {
				Mno first = vnos.get(0);
				Mno medium = vnos.get(1);
				Mno last = vnos.get(2);
				Date data = first.getDataMisura();
				first.setDataVoltura(data);
				handleVno(vnosCrm, vnosNoCrm, first, pod, transaction, pratica);
				String cpGestore = pratica.getCodPratAtt();
				String prestazione = pratica.getCodicePrestazione();
				MisuraMno misuraMno = new MisuraMno(null, medium); // senza cliente
				EnelVnoReferenceHandler handler = new EnelVnoReferenceHandler (2, prestazione, cpGestore, misuraMno);
				ExtMno mediumExt = new ExtMno(medium, true, handler);
				handler = new EnelVnoReferenceHandler (2,  prestazione, cpGestore, misuraMno);
				ExtMno lastExt = new ExtMno(last, true, handler);
				handleSostituzioneRiprogrammazione(mediumExt, lastExt, pnos, transaction);
			}
		}
	}

	/**
	 * Walks the sorted readings, tracking the latest measure date already processed and the
	 * earliest date still to process. The bounds start at end-of-time and the epoch, so nothing
	 * overlaps until both kinds have been seen. For example, a processed reading on 2 April and a
	 * pending one on 1 April cause DATE_OVERLAPPED. Every later reading must also match the first
	 * one's POD code and transfer date. Any failure excludes all readings not yet processed and
	 * stops the walk.
	 */
	private boolean checkPodMultiMisure(List<Mno> vnos, StatusTransaction transaction) {
		boolean ok = true;
		Iterator<Mno> iterator = vnos.iterator();
		Mno current = iterator.next();
		String codicePod = current.getCodicePod();
		Date dataVoltura = current.getDataVoltura();
		Date minDataElaborare = CalendarTools.getEndOfTime();
		Date maxDataElaborato = new Date(0);
		do {
			StatoMisure stato = current.getStato();
			Date dataMisura = current.getDataMisura();
			if (stato.isElaborato()) {
				maxDataElaborato = CalendarTools.max(maxDataElaborato, dataMisura);
			} else {
				minDataElaborare = CalendarTools.min(minDataElaborare, dataMisura);
			}
			if (minDataElaborare.before(maxDataElaborato)) {
				addVnoEsclusi(vnos, ErroriElaborazione.DATE_OVERLAPPED, "date.overlapped", transaction);
				ok = false;
			}
			if (!ok || !iterator.hasNext()) {
				break;
			}
			
			current = iterator.next();
			if (!codicePod.equals(current.getCodicePod())) {
				addVnoEsclusi(vnos, ErroriElaborazione.POD_DIFFERENT, "pod.different", transaction);
				ok = false;
			} else if (!dataVoltura.equals(current.getDataVoltura())) {
				addVnoEsclusi(vnos, ErroriElaborazione.DATE_VOLTURA_DIFFERENT, "date.voltura.different", transaction);
				ok = false;
			}
		} while (ok);

		return ok;
	}

	/**
	 * Readings already processed are skipped, so only pending ones are suspended.
	 */
	private void addVnoSospesi(List<Mno> vnos, ErroriElaborazione errore, String messaggio,
			StatusTransaction transaction) {
		for (Mno vno : vnos) {
			StatoMisure stato = vno.getStato();
			if (!stato.isElaborato()) {
				String descrizione = getDescrizione(messaggio, vno);
				MnoResult vnoResult = new MnoResult(vno, errore, descrizione);
				transaction.addVnoSospeso(vnoResult);
			}
		}
	}

	/**
	 * Each reading goes through addVnoEscluso, which skips processed ones.
	 */
	private void addVnoEsclusi(List<Mno> vnos, ErroriElaborazione errore, String messaggio,
			StatusTransaction transaction) {
		for (Mno vno : vnos) {
			addVnoEscluso(vno, errore, messaggio, transaction);
		}
	}

	private void addVnoEscluso(Mno vno, ErroriElaborazione errore, String messaggio, StatusTransaction transaction) {
		StatoMisure stato = vno.getStato();
		if (!stato.isElaborato()) {
			String descrizione = getDescrizione(messaggio, vno);
			MnoResult vnoResult = new MnoResult(vno, errore, descrizione);
			transaction.addVnoEscluso(vnoResult);
		}
	}

	/**
	 * Queues one danger-styled message per reading, with the POD code as parameter, and returns
	 * the rendered text for the result record.
	 */
	private String getDescrizione(String messaggio, Mno vno) {
		Sentence sentence = new Message("select.volture.strategy", messaggio);
		sentence.setCss("alert-danger");
		sentence.addParam(vno.getCodicePod());
		talkManager.addSentence(sentence);
		return talkManager.getMessage(sentence);
	}

	/**
	 * True when the second reading is exactly one day after the first, e.g. 1 April and 31 March.
	 */
	private static boolean checkDateContigue(List<Mno> vnos) {
		Mno first = vnos.get(0);
		Mno last = vnos.get(1);
		Date lastDate = last.getDataMisura();
		PelvadexCalendar calendar = new PelvadexCalendar(lastDate);
		calendar.addGiorni(-1);
		return calendar.getDate().equals(first.getDataMisura());
	}

	/**
	 * Compares measure dates, not transfer dates.
	 */
	private static boolean checkDateVoltureUguali(List<Mno> vnos) {
		Mno first = vnos.get(0);
		Mno last = vnos.get(1);
		return first.getDataMisura().equals(last.getDataMisura());
	}

	/**
	 * True when the second reading's measure date equals its install date.
	 */
	private static boolean checkDataInstallazione(List<Mno> vnos) {
		Mno last = vnos.get(1);
		Date lastDate = last.getDataMisura();
		return lastDate.equals(last.getDataInst());
	}

	/**
	 * Any mismatch excludes all pending readings with DATE_INST_DIFFERENT and returns false.
	 */
	private boolean checkPodTreMisure(List<Mno> vnos, StatusTransaction transaction) {
		boolean ok = true;
		Mno first = vnos.get(0);
		Mno medium = vnos.get(1);
		Mno last = vnos.get(2);
		if (first.getDataInst().equals(medium.getDataInst())
				&& first.getMatricolaAtt().equals(medium.getMatricolaAtt())) {
			Date lastDate = last.getDataMisura();
			PelvadexCalendar calendar = new PelvadexCalendar(lastDate);
			calendar.addGiorni(-1);
			if (!calendar.getDate().equals(medium.getDataMisura()) || !lastDate.equals(last.getDataInst())) {
				addVnoEsclusi(vnos, ErroriElaborazione.DATE_INST_DIFFERENT, "date.inst.different", transaction);
				ok = false;
			}
		} else {
			addVnoEsclusi(vnos, ErroriElaborazione.DATE_INST_DIFFERENT, "date.inst.different", transaction);
			ok = false;
		}

		return ok;
	}

	/**
	 * The company comes from the practice's reseller code. With a CRM configured, the dispatching
	 * table decides the destination from ("E", service code, "VNO", company, the reseller's CRM
	 * flag). A null destination sends the reading to the CRM list. Any other value, including ""
	 * when there is no CRM, wraps it as a MisuraVoltura in that company's list. A missing reseller
	 * suspends the reading with RESELLER_NOT_FOUND.
	 */
	private void handleVno(Misure<Mno> vnosCrm, Map<String, Misure<Voltura>> vnosNoCrm, Mno vno, Pod pod,
			StatusTransaction transaction, PraticaVolo pratica) {
		try {
			SafeMap<String, Reseller> resellers = transaction.getResellers();
			String destinazione;
			String azienda = pratica.getCodiceReseller();
			// The simple class name and the company are passed to PrebillingContext.setContext.
			Class<? extends SelectVoltureNonOrarieStrategy> strategyClass = getClass();
			String className = strategyClass.getSimpleName();
			PrebillingContext.setContext(className, "azienda: " + azienda);
			if (configuration.hasCrm()) {
				Reseller reseller = resellers.get(azienda);
				boolean resellerCrm = reseller.isCrm();
				String codicePrestazione = pratica.getCodicePrestazione();
				DispatchingFlussi dispatchingFlussi = transaction.getDispatchingFlussi();
				destinazione = dispatchingFlussi.getDestinazione("E", codicePrestazione, "VNO", azienda,
						resellerCrm);
			} else {
				destinazione = "";
			}

			if (destinazione == null) {
				vnosCrm.add(vno);
			} else {
				// Only the non-CRM branch overwrites the reading's company with the practice's
				// reseller code.
				vno.setCdaziend(azienda);
				Misure<Voltura> misure = vnosNoCrm.get(azienda);
				// A company's list is created the first time that company is met.
				if (misure == null) {
					misure = new Misure<>("vno");
					vnosNoCrm.put(azienda, misure);
				}
				String prestazione = pratica.getCodicePrestazione();
				MisuraPod misuraMno = new MisuraMnoRiall(pod, vno);
				Voltura voltura = new MisuraVoltura(prestazione, misuraMno);
				misure.add(voltura);
			}
		} catch (DataNotFoundException e) {
			String message = e.getMessage();
			String key = e.getKey();
			Message sentence = new Message("select.volture.strategy", message);
			sentence.addParam(key);
			sentence.setCss("alert-danger");
			talkManager.addSentence(sentence);
			String descrizione = talkManager.getMessage(sentence);
			transaction
			.addVnoSospeso(new MnoResult(vno, ErroriElaborazione.RESELLER_NOT_FOUND, descrizione));
		}
	}

	/**
	 * Gives every reading of the group the same company, so later results and transactions agree
	 * on it.
	 */
	private static void setAzienda(String azienda, List<Mno> vnos) {
		for (Mno vno : vnos) {
			vno.setCdaziend(azienda);
		}
	}

}
