/*
 * Computes fixing-swap tariffs for one month, one multipoint group at a time, and records an
 * outcome for each group it processes. calcolaSwapAzienda walks the requested groups and skips
 * those already computed unless ricalcolo is set. For each remaining group it loads the contracts
 * and builds one consumption skeleton holding the group's total fixing-swap consumption and its
 * options. It then goes through each POD assigned in the month via
 * ContrattiEleHelper.getFixingSwap and a TariffePodAccumulator that holds this builder. Per
 * contract, calcolaSwapApp picks the purchase index and can check index prices against a
 * reference; it then builds sub-tariffs whose swap total is the quantity times the difference
 * between the fixed and default price. Checked failures are caught per group and stored as a
 * SOSPESO status with a user message, and export passes the collected tariffs to a destination
 * strategy.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.dao.MultipuntoEntry;
import biz.pelvadex.prebilling.common.dao.MultipuntoOption;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.ContrattiHelper;
import biz.pelvadex.prebilling.common.model.Contratto;
import biz.pelvadex.prebilling.common.model.PrezziMedi;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.common.model.TipoFlat;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.ContrattoEle;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.Multipunto;
import biz.pelvadex.prebilling.model.MissingCoeffPerditeException;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.ContrattiPodList;
import biz.pelvadex.prebilling.model.giada.MappaContratti;
import biz.pelvadex.prebilling.model.indici.CurvaIndiciMensile;
import biz.pelvadex.prebilling.model.indici.MappaIndici;
import biz.pelvadex.prebilling.model.prebilling.Offerta;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.tariffe.PrezzoExtractor;
import biz.pelvadex.prebilling.model.tariffe.TariffaApplicazione;
import biz.pelvadex.prebilling.model.tariffe.TariffaMonoraria;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.web.tariffe.MultipuntoAna;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.structures.StructuresHelper;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

/**
 * All fields are final and set in the constructor, so an instance is bound to one year, month,
 * recipient set and configuration for its whole life.
 */
public class TariffeSwapBuilder {

	private final int anno;
	private final Month mese;
	private final Destinatari destinatari;
	private final String azienda;
	private final String onlyPod;
	private final boolean bloccoIndice;
	private final TipoCalcolo tipo;
	private final boolean ricalcolo;
	private final PrezziMedi prezziMedi;
	private final ServiceStatus status;
	private final TalkManager talkManager;
	private final PrebillingConfiguration configuration;
	private final GiadaDao giadaDao;
	private final MisureDao misureDao;
	/**
	 * Always null in this class, because the constructor never assigns anything else; it is only
	 * forwarded to the static price check, where the CMC branch uses it.
	 */
	private final List<ValorePicco> valoriPicco;
	private final Set<Date> orePicco;
	/**
	 * Number of days in anno, passed to TariffeHelper.getConsumoFixingSwap together with the month
	 * bounds below.
	 */
	private final long giorniAnno;
	/**
	 * inizioMese and inizioNext bound the month as a half-open interval; for March 2023 they are 1
	 * March and 1 April.
	 */
	private final Date inizioMese;
	private final Date inizioNext;

	/**
	 * costruttore di servizio
	 * 
	 * @param anno
	 * @param mese
	 * @param destinatari
	 * @param azienda
	 * @param onlyPod
	 * @param bloccoIndice
	 * @param tipo
	 * @param ricalcolo
	 * @param prezziMedi
	 * @param status
	 * @param talkManager
	 * @param configuration
	 * @param giadaDao
	 * @param misureDao
	 */
	public TariffeSwapBuilder(int anno, Month mese, Destinatari destinatari,
			String azienda, String onlyPod, boolean bloccoIndice, TipoCalcolo tipo,
			boolean ricalcolo, PrezziMedi prezziMedi, ServiceStatus status,
			TalkManager talkManager, PrebillingConfiguration configuration,
			GiadaDao giadaDao, MisureDao misureDao) {
		super();
		this.anno = anno;
		this.mese = mese;
		this.destinatari = destinatari;
		this.azienda = azienda;
		this.onlyPod = onlyPod;
		this.bloccoIndice = bloccoIndice;
		this.tipo = tipo;
		this.ricalcolo = ricalcolo;
		this.prezziMedi = prezziMedi;
		this.status = status;
		this.talkManager = talkManager;
		this.configuration = configuration;
		this.giadaDao = giadaDao;
		this.misureDao = misureDao;

		// non valorizzati: restano nulli
		this.valoriPicco = null;
		this.orePicco = null;

		// Computed once here so the per-contract methods do not recompute the calendar values on
		// every call.
		this.giorniAnno = CalendarTools.getDaysOfYear(anno);
		this.inizioMese = CalendarTools.getDate(anno, mese, 1);
		this.inizioNext = CalendarTools.getNextMese(anno, mese);
	}

	/**
	 * estrae la lista di POD da un raggruppamento
	 * 
	 * @param multipunto
	 * @return
	 */
	private static Set<String> buildPodSet(Multipunto multipunto) {
		// The entry key is the POD code; because this is a set, a POD with several assignments in
		// the group appears only once.
		return StructuresHelper.buildSet(multipunto.getEntries(), e -> e.getKey());
	}

	/**
	 * calcola le tariffe per tutti i raggruppamenti coinvolti
	 * 
	 * @param safeMap
	 * 
	 * @return
	 */
	public List<TariffaMultiApplicazione> calcolaSwapAzienda(
			SafeMap<String, MultipuntoAna> safeMap) {

		// Loaded once for the month before the loop, and every group is then looked up in this
		// same map.
		Map<String, Multipunto> multiPodMap = misureDao.getMultiPodMap(anno, mese);

		List<TariffaMultiApplicazione> tariffe = new ArrayList<TariffaMultiApplicazione>();
		for (Map.Entry<String, MultipuntoAna> entry : safeMap.entrySet()) {
			final String raggruppamento = entry.getKey();

			// A skipped group gets no status record at all, because the continue bypasses the
			// addTariffaSwap call at the end of the loop body.
			if (!ricalcolo && misureDao.computedMultipuntoEla(raggruppamento, anno, mese)) {
				// raggruppamento già elaborato
				continue;
			}

			StatoMisure statoMisure;
			PrebillingError errore;
			String messaggio;

			// The group's tariffs are added only after calcolaSwapRaggruppamento returns normally,
			// so a group that fails part-way adds none of its partial results.
			try {
				List<TariffaMultiApplicazione> tariffeRaggruppamento = calcolaSwapRaggruppamento(
						raggruppamento, multiPodMap);
				tariffe.addAll(tariffeRaggruppamento);
				statoMisure = StatoMisure.ELABORATO;
				errore = ErroriElaborazione.OK;
				messaggio = "";
			} catch (InconsistentOptionException exc) {
				statoMisure = StatoMisure.SOSPESO;
				errore = exc.getErrore();
				messaggio = exc.getUserMessage();
			} catch (MissingIndiceException exc) {
				statoMisure = StatoMisure.SOSPESO;
				Date date = CalendarTools.getDate(anno, mese, 1);
				Sentence sentence = new Message("compute.tariffe", "missing.indice");
				DateFormat dataFormat = CommonHelper.getDataFormat();
				String formattedDate = dataFormat.format(date);
				sentence.addParam(formattedDate);
				talkManager.addSentence(sentence);
				errore = ErroriElaborazione.MISSING_INDICE;
				messaggio = talkManager.getMessage(sentence);
			} catch (DataNotFoundException exc) {
				statoMisure = StatoMisure.SOSPESO;
				String message = exc.getMessage();
				Message sentence = new Message("compute.tariffe", message);
				sentence.addParam(exc.getKey());
				sentence.addParam(raggruppamento);
				Date date = CalendarTools.getDate(anno, mese, 1);

				DateFormat dateFormat = CommonHelper.getMeseAnnoDateFormat();
				sentence.addParam(dateFormat.format(date));
				talkManager.addSentence(sentence);
				errore = StrategyHelper.getErroreElaborazione(exc);
				messaggio = talkManager.getMessage(sentence);
			} catch (MissingCoeffPerditeException exc) {
				statoMisure = StatoMisure.SOSPESO;
				String message = exc.getMessage();
				Date date = exc.getData();
				int livello = exc.getLivello();
				Message sentence = new Message("compute.tariffe", message);
				sentence.addParam(raggruppamento);
				DateFormat dataFormat = CommonHelper.getDataFormat();
				sentence.addParam(dataFormat.format(date));
				sentence.addParam(String.valueOf(livello));
				talkManager.addSentence(sentence);
				errore = ErroriElaborazione.MISSING_ALIQUOTA;
				messaggio = talkManager.getMessage(sentence);
			} catch (IncoherentDates exc) {
				statoMisure = StatoMisure.SOSPESO;
				String message = exc.getMessage();
				Message sentence = new Message("compute.tariffe", message);
				sentence.addParam(exc.getKey());
				sentence.addParam(raggruppamento);
				talkManager.addSentence(sentence);
				errore = ErroriElaborazione.MISSING_ALIQUOTA;
				messaggio = talkManager.getMessage(sentence);
			}

			// Each group that is not skipped gets exactly one status record, either ELABORATO or
			// SOSPESO. Unchecked exceptions are not caught, so they end the whole loop.
			Date data = CalendarTools.getDate(anno, mese, 1);
			status.addTariffaSwap(raggruppamento, data, statoMisure, errore, messaggio);
		}

		return tariffe;
	}

	/**
	 * calcola le tariffe per il raggruppamento selezionato
	 * 
	 * @param raggruppamento
	 * @param multiPodMap
	 *
	 * @return
	 * @throws InconsistentOptionException
	 * @throws MissingIndiceException
	 * @throws DataNotFoundException
	 * @throws MissingCoeffPerditeException
	 * @throws IncoherentDates
	 */
	private List<TariffaMultiApplicazione> calcolaSwapRaggruppamento(String raggruppamento,
			Map<String, Multipunto> multiPodMap)
			throws InconsistentOptionException, MissingIndiceException, DataNotFoundException,
			MissingCoeffPerditeException, IncoherentDates {

		// An unknown group becomes a DataNotFoundException keyed by the group name, which the
		// caller turns into a SOSPESO status.
		Multipunto multipunto = multiPodMap.get(raggruppamento);
		if (multipunto == null) {
			ErroriElaborazione errore = ErroriElaborazione.RAGGRUPPAMENTO_NOT_FOUND;
			String message = errore.getMessage();
			int ordinal = errore.ordinal();
			throw new DataNotFoundException(message, raggruppamento, ordinal);
		}
		// ottiene la lista di POD per il raggruppamento
		Set<String> podSet = buildPodSet(multipunto);

		List<TariffaMultiApplicazione> tariffeRaggruppamento = new ArrayList<TariffaMultiApplicazione>();

		// contratti dei POD del raggruppamento
		MappaContratti contratti = ContrattiEleHelper.getContratti(destinatari, anno, mese,
				onlyPod, podSet, multiPodMap, azienda, giadaDao, status);

		// crea una "futura" mappa di multiConsumi, ma di queste contiene solo il consumo
		// totale e le opzioni.
		Map<String, RilMeseTot> mappaMultiConsumi = buildMappaMultiConsumiSwap(multipunto, contratti);

		// Each list is run against the whole multipunto, so each POD assignment is visited once
		// per list.
		for (Map.Entry<String, ContrattiPodList> entryContratti : contratti.entrySet()) {
			ContrattiPodList contrattiAzienda = entryContratti.getValue();

			List<TariffaMultiApplicazione> tariffe = calcolaSwapMultipunto(multipunto,
					contrattiAzienda, mappaMultiConsumi);
			tariffeRaggruppamento.addAll(tariffe);
		}

		return tariffeRaggruppamento;
	}

	/**
	 * costruisce una mappa di consumi con oggetti "scheletro"
	 * 
	 * @param multipunto
	 * @param contratti
	 * @return
	 * @throws DataNotFoundException
	 * @throws IncoherentDates
	 */
	private Map<String, RilMeseTot> buildMappaMultiConsumiSwap(Multipunto multipunto,
			MappaContratti contratti) throws DataNotFoundException, IncoherentDates {
		// Every POD key maps to the same single RilMeseTot instance; for PODs A and B the map is
		// {A: r, B: r}. It is built lazily on the first entry, so a group with no entries yields
		// an empty map and no consumption is read.
		Map<String, RilMeseTot> mappaMultiConsumi = new HashMap<String, RilMeseTot>();
		RilMeseTot rilMeseTot = null;

		for (MultipuntoEntry multipuntoEntry : multipunto.getEntries()) {
			String codicePod = multipuntoEntry.getKey();
			if (rilMeseTot == null) {
				rilMeseTot = buildRilMeseTotSwap(multipunto, contratti);
			}
			mappaMultiConsumi.put(codicePod, rilMeseTot);
		}
		return mappaMultiConsumi;
	}

	/**
	 * costruisce l'oggetto rilMeseTot con il consumo totale
	 * 
	 * @param multipunto
	 * @param contratti
	 * @return
	 * @throws DataNotFoundException
	 * @throws IncoherentDates
	 */
	private RilMeseTot buildRilMeseTotSwap(Multipunto multipunto, MappaContratti contratti)
			throws DataNotFoundException, IncoherentDates {

		// Sums the fixing-swap consumption of every POD entry in the group; this sum is what all
		// contracts of the group later share.
		double consumoTotaleFixingSwap = 0;
		for (MultipuntoEntry multipuntoEntry : multipunto.getEntries()) {
			String codicePod = multipuntoEntry.getKey();

			List<ContrattoEle> contrattiPod;
			try {
				// checkContratti runs only when contracts are found for the POD, so a POD without
				// contracts skips the date coherence check.
				contrattiPod = TariffeHelper.getContrattiPod(codicePod, contratti);
				Date inizioAss = multipuntoEntry.getInizio();
				Date fineAss = multipuntoEntry.getFine();
				// Moves the inclusive assignment end to the following day so it can be compared
				// with getNextMese; an assignment ending 31 March becomes 1 April and counts as
				// covering the whole month.
				if (fineAss != null)
					fineAss = CalendarTools.nextDay(fineAss);
				checkContratti(inizioAss, fineAss, contrattiPod);

			} catch (DataNotFoundException e) {
				// A POD whose contracts are not found still contributes consumption, computed from
				// an empty contract list. IncoherentDates is not caught here and aborts the group.
				contrattiPod = new ArrayList<ContrattoEle>();
			}

			double consumoFixingSwap = TariffeHelper.getConsumoFixingSwap(codicePod, anno, mese,
					contrattiPod, status);
			consumoTotaleFixingSwap += consumoFixingSwap;
		}
		// Skeleton object: only the total consumption and the options are filled in, and the other
		// constructor arguments are left null.
		RilMeseTot rilMeseTot = new RilMeseTot(null, anno, mese, null);
		rilMeseTot.setConsumoTotaleFixingSwap(consumoTotaleFixingSwap);
		List<MultipuntoOption> options = multipunto.getOptions(anno, mese);
		rilMeseTot.setOpzioniFixingSwap(options);
		return rilMeseTot;
	}

	/**
	 * 
	 * controlla che i contratti coprano interamente il raggruppamento
	 * 
	 * @param inizioAss
	 * @param fineAss
	 * @param contrattiPod
	 */
	private void checkContratti(Date inizioAss, Date fineAss, List<ContrattoEle> contrattiPod)
			throws IncoherentDates {

		// The check applies only to assignments that start after the first day of the month or end
		// before the next month begins. Assignments covering the whole month skip it.
		Date inizioPeriodo = CalendarTools.getDate(anno, mese, 1);
		Date finePeriodo = CalendarTools.getNextMese(anno, mese);

		if (inizioAss.after(inizioPeriodo) || fineAss.before(finePeriodo)) {
			// assegnazione fuori dal periodo

			Date inizio = CalendarTools.maxNullable(inizioAss, inizioPeriodo);
			Date fine = CalendarTools.minNullable(fineAss, finePeriodo);

			for (ContrattoEle contratto : contrattiPod) {
				String codicePod = contratto.getCodice();

				Date dataValidita = contratto.getDataValidita();
				// Every contract must start exactly on the clipped start. For an assignment
				// starting 10 March, a contract valid from 1 March fails with
				// INCOHERENT_START_DATES. Date.equals compares milliseconds, so any time-of-day
				// part also has to match.
				if (!inizio.equals(dataValidita)) {
					throw new IncoherentDates(codicePod,
							ErroriElaborazione.INCOHERENT_START_DATES);
				}

				Date dataSospensione = contratto.getDataSospensione();
				Date dataScadenza = contratto.getDataScadenza();
				// The contract end is the earlier of suspension and expiry, plus one day, or the
				// month end when both are null. An assignment ending 20 March clips to 21 March,
				// and a contract expiring 20 March also gives 21 March, so it passes.
				Date dataCheck = CalendarTools.minNullable(dataSospensione, dataScadenza);

				if (dataCheck != null) {
					dataCheck = CalendarTools.nextDay(dataCheck);
				} else {
					dataCheck = finePeriodo;
				}

				if (!fine.equals(dataCheck)) {
					throw new IncoherentDates(codicePod, ErroriElaborazione.INCOHERENT_END_DATES);
				}
			}

		}

	}

	/**
	 * calcola le tariffe per tutto il multipunto
	 * 
	 * @param multipunto
	 * @param contratti
	 * @param mappaMultiConsumi
	 * 
	 * @return
	 * @throws DataNotFoundException
	 * @throws MissingCoeffPerditeException
	 * @throws InconsistentOptionException
	 */
	private List<TariffaMultiApplicazione> calcolaSwapMultipunto(Multipunto multipunto,
			ContrattiPodList contratti, Map<String, RilMeseTot> mappaMultiConsumi)
			throws DataNotFoundException, MissingCoeffPerditeException,
			InconsistentOptionException {

		Date startDate = CalendarTools.getDate(anno, mese, 1);
		// endDate is the first day of the following month, the exclusive bound used in the overlap
		// test below.
		Date endDate = CalendarTools.getNextMese(startDate);

		List<TariffaMultiApplicazione> tariffeRaggruppamento = new ArrayList<TariffaMultiApplicazione>();
		for (MultipuntoEntry entry : multipunto.getEntries()) {
			String codicePod = entry.getKey();
			Date inizio = entry.getInizio();
			Date fine = entry.getFine();

			// This is an overlap test against the month, with an inclusive assignment end. The
			// assignment must start before the first day of the next month and end on or after the
			// first day of this month.
			if (inizio.before(endDate) && !fine.before(startDate)) {
				// assegnazione compresa nel periodo

				List<ContrattoEle> contrattiPod = contratti.get(codicePod);
				List<TariffaMultiApplicazione> tariffePod = calcolaSwapPod(codicePod, contrattiPod,
						mappaMultiConsumi);
				tariffeRaggruppamento.addAll(tariffePod);
			}
		}

		return tariffeRaggruppamento;
	}

	/**
	 * calcola le tariffe per POD
	 * 
	 * @param codicePod
	 * @param contrattiPod
	 * @param mappaMultiConsumi
	 * 
	 * @return
	 * @throws DataNotFoundException
	 * @throws MissingCoeffPerditeException
	 * @throws InconsistentOptionException
	 */
	private List<TariffaMultiApplicazione> calcolaSwapPod(String codicePod,
			List<ContrattoEle> contrattiPod, Map<String, RilMeseTot> mappaMultiConsumi)
			throws DataNotFoundException, MissingCoeffPerditeException,
			InconsistentOptionException {

		// The accumulator holds this builder and the consumption map; the returned list is
		// whatever it has collected once getFixingSwap returns. calcolaSwapApp is package-private
		// and so reachable from other classes in this package.
		TariffePodAccumulator accumulator = new TariffePodAccumulator(this, mappaMultiConsumi);
		ContrattiEleHelper.getFixingSwap(codicePod, contrattiPod, status, accumulator);
		return accumulator.getTariffePod();
	}

	/**
	 * calcola la tariffa per contratto
	 * 
	 * @param contratto
	 * @param mappaMultiConsumi
	 * @return
	 * @throws DataNotFoundException
	 * @throws MissingCoeffPerditeException
	 * @throws InconsistentOptionException
	 */
	TariffaMultiApplicazione calcolaSwapApp(ContrattoEle contratto,
			Map<String, RilMeseTot> mappaMultiConsumi)
			throws DataNotFoundException, MissingCoeffPerditeException,
			InconsistentOptionException {

		String codicePod = contratto.getCodice();
		// Because every POD shares one RilMeseTot, the options and total read here are those of
		// the whole group, not of this POD.
		RilMeseTot rilMeseTot = mappaMultiConsumi.get(codicePod);
		List<MultipuntoOption> opzioniFixingSwap = rilMeseTot.getOpzioniFixingSwap();
		// With no options for the month the contract cannot be priced. The error key is the POD
		// code, a space, the year, a slash and the month number formatted by
		// StrategyHelper.getMeseNumFormat.
		if (opzioniFixingSwap.isEmpty()) {
			// nessuna opzione disponibile per il periodo
			ErroriElaborazione error = ErroriElaborazione.MISSING_OPTIONS;
			String message = error.getMessage();
			int ordinal = error.ordinal();
			DecimalFormat meseNumFormat = StrategyHelper.getMeseNumFormat();
			String meseNum = meseNumFormat.format(mese.getIndex());
			final String key = new StringBuilder(String.valueOf(codicePod)).append(" ").append(anno)
					.append("/").append(meseNum).toString();
			throw new DataNotFoundException(message, key, ordinal);
		}

		Date dataInizioMese = CalendarTools.getDate(anno, mese, 1);
		// The tariff start for this contract, derived from the contract and the first day of the
		// month; it selects both the index and the options below.
		Date inizioContratto = ContrattiHelper.getInizioTariffa(contratto, dataInizioMese);

		String codIndiceEnergetico = getCodIndiceEnergetico(inizioContratto,
				opzioniFixingSwap);

		SafeMap<String, Offerta> offerte = status.getOfferte();
		Offerta offerta = offerte.get(codIndiceEnergetico);
		// The price check runs only when configured; it can throw InconsistentOptionException,
		// which suspends the whole group.
		if (configuration.isCheckPrezzi()) {
			checkIndiciFixingSwap(contratto, offerta);
		}

		double consumoTotaleFixingSwap = rilMeseTot.getConsumoTotaleFixingSwap();
		List<TariffaApplicazione> subTariffe = buildSubTariffeSwap(contratto, offerta,
				consumoTotaleFixingSwap, opzioniFixingSwap);
		// The start date, the loss flag, the loss coefficient and the hourly flag are all taken
		// here, after the offer has been resolved from the index code.
		Date tariffaStartDate = TariffeHelper.handleStartDate(dataInizioMese, inizioContratto);
		boolean perdite = offerta.isCalcoloPerdite();
		double coeffPerdite = TariffeHelper.getCoeffPerdite(contratto, dataInizioMese, status);
		boolean orario = offerta.isCalcoloOrario();

		TariffaMultiApplicazione tariffaMulti = new TariffaMultiApplicazione(contratto,
				tariffaStartDate, perdite, coeffPerdite, false, false, orario, subTariffe, "    ");

		// Quantity for the whole option list, while getTotale computes a quantity per matching
		// option with the single-option overload.
		double qtMisura = TariffeHelper.getConsumoFixingSwap(contratto, consumoTotaleFixingSwap,
				opzioniFixingSwap, giorniAnno, inizioMese, inizioNext);
		tariffaMulti.setQtMisura(qtMisura);
		return tariffaMulti;
	}

	/**
	 * fornisce il codice indice energetico dalla lista di opzioni
	 * 
	 * @param start
	 * @param opzioniFixingSwap
	 * @return
	 * @throws DataNotFoundException
	 */
	private static String getCodIndiceEnergetico(Date start,
			List<MultipuntoOption> opzioniFixingSwap) throws DataNotFoundException {
		String codIndiceEnergetico = null;
		for (MultipuntoOption opzione : opzioniFixingSwap) {
			// Both bounds are inclusive, and the first option that covers the start wins. A start
			// equal to dataScadenza still matches, while a later matching option is ignored.
			if (!opzione.getDataValidita().after(start)
					&& !opzione.getDataScadenza().before(start)) {
				codIndiceEnergetico = opzione.getIndiceAcquisto();
				break;
			}
		}
		// No option covers the start: MISSING_INDICE, keyed by the start date in the standard date
		// format.
		if (codIndiceEnergetico == null) {
			ErroriElaborazione errore = ErroriElaborazione.MISSING_INDICE;
			String message = errore.getMessage();
			String key = new StringBuilder(CommonHelper.getStandardDateFormat().format(start))
					.toString();
			int ordinal = errore.ordinal();
			throw new DataNotFoundException(message, key, ordinal);
		}
		return codIndiceEnergetico;
	}

	/**
	 * costruisce le tariffe per tutte le sub-applicazioni
	 * 
	 * @param contratto
	 * @param offerta
	 * @param consumoTotaleFixingSwap
	 * @param opzioniFixingSwap
	 * 
	 * @return
	 * @throws DataNotFoundException
	 */
	private List<TariffaApplicazione> buildSubTariffeSwap(ContrattoEle contratto,
			Offerta offerta, double consumoTotaleFixingSwap,
			List<MultipuntoOption> opzioniFixingSwap) throws DataNotFoundException {

		// One TariffaApplicazione is built per sub-application; an empty sub-application list
		// yields an empty result.
		List<Applicazione> subApplicazioni = TariffeHelper.getSubApplicazioni(contratto, anno,
				mese, status, misureDao);
		List<TariffaApplicazione> subTariffe = new ArrayList<TariffaApplicazione>();
		for (Applicazione subApp : subApplicazioni) {
			TipoFlat tipoFlat = subApp.getTipoFlat();

			// These values do not depend on the sub-application, so every sub-tariff gets the same
			// contract quantities and spreads.
			boolean orario = offerta.isCalcoloOrario();

			double coeffUM = configuration.getCoeffUMPrezzi();
			double qtConFla = contratto.getQtConFla();
			double emtaruni = contratto.getEmtaruni();
			double emspread = contratto.getEmspread();
			double emspreneg = contratto.getEmspreneg();

			int tipoApplicazione = subApp.getTipo();
			// Only the price extractor and the application type differ between sub-tariffs, both
			// taken from the sub-application.
			PrezzoExtractor extractor = new TipoFlatPrezzoExtractor(tipoFlat);

			// The unit price is left null; this measure is valued through the swap values set just
			// below.
			TariffaMonoraria misura = new TariffaMonoraria(null, // prezzoUnitario
					coeffUM, qtConFla, null, emtaruni, emspread, emspreneg, orario, extractor);
			// The total depends only on the contract, the group total and the options, so every
			// sub-tariff of a contract receives the same value.
			double totale = getTotale(contratto, consumoTotaleFixingSwap, opzioniFixingSwap);
			misura.setValoriSwap(1, totale);

			TariffaApplicazione tariffa = new TariffaApplicazione(misura, tipoApplicazione, "    ");

			subTariffe.add(tariffa);
		}

		return subTariffe;
	}

	/**
	 * totale = Σ [qtFixSwap * (pFixSwap - pMedio)]
	 * 
	 * @param contratto
	 * @param consumoTotaleFixingSwap
	 * @param opzioniFixingSwap
	 * @return
	 * @throws DataNotFoundException
	 */
	public double getTotale(Contratto contratto, double consumoTotaleFixingSwap,
			List<MultipuntoOption> opzioniFixingSwap) throws DataNotFoundException {
		String reseller = contratto.getReseller();
		// This overload takes the year and month, while calcolaSwapApp uses the variant that takes
		// the first-of-month date.
		Date inizioContratto = ContrattiHelper.getInizioTariffa(contratto, anno, mese);

		double totale = 0;

		for (MultipuntoOption opzione : opzioniFixingSwap) {
			// Every option covering the contract start contributes, unlike getCodIndiceEnergetico,
			// which stops at the first one. For a quantity of 1000, a fixed price of 80 and a
			// default price of 70, the term is 1000 × 10 = 10000. A fixed price below the default
			// gives a negative term.
			if (!opzione.getDataValidita().after(inizioContratto)
					&& !opzione.getDataScadenza().before(inizioContratto)) {
				double qtMisura = TariffeHelper.getConsumoFixingSwap(contratto,
						consumoTotaleFixingSwap, opzione, giorniAnno, inizioMese, inizioNext);
				double prezzoFix = opzione.getPrezzo();
				double prezzoDefault = getPrezzoDefault(reseller, inizioContratto, opzione);
				totale += qtMisura * (prezzoFix - prezzoDefault);
			}
		}
		return totale;
	}

	/**
	 * 
	 * @param reseller
	 * @param start
	 * @param opzione
	 * @return
	 * @throws DataNotFoundException
	 */
	private double getPrezzoDefault(String reseller, Date start, MultipuntoOption opzione)
			throws DataNotFoundException {
		// The sale index of the option names the average price used as the default.
		String indice = opzione.getIndiceVendita(); // prezzoDefault
		double prezzo = prezziMedi.getPrezzo(reseller, indice,
				ErroriElaborazione.PREZZO_SCIVOLO_NOTFOUND);
		// A negative price counts as missing only when price checking is enabled; otherwise it is
		// returned as is and enters the swap difference.
		if (configuration.isCheckPrezzi() && prezzo < 0) {
			ErroriElaborazione errore = ErroriElaborazione.MISSING_INDICE;
			String message = errore.getMessage();
			String key = new StringBuilder(CommonHelper.getStandardDateFormat().format(start))
					.toString();
			int ordinal = errore.ordinal();
			throw new DataNotFoundException(message, key, ordinal);
		}
		return prezzo;
	}

	/*
	 * controllo i prezzi tra sicb e prezzo dell'indice
	 * 
	 * @param contratto
	 * 
	 * @param offerta
	 * 
	 * @throws DataNotFoundException
	 * 
	 * @throws MissingCoeffPerditeException
	 * 
	 * @throws InconsistentOptionException
	 */
	private void checkIndiciFixingSwap(ContrattoEle contratto, Offerta offerta)
			throws DataNotFoundException, MissingCoeffPerditeException,
			InconsistentOptionException {
		// per il FixingSwap il controllo sui prezzi confronta il prezzo medio dell'indice
		// con il prezzo medio di riferimento mensile
		MappaIndici mappaIndici = status.getMappaIndici();
		// Index curve for the offer; its average price is what the static check compares against.
		CurvaIndiciMensile curvaIndici = mappaIndici.get(offerta, talkManager);
		double coeffPerdite = TariffeHelper.getCoeffPerdite(contratto, inizioMese, status);
		Set<String> errori = new LinkedHashSet<String>();
		String reseller = contratto.getReseller();
		// Row prefix reseller;year;monthIndex;, for example "R;2023;3;" for reseller R and month
		// index 3, passed on to the inconsistency reporting.
		StringBuilder sb = new StringBuilder(String.valueOf(reseller)).append(";").append(anno)
				.append(";").append(mese.getIndex()).append(";");
		String rowEnd = sb.toString();
		// errori is a fresh set on each call, and the returned user message is not used here. Only
		// the exceptions thrown by the check affect the flow.
		checkIndiciFixingSwap(anno, mese, contratto, offerta, curvaIndici, errori, rowEnd,
				coeffPerdite, bloccoIndice, orePicco, valoriPicco, prezziMedi, talkManager,
				configuration);
	}

	/**
	 * metodo di servizio autonomo calcola il prezzo medio dall'indice e lo confronta con lo
	 * scivolo
	 * 
	 * @param anno
	 * @param mese
	 * @param contratto
	 * @param offerta
	 * @param curvaIndici
	 * @param errori
	 * @param rowEnd
	 * @param coeffPerdite
	 * @param bloccoIndice
	 * @param orePicco
	 * @param valoriPicco
	 * @param prezziMedi
	 * @param talkManager
	 * @param configuration
	 * @return eventuale UserMessage di segnalazione della differenza tra indici, in caso si
	 *         disattivi il checkIndici
	 * @throws InconsistentOptionException
	 * @throws DataNotFoundException
	 */
	private static String checkIndiciFixingSwap(int anno, Month mese, ContrattoEle contratto,
			Offerta offerta, CurvaIndiciMensile curvaIndici, Set<String> errori, String rowEnd,
			double coeffPerdite, boolean bloccoIndice, Set<Date> orePicco,
			List<ValorePicco> valoriPicco, PrezziMedi prezziMedi, TalkManager talkManager,
			PrebillingConfiguration configuration)
			throws InconsistentOptionException, DataNotFoundException {

		Date inizioMese = CalendarTools.getDate(anno, mese, 1);
		String codicePod = contratto.getCodice();
		String indice = offerta.getCodIndiceEnergetico();
		int mercato = offerta.getMercato();
		int zona = offerta.getZona();
		// Identifies the offer in errors as index/market/zone.
		String key = new StringBuilder(String.valueOf(indice)).append("/").append(mercato)
				.append("/").append(zona).toString();
		String userMessage = null;
		double coeffUM = configuration.getCoeffUMPrezzi();
		double tolleranza = configuration.getTolleranzaPrezzi();

		// prezzo medio della curva indici nell'unità di misura dei prezzi
		double prezzoMedioIndice = (curvaIndici.getPrezzoMedio()) * coeffUM;
		String riferimento;
		final double prezzoRiferimento;
		// CMC offers compare against the peak/off-peak average, and losses are not applied to the
		// index price in this branch.
		if (offerta.isCmc()) {// cmc: riferimento picco/fuori picco
			riferimento = "picco/fpicco";
			prezzoRiferimento = TariffeBuilder.getPrezzoMedioCMC(anno, mese, orePicco,
					valoriPicco);
		} else {
			String reseller = contratto.getReseller();
			String codIndScivolo = offerta.getCodIndiceScivolo();
			riferimento = "scivolo";
			prezzoRiferimento = prezziMedi.getPrezzo(reseller, codIndScivolo,
					ErroriElaborazione.PREZZO_SCIVOLO_NOTFOUND);
			// A reference below 1e-8 counts as zero and always throws, whatever the value of
			// bloccoIndice.
			if (prezzoRiferimento < 0.00000001) {
				// prezzo di scivolo nullo
				ErroriElaborazione errore = ErroriElaborazione.QTINDENE_ZERO;
				String message = errore.getMessage();
				userMessage = TariffeBuilder.handleInconsistentPrezzi(message, codicePod, key,
						inizioMese, inizioMese, 0, 0, "", "", errori, rowEnd, talkManager);
				throw new InconsistentOptionException(key, inizioMese, null, 0, 0, errore, userMessage);
			}
			if (offerta.isCalcoloPerdite()) {
				// applica le perdite al prezzo medio dell'indice
				prezzoMedioIndice *= (1 + coeffPerdite / 100.0);
			}

		}

		// confronta il prezzo medio dell'indice con il prezzo di riferimento
		if (Math.abs(prezzoRiferimento - prezzoMedioIndice) > tolleranza) {
			ErroriElaborazione errore = ErroriElaborazione.INCONSISTENT_PREZZO_MEDIO;
			String message = errore.getMessage();
			userMessage = TariffeBuilder.handleInconsistentPrezzi(message, codicePod, key,
					inizioMese, inizioMese, prezzoMedioIndice, prezzoRiferimento, riferimento, "",
					errori, rowEnd, talkManager);
			if (bloccoIndice) {
				throw new InconsistentOptionException(key, inizioMese, inizioMese,
						prezzoMedioIndice, prezzoRiferimento, errore, userMessage);
			}
		}
		// Null when the prices agree within tolerance.
		return userMessage;
	}

	/**
	 * esporta le tariffe degli Swap
	 * 
	 * @param tariffeSwap
	 * @return
	 */
	public boolean export(Map<String, List<TariffaMultiApplicazione>> tariffeSwap) {
		boolean ok;
		final Date dataMax = null;
		// The first argument is true and the maximum date is null for the swap export.
		AbstractExportTariffeStrategy exportStrategy = destinatari.getExportTariffeStrategy(true,
				anno, mese, dataMax, tipo, configuration, talkManager);
		try {
			// Only IOException is turned into a danger warning and a false result; other
			// exceptions reach the caller.
			ok = exportStrategy.executeSwap(tariffeSwap, status);
		} catch (IOException exc) {
			Warning sentence = new Warning("export.tariffe", "file.createFailed");
			sentence.setCss("alert-danger");
			sentence.addParam(exc.getMessage());
			talkManager.addSentence(sentence);
			ok = false;
		}
		return ok;
	}

}
