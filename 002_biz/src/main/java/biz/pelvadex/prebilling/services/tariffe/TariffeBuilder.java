/*
 * Computes one month's tariff applications for every company's contracts and collects them in a
 * list map keyed by company, which buildTariffe returns. Contracts are grouped into batches. For
 * each batch the code loads the month's PDO and the period's PNO measures, then builds or rebuilds
 * a TariffaMultiApplicazione for each contract. Each measure used is marked as elaborated or
 * suspended through the MisureHandler classes. When a curve is missing or invalid, a flat
 * "scivolo" tariff may replace the measured one, depending on scivoloEnabled, scivoloForced and
 * bloccoIndice. Curves of multipoint groups are merged once in the constructor and shared by every
 * POD of a group. With batch commit on, the accumulated tariffs are exported and the map is reset
 * after every batchAggregate batches.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.misure.model.fasce.CalendarioFasceGiornaliero;
import biz.pelvadex.misure.model.fasce.CalendarioFasceMensile;
import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.MisuraException;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.TariffeCommonHelper;
import biz.pelvadex.prebilling.common.dao.MultipuntoEntry;
import biz.pelvadex.prebilling.common.dao.MultipuntoOption;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.ContrattiHelper;
import biz.pelvadex.prebilling.common.model.Contratto;
import biz.pelvadex.prebilling.common.model.PrezziMedi;
import biz.pelvadex.prebilling.common.model.TipoFlat;
import biz.pelvadex.prebilling.common.model.TipoProfilo;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.ContrattoEle;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.Multipunto;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.InvalidCurvaRilevazioniException;
import biz.pelvadex.prebilling.model.MissingCoeffPerditeException;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.StatoCalcoloHandler;
import biz.pelvadex.prebilling.model.calendar.CalendarMap;
import biz.pelvadex.prebilling.model.calendar.CalendarioCommercialeHelper;
import biz.pelvadex.prebilling.model.giada.ContrattiPodList;
import biz.pelvadex.prebilling.model.giada.MappaContratti;
import biz.pelvadex.prebilling.model.indici.CurvaIndiciGiornaliera;
import biz.pelvadex.prebilling.model.indici.CurvaIndiciMensile;
import biz.pelvadex.prebilling.model.indici.IndiceQuartorario;
import biz.pelvadex.prebilling.model.indici.InvalidCurvaIndiciException;
import biz.pelvadex.prebilling.model.indici.MappaIndici;
import biz.pelvadex.prebilling.model.misure.Lettura;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.RilQuarto;
import biz.pelvadex.prebilling.model.misure.RilQuartoType;
import biz.pelvadex.prebilling.model.prebilling.Offerta;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.tariffe.DettaglioTariffa;
import biz.pelvadex.prebilling.model.tariffe.MisuraFasceQuantita;
import biz.pelvadex.prebilling.model.tariffe.PrezzoExtractor;
import biz.pelvadex.prebilling.model.tariffe.TariffaApplicazione;
import biz.pelvadex.prebilling.model.tariffe.TariffaMonoraria;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.FileCopyStrategy;
import biz.pelvadex.prebilling.services.common.IncoherentKException;
import biz.pelvadex.prebilling.services.common.TariffeAccumulator;
import biz.pelvadex.prebilling.services.letture.ConsumiHelper;
import biz.pelvadex.prebilling.util.EleProfiler;
import biz.pelvadex.prebilling.util.EleTipoProfiloVisitor;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.arrays.Condition;
import org.lanbenex.pelvadex.arrays.Filter;
import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.DaysOfMonthIterable;
import org.lanbenex.pelvadex.calendar.DaysOfMonthIterator;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.StructuresHelper;
import org.lanbenex.pelvadex.structures.SublistIterator;
import org.lanbenex.pelvadex.structures.TappoIterator;
import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;
import org.lanbenex.pelvadex.structures.listmap.BasicListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.tools.MathUtils;
import org.lanbenex.pelvadex.tools.MemoryTools;
import org.lanbenex.pelvadex.tools.StringUtils;

public class TariffeBuilder {

	/**
	 * Serves as the open upper bound when searching 2G measures after the consumption period, and
	 * as the start date of TAPPO.
	 */
	private static final Date END_OF_TIME = CalendarTools.getEndOfTime();

	private static final Double ZERO = Double.valueOf(0.0);

	/**
	 * Passed to TappoIterator together with valoriPicco. Its start at END_OF_TIME is later than
	 * any hour of the month, so the loops in getPrezzoMedioCMC never advance past it.
	 */
	private static final ValorePicco TAPPO = new ValorePicco(END_OF_TIME, 0.0, 0.0);

	private final int anno;

	private final Month mese;

	private final TipoCalcolo tipo;

	private final Destinatari destinatari;

	private final Set<String> podSet;

	private final MappaContratti contratti;

	private final MisureDao misureDao;

	private final PrebillingConfiguration configuration;

	private final TalkManager talkManager;

	private final ServiceStatus status;

	private final Month meseStart;

	private final int annoStart;

	private final Month meseRif;

	private final int annoRif;

	private final boolean scivoloEnabled;

	private final boolean scivoloForced;

	private final String onlyPod;

	private final TipoTrattamento onlyTipoTrattamento;

	private final int maxBatches;

	private final boolean ricalcolo;

	private final boolean batchCommit;

	private final int batchAggregate;

	private final boolean bloccoIndice;

	/**
	 * Tariffs built since the last commit, keyed by company; commitTariffeBatch replaces it with a
	 * fresh map, so buildTariffe returns only what was added after the last commit.
	 */
	private ListMap<String, TariffaMultiApplicazione> tariffe;

	/**
	 * Number of batches processed by elaboraContrattiPod; it drives both the maxBatches stop and
	 * the commit numbering.
	 */
	private int batchCount;

	/**
	 * POD code to merged curve of its multipoint group; all PODs of one group share the same
	 * RilMeseTot instance.
	 */
	private Map<String, RilMeseTot> mappaMultiConsumi;

	private Map<String, Multipunto> multiPodMap;

	/**
	 * Hours of the month counted as peak by getPrezzoMedioCMC; every other hour takes the non-peak
	 * value.
	 */
	private final Set<Date> orePicco;

	/**
	 * Peak and non-peak price values, each valid from its start date until the next one starts;
	 * getPrezzoMedioCMC walks them in list order.
	 */
	private final List<ValorePicco> valoriPicco;

	private final PrezziMedi prezziMedi;

	/**
	 * Stores the run parameters and loads the shared data. fillConsumiCumulativi runs here, before
	 * the first batch, and it reads multiPodMap, contratti, destinatari and the
	 * anno/mese/annoStart/meseStart/annoRif/meseRif fields. Those fields must therefore be
	 * assigned before it is called.
	 */
	public TariffeBuilder(final int anno, final Month mese, final TipoCalcolo tipo,
			final Destinatari destinatari, final Set<String> podSet,
			final MappaContratti contratti, final Map<String, Multipunto> multiPodMap,
			final MisureDao misureDao, final PrebillingConfiguration configuration,
			final TalkManager talkManager, final ServiceStatus status, final int annoStart,
			final Month meseStart, final int annoRif, final Month meseRif,
			final boolean scivoloEnabled, final boolean scivoloForced, final String onlyPod,
			final TipoTrattamento onlyTipoTrattamento, final boolean ricalcolo,
			final boolean bloccoIndice) throws CalendarNotFoundException {
		super();
		this.anno = anno;
		this.mese = mese;
		this.tipo = tipo;
		this.destinatari = destinatari;
		this.podSet = podSet;
		this.contratti = contratti;
		this.misureDao = misureDao;
		this.configuration = configuration;
		this.talkManager = talkManager;
		this.status = status;
		this.tariffe = new BasicListMap<>();
		this.meseStart = meseStart;
		this.annoStart = annoStart;
		this.annoRif = annoRif;
		this.meseRif = meseRif;
		this.scivoloEnabled = scivoloEnabled;
		this.scivoloForced = scivoloForced;
		this.onlyPod = onlyPod;
		this.onlyTipoTrattamento = onlyTipoTrattamento;
		// The batch limits come from configuration once; maxBatches applies only when the computed
		// month is the requested one, and batchAggregate sets how many batches go into one commit.
		this.maxBatches = configuration.getMaxBatches();
		this.ricalcolo = ricalcolo;
		this.batchCommit = this.configuration.isBatchCommit();
		this.batchAggregate = this.configuration.getBatchAggregation();
		this.multiPodMap = multiPodMap;
		this.bloccoIndice = bloccoIndice;
		// Loads the average reference prices for this month; getPrezzoMedioContratto reads them
		// for non-CMC offers in checkIndiciDefault.
		this.prezziMedi = new PrezziMedi("E", anno, mese, misureDao);
		// Builds mappaMultiConsumi before any contract is processed, because handleSentences and
		// addTariffe read it for every batch.
		fillConsumiCumulativi();
		this.orePicco = this.misureDao.getOrePicco(anno, mese);
		this.valoriPicco = this.misureDao.getValoriPicco();
	}

	public ListMap<String, TariffaMultiApplicazione> buildTariffe() throws CalendarNotFoundException,
			InconsistentOptionException {
		// The maxBatches cut-off applies only when anno/mese is the requested reference month; for
		// other months every company is processed.
		final boolean requestedMonth = annoRif == anno && meseRif == mese;
		batchCount = 0;
		for (final Map.Entry<String, ContrattiPodList> entry : contratti.entrySet()) {
			elaboraContrattiAzienda(entry);
			// The check runs after a whole company, so more than maxBatches batches can be
			// processed. For example, with maxBatches 5 a company that takes the count from 4 to 9
			// is finished before the loop stops.
			if (batchCount > maxBatches && requestedMonth) {
				break;
			}
		}
		// Commits the batches left after the last full group. Example: batchAggregate 3 and
		// batchCount 7 means commits 1 and 2 were made after batches 3 and 6, so the seventh batch
		// is committed here as number 7/3+1 = 3.
		if (batchCommit && batchCount % batchAggregate != 0) {
			commitTariffeBatch(batchCount / batchAggregate + 1);
		}
		return tariffe;
	}

	private void elaboraContrattiAzienda(final Map.Entry<String, ContrattiPodList> entry)
			throws CalendarNotFoundException, InconsistentOptionException {
		final String reseller = entry.getKey();
		final ContrattiPodList contrattiAzienda = entry.getValue();
		final String className = getClass().getSimpleName();
		// The context string labels later log and error output with the company being processed.
		PrebillingContext.setContext(className, new StringBuilder("azienda: ").append(
				reseller).toString());
		final Logger logger = status.getLogger();
		final String message = new StringBuilder("azienda ").append(reseller).append(" - ").append(
				contrattiAzienda.size()).append(" contratti").toString();
		if (configuration.isLogMemory())
			MemoryTools.logMemory(logger, message);
		else
			logger.info(message);
		final Set<String> erroriTariffe = status.getErroriTariffe();
		elaboraContrattiAzienda(reseller, contrattiAzienda, erroriTariffe);
	}

	/**
	 * Accumulates the company's contracts one POD list at a time, so all contracts of a POD always
	 * land in the same batch. A batch is processed as soon as the combined size of the direct and
	 * scivolo lists exceeds the configured batch size. Example: with size 100 and three contracts
	 * per POD, the batch is flushed at 102 contracts.
	 */
	private void elaboraContrattiAzienda(final String reseller,
			final ContrattiPodList contrattiReseller, final Set<String> errori)
			throws CalendarNotFoundException, InconsistentOptionException {
		List<ContrattoEle> contrattiBatch, candidatiScivoloBatch;
		contrattiBatch = new ArrayList<>();
		candidatiScivoloBatch = new ArrayList<>();
		for (final List<ContrattoEle> contrattiPod : contrattiReseller) {
			add(contrattiBatch, candidatiScivoloBatch, contrattiPod);
			// elaboraContrattiPod clears both lists when it ends, so the next POD lists start a
			// new batch.
			if (contrattiBatch.size() + candidatiScivoloBatch.size() > configuration.getContrattiBatchSize())
				elaboraContrattiPod(reseller, contrattiBatch, candidatiScivoloBatch, errori);
		}
		// Flushes the remainder smaller than the batch size; nothing is done when both lists are
		// empty.
		if (!contrattiBatch.isEmpty() || !candidatiScivoloBatch.isEmpty()) {
			elaboraContrattiPod(reseller, contrattiBatch, candidatiScivoloBatch, errori);
		}
	}

	/**
	 * Sorts one POD's contracts into the direct batch or the scivolo candidates. A contract with
	 * tipoApplicazione 0 only produces a user message and is dropped. The direct batch takes
	 * contracts whose POD is selected: the pod set is empty (all selected), the set contains it,
	 * or it equals onlyPod. Any other contract is a scivolo candidate only when scivoloEnabled,
	 * and is dropped otherwise.
	 */
	private void add(final List<ContrattoEle> contrattiBatch,
			final List<ContrattoEle> candidatiScivoloBatch,
			final List<ContrattoEle> contrattiPod) {
		for (final ContrattoEle contratto : contrattiPod) {
			final String codicePod = contratto.getCodice();
			if (contratto.getTipoApplicazione() == 0) {
				final Sentence sentence = new Message("compute.tariffe", "cctarif.zero");
				sentence.addParam(codicePod);
				sentence.addParam(new StringBuilder().append(anno).append("/").append(
						mese.name()).toString());
				talkManager.addSentence(sentence);
			} else if (podSet.isEmpty() || podSet.contains(codicePod)
					|| onlyPod.equals(codicePod)) {
				contrattiBatch.add(contratto);
			} else {
				if (scivoloEnabled) {
					candidatiScivoloBatch.add(contratto);
				}
			}
		}
	}

	/**
	 * Collects the distinct POD codes of the given contracts with CodicePodExtractor.
	 */
	private static Set<String> buildPodBatch(final List<ContrattoEle> contrattiPod) {
		final KeyExtractor<String, ContrattoEle> extractor = new CodicePodExtractor();
		final Set<String> podBatch = new HashSet<>();
		StructuresHelper.buildCollection(podBatch, contrattiPod, extractor);
		return podBatch;
	}

	/**
	 * Processes one batch. Scivolo candidates whose POD already has tariffs for the month are
	 * dropped, and the rest join the batch. PDO measures are loaded for the month and PNO measures
	 * for the annoStart/meseStart to annoRif/meseRif range. Then each group of contracts returned
	 * by SublistIterator is computed. A group in which no contract returned an active state gets
	 * its measures suspended as POD_NOTACTIVE. The batch lists are cleared at the end, and a
	 * commit follows when the batch count reaches a multiple of batchAggregate.
	 */
	private void elaboraContrattiPod(final String reseller,
			final List<ContrattoEle> contrattiBatch,
			final List<ContrattoEle> candidatiScivoloBatch, final Set<String> errori)
			throws CalendarNotFoundException, InconsistentOptionException {
		final DateFormat dateFormat = CommonHelper.getStandardDateFormat();
		batchCount++;
		final Logger logger = status.getLogger();
		// The count is raised before any work, so an empty batch still counts towards maxBatches
		// and the commit numbering.
		if (!candidatiScivoloBatch.isEmpty()) {
			final Set<String> podCandidatiScivoloBatch = buildPodBatch(candidatiScivoloBatch);
			final Set<String> podTariffeCalcolate = misureDao.getPodTariffeElaborate(
					podCandidatiScivoloBatch, anno, mese, destinatari);
			// Only candidates whose POD is not in podTariffeCalcolate are added, so a scivolo
			// tariff never overwrites a tariff already elaborated for this month.
			completeBatch(contrattiBatch, candidatiScivoloBatch, podTariffeCalcolate);
		}
		if (!contrattiBatch.isEmpty()) {
			// Multipoint group messages are published here, before this batch's measures are
			// processed.
			handleSentences(contrattiBatch);
			final Set<String> podBatch = buildPodBatch(contrattiBatch);
			final ListMap<String, Pdo> pdoMap = misureDao.getPdoTariffe(destinatari,
					podBatch, anno, mese);
			final ListMap<String, Mno> pnoMap = misureDao.getPnoTariffe(destinatari,
					podBatch, annoStart, meseStart, annoRif, meseRif);
			final String infoMessage = new StringBuilder("azienda ").append(reseller).append(
					" anno ").append(anno).append(" mese ").append(mese.getIndex()).append(
					" batch ").append(contrattiBatch.size()).append(" scivolo ").append(
					candidatiScivoloBatch.size()).append(" count ").append(batchCount).append(
					" pno ").append(pnoMap.size()).append(" pdo ").append(pdoMap.size()).toString();
			if (configuration.isLogMemory())
				MemoryTools.logMemory(logger, infoMessage);
			else
				logger.info(infoMessage);
			// Builds the half-open interval from the first day of the month to the first day of
			// the next month, used for scivolo tariffs and as the default end date.
			final PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
			final Date inizioMese = calendar.getDate();
			calendar.addMesi(1);
			final Date inizioMeseSucc = calendar.getDate();
			final Set<String> podDaElaborare = buildPodBatch(contrattiBatch);
			// The same query as for the candidates, now on the completed batch; a POD found here
			// gets its new tariff flagged as a rettifica.
			final Set<String> podTariffeCalcolate = misureDao.getPodTariffeElaborate(
					podDaElaborare, anno, mese, destinatari);
			// per ciascun pod vale l'ultimo stato calcolo attivo
			StatoCalcoloPod statoCalcolo = null;
			final String className = getClass().getSimpleName();
			final SublistIterator<String, ContrattoEle> podListIterator = new SublistIterator<>(
					contrattiBatch);
			while (podListIterator.hasNext()) {
				final Iterator<ContrattoEle> podIterator = podListIterator.next();
				// Each group starts from OK. Within the group the state moves to the result of a
				// contract only when that result is active, so later contracts see the last active
				// state.
				statoCalcolo = StatoCalcoloPod.OK;
				String codicePod = null;
				boolean active = false;
				while (podIterator.hasNext()) {
					final ContrattoEle contratto = podIterator.next();
					codicePod = contratto.getCodice();
					final String context = new StringBuilder(String.valueOf(codicePod)).append(" - ").append(
							dateFormat.format(inizioMese)).toString();
					PrebillingContext.setContext(className, context);
					final StatoCalcoloPod newStatoCalcolo = elaboraContratto(inizioMese,
							inizioMeseSucc, pdoMap, pnoMap, reseller, contratto,
							podTariffeCalcolate, errori, contrattiBatch, statoCalcolo);
					if (newStatoCalcolo.isActive()) {
						active = true;
						statoCalcolo = newStatoCalcolo;
					}
				}
				// codicePod is the code of the last contract read in the group; it stays null only
				// for an empty group, and then no suspension is recorded.
				if (!active && codicePod != null) {
					final Pdo pdo = getMisura(codicePod, pdoMap);
					final ErroriElaborazione errore = ErroriElaborazione.POD_NOTACTIVE;
					final String message = errore.getMessage();
					final Sentence sentence = new Message("compute.tariffe", message);
					sentence.addParam(codicePod);
					sentence.addParam(new StringBuilder().append(anno).append("/").append(
							mese.getIndex()).toString());
					talkManager.addSentence(sentence);
					final String descrizione = talkManager.getMessage(sentence);
					// Both the month's PDO and all PNO measures of the POD are marked suspended
					// with the POD_NOTACTIVE message.
					final MisureHandler<Pdo> pdoRfoHandler = new PdoRfoSospesiHandler(
							status, destinatari, errore, descrizione);
					handlePdoRfo(pdoRfoHandler, pdo, reseller);
					final MisureHandler<Mno> mnoHandler = new MnoSospesiHandler(status,
							destinatari, errore, descrizione, anno, mese);
					final List<Mno> mnoList = pnoMap.get(codicePod);
					handleMno(mnoList, mnoHandler);
				}
			}
		}
		final String message = new StringBuilder().append(contrattiBatch.size()).append(
				" contratti elaborati per azienda ").append(reseller).toString();
		if (configuration.isLogMemory())
			MemoryTools.logMemory(logger, message);
		else
			logger.info(message);
		// Clearing the lists lets the caller keep filling the same objects for the next batch.
		contrattiBatch.clear();
		candidatiScivoloBatch.clear();
		// Commit number is batches/batchAggregate: with batchAggregate 3, batches 3, 6 and 9
		// commit as 1, 2 and 3.
		if (batchCommit && batchCount % batchAggregate == 0) {
			commitTariffeBatch(batchCount / batchAggregate);
		}
	}

	/**
	 * Exports the tariffs accumulated so far and starts an empty map. The order matters: the
	 * tariffs are handed to destinatari before the export and stato strategies run. The batch
	 * state in status is reset, and the new empty map is registered again so that later exports
	 * see it. The output files are copied last. The commit count is then moved one ahead, so
	 * anything written after this commit carries the next number.
	 */
	private void commitTariffeBatch(final int commitCount) {
		status.setCommitCount(commitCount);
		destinatari.setTariffe(status, tariffe);
		final boolean requestedMonth = annoRif == anno && meseRif == mese;
		// For the requested month the export has no upper date; for any other month it is limited
		// to the month's end date.
		final Date dataMax = requestedMonth ? null : CalendarTools.getEndDate(anno,
				mese);
		final ServiceStrategy exportTariffeStrategy = destinatari.getExportTariffeStrategy(
				false, anno, mese, dataMax, tipo, configuration, talkManager);
		exportTariffeStrategy.execute(status);
		final RecordStatoTariffeStrategy recordStatoTariffeStrategy = new RecordStatoTariffeStrategy(
				misureDao, talkManager);
		recordStatoTariffeStrategy.execute(status);
		status.resetTariffeBatch();
		tariffe = new BasicListMap<>();
		destinatari.setTariffe(status, tariffe);
		final FileCopyStrategy fileCopyStrategy = new FileCopyStrategy(
				Funzionalita.TARIFFE, configuration, talkManager);
		fileCopyStrategy.execute(status);

		status.setCommitCount(commitCount + 1);
	}

	/**
	 * Moves into the batch each scivolo candidate whose POD has no tariffs elaborated for the
	 * month; candidates whose POD is in the set are left out.
	 */
	private static void completeBatch(final List<ContrattoEle> contrattiBatch,
			final List<ContrattoEle> candidatiScivoloBatch,
			final Set<String> podTariffeCalcolate) {
		for (final ContrattoEle contratto : candidatiScivoloBatch) {
			final String codicePod = contratto.getCodice();
			if (!podTariffeCalcolate.contains(codicePod)) {
				contrattiBatch.add(contratto);
			}
		}
	}

	/**
	 * Dispatches one contract by the flat type of its application. Spread contracts only mark the
	 * PDO as elaborated with an empty message and produce no tariff. Fixing-swap contracts are
	 * skipped here and keep the incoming state. Every other contract goes to addTariffe if
	 * TariffeCommonHelper.checkTrattamento accepts it for the month, and returns NOT_ACTIVE
	 * otherwise.
	 */
	private StatoCalcoloPod elaboraContratto(final Date inizioMese,
			final Date inizioMeseSucc, final ListMap<String, Pdo> pdoMap,
			final ListMap<String, Mno> pnoMap, final String azienda,
			final ContrattoEle contratto, final Set<String> podTariffeCalcolate,
			final Set<String> errori, final List<ContrattoEle> contrattiBatch,
			final StatoCalcoloPod statoCalcolo) throws CalendarNotFoundException,
			InconsistentOptionException {
		final String codicePod = contratto.getCodice();
		final Applicazione applicazione = status.getApplicazione(contratto);
		final TipoFlat tipoFlat = applicazione.getTipoFlat();
		StatoCalcoloPod newStatoCalcolo = statoCalcolo;
		// For spread contracts the incoming state is returned unchanged, so a group made only of
		// them is reported as not active when it started from OK.
		if (tipoFlat.isSpread()) {
			final Pdo pdo = getMisura(codicePod, pdoMap);
			final MisureHandler<Pdo> handler = new PdoRfoElaboratiHandler(status,
					destinatari, "");
			handlePdoRfo(handler, pdo, azienda);
		} else if (!tipoFlat.isFixingSwap()) {
			final SafeMap<String, Offerta> offerte = status.getOfferte();
			final MappaIndici mappaIndici = status.getMappaIndici();
			if (TariffeCommonHelper.checkTrattamento(contratto, anno, mese, applicazione, onlyTipoTrattamento)) {
				final TipoProfilo tipoProfilo = applicazione.getTipoProfilo();
				newStatoCalcolo = addTariffe(inizioMese, inizioMeseSucc, offerte, mappaIndici,
						contratto, tipoFlat, tipoProfilo, pdoMap, pnoMap, podTariffeCalcolate,
						errori, contrattiBatch, statoCalcolo);
			} else {
				newStatoCalcolo = StatoCalcoloPod.NOT_ACTIVE;
			}
		}
		return newStatoCalcolo;
	}

	/**
	 * Publishes the deferred messages of the multipoint groups. PODs whose contracts in this batch
	 * are all fixing-swap are passed to fixSentences. Several PODs of one group map to the same
	 * RilMeseTot, so values() visits that object once per POD.
	 */
	private void handleSentences(final List<ContrattoEle> contrattiBatch) {
		final Set<String> onlyFixingSwap = buildOnlyFixingSwap(contrattiBatch);
		for (final RilMeseTot rilMeseTot : mappaMultiConsumi.values()) {
			final List<Sentence> sentences = rilMeseTot.fixSentences(onlyFixingSwap);
			talkManager.addSentences(sentences);
			sentences.clear();
		}
	}

	/**
	 * Collects the PODs of the batch whose contract groups contain only fixing-swap contracts.
	 */
	private Set<String> buildOnlyFixingSwap(final List<ContrattoEle> contrattiBatch) {
		final Set<String> onlyFixingSwap = new HashSet<>();
		final SublistIterator<String, ContrattoEle> podListIterator = new SublistIterator<>(
				contrattiBatch);
		while (podListIterator.hasNext()) {
			final Iterator<ContrattoEle> contrattiPod = podListIterator.next();
			final String codicePod = podOnlyFixingSwap(contrattiPod);
			if (codicePod != null) {
				onlyFixingSwap.add(codicePod);
			}
		}
		return onlyFixingSwap;
	}

	/**
	 * Returns the POD code only if every contract read is fixing-swap. It returns null as soon as
	 * one is not, and also for an empty iterator. Stopping early leaves the rest of the iterator
	 * unread.
	 */
	private String podOnlyFixingSwap(final Iterator<ContrattoEle> contrattiPod) {
		String codicePod = null;
		while (contrattiPod.hasNext()) {
			final ContrattoEle contratto = contrattiPod.next();
			codicePod = contratto.getCodice();
			final Applicazione applicazione = status.getApplicazione(contratto);
			final TipoFlat tipoFlat = applicazione.getTipoFlat();
			if (!tipoFlat.isFixingSwap()) {
				codicePod = null;
				break;
			}
		}
		return codicePod;
	}

	/**
	 * Builds the tariff of one contract and marks its measures. The contract is recomputed only in
	 * these cases: onlyPod is set, a recalculation is requested, no PDO and no PNO exist, or some
	 * existing measure is not yet elaborated. Otherwise the incoming state is returned untouched.
	 * Each error type caught below produces a deduplicated user message and suspends the PDO and
	 * PNO measures with its error code. The returned state can be changed by the error paths:
	 * BLOCKED, FORCED, or the state carried by the exception.
	 */
	private StatoCalcoloPod addTariffe(final Date inizioMese, final Date inizioMeseSucc,
			final SafeMap<String, Offerta> offerte, final MappaIndici mappaIndici,
			final ContrattoEle contratto, final TipoFlat tipoFlat, final TipoProfilo tipoProfilo,
			final ListMap<String, Pdo> pdoMap, final ListMap<String, Mno> pnoMap,
			final Set<String> podTariffeCalcolate, final Set<String> errori,
			final List<ContrattoEle> contrattiBatch, final StatoCalcoloPod statoCalcolo)
			throws CalendarNotFoundException, InconsistentOptionException {

		final String codIndiceEnergetico = contratto.getCodIndiceEnergetico();
		final String codicePod = contratto.getCodice();
		final String codiceOfferta = contratto.getCodiceOfferta();
		final String azienda = contratto.getReseller();
		// rowEnd completes the "pod;message;company;year;month;" key used to deduplicate errors in
		// the errori set.
		final String rowEnd = new StringBuilder(String.valueOf(azienda)).append(";").append(anno).append(
				";").append(mese.getIndex()).append(";").toString();
		final Pdo pdo = getMisura(codicePod, pdoMap);
		StatoCalcoloPod newStatoCalcolo = statoCalcolo;
		List<Mno> mnoList = pnoMap.get(codicePod);
		// A null list means the POD has no PNO measures in the loaded range; that case is told
		// apart from an empty list further on.
		if (!StringUtils.isEmpty(onlyPod) || ricalcolo
				|| (pdo == null && mnoList == null)
				|| (pdo != null && !destinatari.isElaborato(pdo))
				|| (mnoList != null && !destinatari.isElaborati(mnoList))) {
			final EleTipoProfiloVisitor tipoProfiloVisitor = new EleTipoProfiloVisitor(anno);
			tipoProfilo.accept(tipoProfiloVisitor);
			final EleProfiler profiler = tipoProfiloVisitor.getProfiler();
			// The outer try covers getCoeffPerdite and the exceptions not handled by the inner
			// try: MissingCoeffPerditeException, IncoherentKException, InvalidSegnantiException
			// and InconsistentOptionException. The DataNotFoundException handler here catches
			// those raised before the inner try starts.
			try {
				final double coeffPerdite = TariffeHelper.getCoeffPerdite(contratto,
					inizioMese, status);
				// The inner handlers get both the exceptions thrown directly and those rethrown by
				// the curve-building try once it has set the returned state.
				try {
					checkValidity(contratto);
					final double coeffUM = configuration.getCoeffUMPrezzi();
					final double[] prezziDefault = contratto.getPrezziDefault();
					final double qtConFla = contratto.getQtConFla();
					final double consumoFlatOra = profiler.getConsumoFlatOra(qtConFla);
					// The new tariff is a rettifica when the POD already had tariffs elaborated
					// for this month.
					final boolean rettifica = podTariffeCalcolate.contains(codicePod);
					final Offerta offerta = offerte.get(codIndiceEnergetico);
					final boolean perdite = offerta.isCalcoloPerdite();
					TariffaMultiApplicazione tariffaMulti = null;
					String userMessage = "";
					// A forced state goes straight to the scivolo tariff, without loading curves
					// or indices. Such a tariff does not mark the measures elaborated further
					// down.
					if (statoCalcolo.isForced()) {
						tariffaMulti = eseguiScivolo(contratto, inizioMese, inizioMeseSucc,
								tipoFlat, coeffPerdite, coeffUM, consumoFlatOra, rettifica, perdite,
								offerte);
					} else if (statoCalcolo.isOk()) {
						// Runs only when the incoming state is OK. Any other non-forced state
						// leaves tariffaMulti null, so nothing is added for the contract.
						try {
							final CurvaIndiciMensile curvaIndici = mappaIndici.get(offerta,talkManager);
							// The returned message is passed to the elaborated handlers, so a
							// price inconsistency that does not block still appears on the
							// measures.
							userMessage = checkIndice(contratto, offerta, tipoFlat,
								curvaIndici, offerte, errori, rowEnd, coeffPerdite);
							final double kAttivaPod;
							final RilMese rilMesePod;
							// No PDO for the month: the curve must be rebuilt from readings or
							// from PNO measures, and the way depends on whether the contract is a
							// regime contract in this month.
							if (pdo == null) {
								if (contratto.isRegime(inizioMese)) {
									// A fixing-swap regime contract with scivolo enabled goes on
									// without its own curve; its tariff can then come only from
									// the group curve in mappaMultiConsumi.
									if (tipoFlat.isFixingSwap() && scivoloEnabled) {
										rilMesePod = null;
										kAttivaPod = 0.0;
									} else {
										// The null assignment before throwing keeps the PNO
										// handlers from touching these measures in the error
										// handler.
										if (mnoList == null || mnoList.isEmpty()) {
											mnoList = null;
											throw new InvalidCurvaRilevazioniException(inizioMese,
												true);
										}
										final Date inizioConsumi = ContrattiHelper.getInizioTariffa(contratto, anno,
											mese);
										final Date fineConsumi = ContrattiHelper.getFineTariffa(anno, mese,
											contratto);
										final Mno mno = mnoList.get(0);
										final String matricola = mno.getMatricolaAtt();
										kAttivaPod = TariffeHelper.getKa(mnoList).doubleValue();
										final String pivaDistr = mno.getPivaDistributore();
										final String codComIst = contratto.getCdComIst();
										final double[] attivaInziale = contratto.getAttiva();
										rilMesePod = new RilMese(codicePod, anno, mese, matricola);
				 						// The first 2G measure after the consumption period gives
				 						// the closing reading. The days between the day after the
				 						// last reading and that measure are built by
				 						// interpolation. Only those inside the consumption period
				 						// are kept.
				 						final List<Mno> misure = misureDao.getPdo2GRDaA(codicePod, fineConsumi, END_OF_TIME, destinatari, StrategyHelper.STATI_ALL);
				 						if (!misure.isEmpty()) {
				 							final Mno misura = misure.get(0);
				 							final Date dataMisura = misura.getDataMisura();
				 							final double[] attivaFinale = getAttivaFinale(codicePod, codiceOfferta, misura);
				 							final Date dataUltimaLettura = contratto.getDataUltimaLettura();
				 							// Interpolation starts the day after the last reading,
				 							// because that day's reading is already in
				 							// attivaInziale.
				 							final Date dateBefore = CalendarTools.nextDay(dataUltimaLettura);
				 							final List<RilGiorno> missingDays = ConsumiHelper.buildMissingDays(codicePod, dateBefore, attivaInziale, dataMisura, attivaFinale, pivaDistr, codComIst, kAttivaPod, status, configuration);
				 							for (final RilGiorno missingDay : missingDays) {
				 								final Date missingDate = missingDay.getDate();
				 								// The break assumes buildMissingDays returns days in
				 								// date order; days before inizioConsumi are skipped
				 								// and the first day past fineConsumi ends the copy.
				 								if (missingDate.after(fineConsumi)) {
				 									break;
				 								} else if (!missingDate.before(inizioConsumi)) {
				 									rilMesePod.add(missingDay);
				 								}
				 							}
				 						}
										// An empty curve happens when no later 2G measure exists
										// or no day fell in the period; it is reported as an
										// invalid regime curve.
										if (rilMesePod.isEmpty()) {
											mnoList = null;
											throw new InvalidCurvaRilevazioniException(inizioMese,
												true);
										}
									}
								} else {
									final Date inizioConsumi = ContrattiHelper.getInizioTariffa(contratto, anno,
										mese);
									final Date fineConsumi = ContrattiHelper.getFineTariffa(anno, mese, contratto);
									final boolean forfait = isForfait(mnoList);
									final boolean complessivo = configuration.isConsumoComplessivo();
									// With consumoComplessivo on, the curve comes from the
									// readings stored from inizioConsumi, reduced to one per date;
									// otherwise it comes from the PNO measures without VNO flows.
									// isForfait runs first and throws MisuraException if the
									// measures mix forfait and non-forfait.
									if (configuration.isConsumoComplessivo()) {
										final List<Lettura> letture = misureDao.getLetture(codicePod,
											inizioConsumi);
										final List<Lettura> letturaDataSingola = TariffeHelper.getRilevazioniDataSingola(letture);
										rilMesePod = TariffeHelper.buildRilmeseFromLetture(contratto, forfait,
											inizioConsumi, fineConsumi, letturaDataSingola,
											contrattiBatch, complessivo,status);
										kAttivaPod = TariffeHelper.getKa(letturaDataSingola).doubleValue();
									} else {
										// VNO flows are left out of the curve but still count for
										// the k factor, which is computed from the full mnoList.
										final List<Mno> mnoListNoVno = getMnoListNoVno(mnoList);
										rilMesePod = TariffeHelper.buildRilmeseFromLetture(contratto, forfait,
											inizioConsumi, fineConsumi, mnoListNoVno, contrattiBatch,
											complessivo,status);
										kAttivaPod = TariffeHelper.getKa(mnoList).doubleValue();
									}
								}
							} else {
								// With a PDO, its curve is used after fixMissingDays fills the
								// gaps of the consumption period, and k comes from the PDO.
								rilMesePod = pdo.getRilMese();
								final String pivaDistr = pdo.getPivaDistributore();
								final Date dataLetPre = contratto.getDataUltimaLettura();
								fixMissingDays(rilMesePod, contratto, pivaDistr, mnoList,
									dataLetPre);
								kAttivaPod = pdo.getKa();
							}
							// Only fixing contracts or fixing/fixing-swap flat types look up the
							// group curve; for all others rilMeseMulti is null and the own curve
							// is used.
							final RilMeseTot rilMeseMulti = contratto.isFixing()
									|| tipoFlat.isFixing() || tipoFlat.isFixingSwap() ? mappaMultiConsumi.get(codicePod)
									: null;
							// A tariff is built when the group curve exists with scivolo enabled,
							// or when an own curve exists and a group curve does not prevent it.
							// The group curve prevents it only if scivolo is disabled and the
							// group curve is flagged scivolo. If neither curve exists,
							// tariffaMulti stays null and nothing is added or marked.
							if ((rilMeseMulti != null && scivoloEnabled)
									|| (rilMesePod != null && (scivoloEnabled
											|| rilMeseMulti == null || !rilMeseMulti.isScivolo()))) {
								final RilMese rilMese;
								double kAttiva;
								final List<Mno> mnoTarList;
								final double consumoTotaleFixingSwap;
								final List<MultipuntoOption> opzioniFixingSwap;
								if (rilMeseMulti == null) {
									rilMese = rilMesePod;
									kAttiva = kAttivaPod;
									mnoTarList = mnoList;
									consumoTotaleFixingSwap = 0.0;
									opzioniFixingSwap = new ArrayList<>();
								} else {
									// The group curve is used with k 1.0 and no PNO list, together
									// with the group's fixing-swap total and options, which
									// getEmspread uses.
									rilMese = rilMeseMulti;
									kAttiva = 1.0;
									mnoTarList = new ArrayList<>();
									consumoTotaleFixingSwap = rilMeseMulti.getConsumoTotaleFixingSwap();
									opzioniFixingSwap = rilMeseMulti.getOpzioniFixingSwap();
								}
								final CalendarioFasceMensile calendarioFasce = getCalendarioFasce(contratto);
								final Date inizioContratto = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
								final double emspread = tipoFlat.getEmspread(contratto, consumoTotaleFixingSwap, opzioniFixingSwap);
								final double emspreneg = contratto.getEmspreneg();
								final double emtaruni = contratto.getEmtaruni();
								final boolean regime =  contratto.isRegime(inizioMese);
								// The accumulator for the calculation type is initialised with the
								// contract's own index curve and sets the tariff start date.
								// buildSubTariffe then initialises it again for each
								// sub-application.
								final TariffeAccumulator accumulator = tipo.getAccumulator(rilMese,
									calendarioFasce, coeffUM, inizioContratto, consumoFlatOra,
									kAttiva, prezziDefault, perdite, coeffPerdite, emtaruni, emspread,
									emspreneg, mnoTarList, regime);
								accumulator.init(curvaIndici);
								final Date tariffaStartDate = TariffeHelper.handleStartDate(inizioMese,
									inizioContratto, true, accumulator);
								// The end date is the first day of the next month, pulled back to
								// the suspension or end date of the contract when either is
								// earlier.
								final Date endDate = getEndDate(inizioMeseSucc, contratto);
								final List<TariffaApplicazione> subTariffe = new ArrayList<>();
								final boolean scivolo = buildSubTariffe(mappaIndici, inizioMese,
									endDate, contratto, offerte, accumulator, subTariffe);
								final boolean orario = offerta.isCalcoloOrario();
								tariffaMulti = new TariffaMultiApplicazione(contratto, tariffaStartDate,
									perdite, coeffPerdite, scivolo, rettifica, orario, subTariffe,
									codIndiceEnergetico);
								// A penalty is computed only when the measured quantity of the
								// sub-tariffs is zero. For a group curve the quantity is then
								// replaced by the POD's own measured quantity, so the penalty
								// check uses the sub-tariff value.
								if (tariffaMulti.getQtMisura() == 0.0) {
									final TariffaApplicazione penale = calcolaPenale(contratto,mappaIndici, offerte, coeffUM);
									if (penale != null) {
										final TariffaPenale tariffaPenale = new TariffaPenale(contratto,
											tariffaStartDate, perdite, coeffPerdite, false,
											rettifica, penale);
										tariffaMulti.setPenale(tariffaPenale);
									}
								}
								// With a group curve the tariff carries the POD's own quantity:
								// the sum of attiva times ka inside the contract period, or 0.0
								// when the POD has no curve.
								if (rilMeseMulti != null) {
									final double qtMisura = rilMesePod == null ? 0.0
											: getQtMisura(rilMesePod, contratto);
									tariffaMulti.setQtMisura(qtMisura);
								}
							}
						} catch (InvalidCurvaRilevazioniException | ConsumiException exc) {
							// With scivolo enabled, a missing curve is replaced by the scivolo
							// tariff and processing continues as if it had succeeded. With both
							// flags off, the exception's own state is recorded and the error goes
							// to the handler below. With only scivoloForced, the state is FORCED,
							// the scivolo tariff is stored, and the error is still raised so that
							// the measures are suspended.
							boolean forced = false;
							if (!scivoloEnabled) {
								if (!scivoloForced) {
									newStatoCalcolo = ((StatoCalcoloHandler) exc).getStatoCalcolo();
									throw exc;
								} else {
									forced = true;
									newStatoCalcolo = StatoCalcoloPod.FORCED;
								}
							}
							tariffaMulti = eseguiScivolo(contratto, inizioMese, inizioMeseSucc, tipoFlat,
								coeffPerdite, coeffUM, consumoFlatOra, rettifica, perdite, offerte);
							if (forced) {
								tariffe.add(azienda, tariffaMulti);
								throw exc;
							}
						} catch (IncoherentKException | SmisException | MisuraException
								| InvalidSegnantiException | InvalidCurvaIndiciException
								| DataNotFoundException | InconsistentOptionException exc) {
							// These errors always reach the handlers after the state is set. Only
							// scivoloForced without bloccoIndice stores a scivolo tariff and marks
							// FORCED; otherwise the contract is BLOCKED.
							if (!scivoloForced || bloccoIndice) {
								newStatoCalcolo = StatoCalcoloPod.BLOCKED;
							} else {
								newStatoCalcolo = StatoCalcoloPod.FORCED;
								tariffaMulti = eseguiScivolo(contratto, inizioMese, inizioMeseSucc,
									tipoFlat, coeffPerdite, coeffUM, consumoFlatOra, rettifica, perdite,
									offerte);
								tariffe.add(azienda, tariffaMulti);
							}
							throw exc;
						}
					}
					// tariffaMulti is null when the incoming state was neither OK nor forced, or
					// when no usable curve existed; nothing is then stored or marked.
					if (tariffaMulti != null) {
						tariffe.add(azienda, tariffaMulti);
						// Measures are marked elaborated only for a computed tariff; a scivolo
						// tariff produced because of a forced state leaves them as they are.
						if (!statoCalcolo.isForced()) {
							final MisureHandler<Pdo> pdoRfoHandler = new PdoRfoElaboratiHandler(
								status, destinatari, userMessage);
							handlePdoRfo(pdoRfoHandler, pdo, azienda);
							final MisureHandler<Mno> mnoHandler = new MnoElaboratiHandler(status,
								destinatari, anno, mese, userMessage);
							handleMno(mnoList, mnoHandler);
						}
					}
				} catch (final InvalidValidityException exc) {
					// The validity error names the key, the validity date and the start date; the
					// sentence is shown only the first time its pod, message and rowEnd key enters
					// errori.
					final String message = exc.getMessage();
					final Message sentence = new Message("compute.tariffe", message);
					sentence.addParam(exc.getKey());
					final DateFormat dataFormat = CommonHelper.getDataFormat();
					sentence.addParam(dataFormat.format(exc.getValidityDate()));
					sentence.addParam(dataFormat.format(exc.getBeginDate()));
					final String userMessage = talkManager.getMessage(sentence);
					if (errori.add(new StringBuilder(String.valueOf(codicePod)).append(";").append(userMessage).append(
						";").append(rowEnd).toString())) {
						talkManager.addSentence(sentence);
					}
					final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
					final MisureHandler<Pdo> handler = new PdoRfoSospesiHandler(status,
						destinatari, errore, userMessage);
					handlePdoRfo(handler, pdo, azienda);
					final MisureHandler<Mno> mnoHandler = new MnoSospesiHandler(status,			
						destinatari, errore, userMessage, anno, mese);
					handleMno(mnoList, mnoHandler);
				} catch (final InvalidCurvaIndiciException exc) {
					final String message = exc.getMessage();
					final Message sentence = new Message("compute.tariffe", message);
					sentence.addParam(codicePod);
					final String userMessage = talkManager.getMessage(sentence);
					if (errori.add(new StringBuilder(String.valueOf(codicePod)).append(";").append(userMessage).append(
						";").append(rowEnd).toString())) {
						talkManager.addSentence(sentence);
					}
					final ErroriElaborazione errore = ErroriElaborazione.CURVAINDICI_NOTVALID;
					final MisureHandler<Pdo> handler = new PdoRfoSospesiHandler(status,
						destinatari, errore, userMessage);
					handlePdoRfo(handler, pdo, azienda);
					final MisureHandler<Mno> mnoHandler = new MnoSospesiHandler(status,
						destinatari, errore, userMessage, anno, mese);
					handleMno(mnoList, mnoHandler);
				} catch (final InvalidCurvaRilevazioniException exc) {
					// An unknown date is shown as "sconosciuta" and regime curves get a " (a
					// regime)" suffix; the alert-danger style marks the sentence as severe.
					final String message = exc.getMessage();
					final Date date = exc.getDate();
					final Message sentence = new Message("compute.tariffe", message);
					sentence.addParam(codicePod);
					String formattedDate = date == null ? "sconosciuta" : CommonHelper.getDataFormat().format(
						date);
					if (exc.isRegime()) {
						formattedDate = new StringBuilder(String.valueOf(formattedDate)).append(" (a regime)").toString();
					}
					sentence.addParam(formattedDate);
					sentence.setCss("alert-danger");
					final String userMessage = talkManager.getMessage(sentence);
					if (errori.add(new StringBuilder(String.valueOf(codicePod)).append(";").append(userMessage).append(
						";").append(rowEnd).toString())) {
						talkManager.addSentence(sentence);
					}
					final ErroriElaborazione errore = ErroriElaborazione.CURVA_NOTVALID;
					final MisureHandler<Pdo> handler = new PdoRfoSospesiHandler(status,
						destinatari, errore, userMessage);
					handlePdoRfo(handler, pdo, azienda);
					final MisureHandler<Mno> mnoHandler = new MnoSospesiHandler(status,
						destinatari, errore, userMessage, anno, mese);
					handleMno(mnoList, mnoHandler);
				} catch (final MisuraException exc) {
					// Misura errors are always added to the talk manager, without the errori
					// deduplication used by the other handlers.
					final String message = exc.getMessage();
					final Message sentence = new Message("compute.tariffe", message);
					sentence.addParam(exc.getKey());
					final DateFormat dataFormat = CommonHelper.getDataFormat();
					sentence.addParam(dataFormat.format(exc.getData()));
					sentence.addParam(exc.getFlusso());
					talkManager.addSentence(sentence);
					final PrebillingError errore = exc.getErrore();
					final String userMessage = talkManager.getMessage(sentence);
					final MisureHandler<Pdo> handler = new PdoRfoSospesiHandler(status,
						destinatari, errore, userMessage);
					handlePdoRfo(handler, pdo, azienda);
					final MisureHandler<Mno> mnoHandler = new MnoSospesiHandler(status,
						destinatari, errore, userMessage, anno, mese);
					handleMno(mnoList, mnoHandler);
				} catch (final DataNotFoundException exc) {
					final String message = exc.getMessage();
					final Message sentence = new Message("compute.tariffe", message);
					final String key = exc.getKey();
					sentence.addParam(key);
					sentence.addParam(codicePod);
					final String userMessage = talkManager.getMessage(sentence);
					if (errori.add(new StringBuilder(String.valueOf(codicePod)).append(";").append(userMessage).append(
						";").append(rowEnd).toString())) {
						talkManager.addSentence(sentence);
					}
					final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
					final MisureHandler<Pdo> handler = new PdoRfoSospesiHandler(status,
						destinatari, errore, userMessage);
					handlePdoRfo(handler, pdo, azienda);
					final MisureHandler<Mno> mnoHandler = new MnoSospesiHandler(status,
						destinatari, errore, userMessage, anno, mese);
					handleMno(mnoList, mnoHandler);
					// Besides suspending the measures, all tariffs of this POD already stored for
					// the company are removed, including a scivolo tariff stored by the forced
					// path.
					remove(azienda, codicePod);
				} catch (final ConsumiException exc) {
					// The exception carries its own sentence parameters, which replace any set
					// here.
					final String message = exc.getMessage();
					final Message sentence = new Message("compute.tariffe", message);
					sentence.setParams(exc.getParams());
					final String userMessage = talkManager.getMessage(sentence);
					if (errori.add(new StringBuilder(String.valueOf(codicePod)).append(";").append(userMessage).append(
						";").append(rowEnd).toString())) {
						talkManager.addSentence(sentence);
					}
					final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
					final MisureHandler<Pdo> handler = new PdoRfoSospesiHandler(status,
						destinatari, errore, userMessage);
					handlePdoRfo(handler, pdo, azienda);
					final MisureHandler<Mno> mnoHandler = new MnoSospesiHandler(status,
						destinatari, errore, userMessage, anno, mese);
					handleMno(mnoList, mnoHandler);
				} catch (final SmisException exc) {
					final String message = exc.getMessage();
					final Message sentence = new Message("compute.tariffe", message);
					sentence.addParam(codicePod);
					final DateFormat dataFormat = CommonHelper.getDataFormat();
					final Date dataRilevazione = exc.getDataRilevazione();
					sentence.addParam(dataFormat.format(dataRilevazione));
					final String userMessage = talkManager.getMessage(sentence);
					if (errori.add(new StringBuilder(String.valueOf(codicePod)).append(";").append(userMessage).append(
						";").append(rowEnd).toString())) {
						talkManager.addSentence(sentence);
					}
					final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
					final MisureHandler<Pdo> handler = new PdoRfoSospesiHandler(status,
						destinatari, errore, userMessage);
					handlePdoRfo(handler, pdo, azienda);
					final MisureHandler<Mno> mnoHandler = new MnoSospesiHandler(status,
						destinatari, errore, userMessage, anno, mese);
					handleMno(mnoList, mnoHandler);
				} catch (final RoundingException exc) {
					// A rounding error is reported with the period and the calendar of the offer,
					// using the INCOMPATIBLE_CALENDAR code.
					final String calendarId = TariffeHelper.getCalendarId(codiceOfferta, status);
					final ErroriElaborazione errore = ErroriElaborazione.INCOMPATIBLE_CALENDAR;
					final String message = errore.getMessage();
					final Message sentence = new Message("compute.tariffe", message);
					final DateFormat dataFormat = CommonHelper.getDataFormat();
					sentence.addParam(dataFormat.format(exc.getStart()));
					sentence.addParam(dataFormat.format(exc.getEnd()));
					sentence.addParam(codicePod);
					sentence.addParam(calendarId);
					final String userMessage = talkManager.getMessage(sentence);
					if (errori.add(new StringBuilder(String.valueOf(codicePod)).append(";").append(userMessage).append(
						";").append(rowEnd).toString())) {
						talkManager.addSentence(sentence);
					}
					final MisureHandler<Pdo> handler = new PdoRfoSospesiHandler(status,
						destinatari, errore, userMessage);
					handlePdoRfo(handler, pdo, azienda);
					final MisureHandler<Mno> mnoHandler = new MnoSospesiHandler(status,
						destinatari, errore, userMessage, anno, mese);
					handleMno(mnoList, mnoHandler);
				}
			} catch (final DataNotFoundException exc) {
				// This handler covers a missing-data error raised before the inner try, such as
				// while reading the loss coefficient; unlike the inner handler it does not remove
				// stored tariffs.
				final String message = exc.getMessage();
				final Message sentence = new Message("compute.tariffe", message);
				final String key = exc.getKey();
				sentence.addParam(key);
				sentence.addParam(codicePod);
				final String userMessage = talkManager.getMessage(sentence);
				if (errori.add(new StringBuilder(String.valueOf(codicePod)).append(";").append(userMessage).append(
					";").append(rowEnd).toString())) {
					talkManager.addSentence(sentence);
				}
				final ErroriElaborazione errore = StrategyHelper.getErroreElaborazione(exc);
				final MisureHandler<Pdo> handler = new PdoRfoSospesiHandler(status,
					destinatari, errore, userMessage);
				handlePdoRfo(handler, pdo, azienda);
				final MisureHandler<Mno> mnoHandler = new MnoSospesiHandler(status,
					destinatari, errore, userMessage, anno, mese);
				handleMno(mnoList, mnoHandler);
			} catch (final MissingCoeffPerditeException exc) {
				// The loss coefficient error reports the date and level that had no value and is
				// coded MISSING_ALIQUOTA.
				final String message = exc.getMessage();
				final Date date = exc.getData();
				final int livello = exc.getLivello();
				final Message sentence = new Message("compute.tariffe", message);
				sentence.addParam(codicePod);
				final DateFormat dataFormat = CommonHelper.getDataFormat();
				sentence.addParam(dataFormat.format(date));
				sentence.addParam(String.valueOf(livello));
				final String userMessage = talkManager.getMessage(sentence);
				if (errori.add(new StringBuilder(String.valueOf(codicePod)).append(";").append(userMessage).append(
					";").append(rowEnd).toString())) {
					talkManager.addSentence(sentence);
				}
				final ErroriElaborazione errore = ErroriElaborazione.MISSING_ALIQUOTA;
				final MisureHandler<Pdo> handler = new PdoRfoSospesiHandler(status,
					destinatari, errore, userMessage);
				handlePdoRfo(handler, pdo, azienda);
				final MisureHandler<Mno> mnoHandler = new MnoSospesiHandler(status,
					destinatari, errore, userMessage, anno, mese);
				handleMno(mnoList, mnoHandler);
			} catch (final IncoherentKException exc) {
				// The incoherent k message uses the fixed key "incoherent.k" with the POD and the
				// date of the error.
				final Message sentence = new Message("compute.tariffe", "incoherent.k");
				sentence.addParam(codicePod);
				final Date data = exc.getData();
				final DateFormat dataFormat = CommonHelper.getDataFormat();
				sentence.addParam(dataFormat.format(data));
				final String userMessage = talkManager.getMessage(sentence);
				if (errori.add(new StringBuilder(String.valueOf(codicePod)).append(";").append(userMessage).append(
					";").append(rowEnd).toString())) {
					talkManager.addSentence(sentence);
				}
				final ErroriElaborazione errore = ErroriElaborazione.INCOHERENT_K;
				final MisureHandler<Pdo> handler = new PdoRfoSospesiHandler(status,
					destinatari, errore, userMessage);
				handlePdoRfo(handler, pdo, azienda);
				final MisureHandler<Mno> mnoHandler = new MnoSospesiHandler(status,
					destinatari, errore, userMessage, anno, mese);
				handleMno(mnoList, mnoHandler);
			} catch (final InvalidSegnantiException exc) {
				final String message = exc.getMessage();
				final Message sentence = new Message("compute.tariffe", message);
				sentence.addParam(codicePod);
				final DateFormat dataFormat = CommonHelper.getDataFormat();
				final Date dataIniziale = exc.getDataIniziale();
				sentence.addParam(dataFormat.format(dataIniziale));
				final Date dataFinale = exc.getDataFinale();
				sentence.addParam(dataFormat.format(dataFinale));
				final String userMessage = talkManager.getMessage(sentence);
				if (errori.add(new StringBuilder(String.valueOf(codicePod)).append(";").append(userMessage).append(
					";").append(rowEnd).toString())) {
					talkManager.addSentence(sentence);
				}
				// Invalid readings are suspended with the same INCOHERENT_K code as an incoherent
				// k.
				final ErroriElaborazione errore = ErroriElaborazione.INCOHERENT_K;
				final MisureHandler<Pdo> handler = new PdoRfoSospesiHandler(status,
					destinatari, errore, userMessage);
				handlePdoRfo(handler, pdo, azienda);
				final MisureHandler<Mno> mnoHandler = new MnoSospesiHandler(status,
					destinatari, errore, userMessage, anno, mese);
				handleMno(mnoList, mnoHandler);
			} catch (final InconsistentOptionException exc) {
				// The exception already holds its user message, so no sentence is built; after
				// suspending the measures it propagates out of the method only when bloccoIndice
				// is set.
				final PrebillingError errore = exc.getErrore();
				final String userMessage = exc.getUserMessage();
				final MisureHandler<Pdo> handler = new PdoRfoSospesiHandler(status,
					destinatari, errore, userMessage);
				handlePdoRfo(handler, pdo, azienda);
				final MisureHandler<Mno> mnoHandler = new MnoSospesiHandler(status,
					destinatari, errore, userMessage, anno, mese);
				handleMno(mnoList, mnoHandler);
				if (bloccoIndice) {
					throw exc;
				}
			}
		}
		return newStatoCalcolo;
	}

	/**
	 * Returns the active readings of the 2G measure, reduced band by band by the consumption
	 * recorded on dataMisura in the measure's first PDO. Example: band F1 reading 1200 with 15
	 * consumed that day in F1 gives 1185.
	 */
	public double[] getAttivaFinale(final String codicePod,
			final String codiceOfferta, final Mno misura) throws DataNotFoundException,
			CalendarNotFoundException {
		final double[] attivaFinale = misura.getAttiva();
		final Date dataMisura = misura.getDataMisura();
		final String id = misura.getFirstId();
		final Pdo firstPdo = misureDao.getPdo(id, talkManager);
		// Only the day equal to dataMisura changes the values; the subtraction runs once for each
		// such day found in the curve.
		for (final RilGiorno rilGiorno : firstPdo.getRilMese()) {
			final Date date = rilGiorno.getDate();
			if (date.equals(dataMisura)) {
				final double[] consumiAfter = ConsumiHelper.getConsumiAttivaFasce(rilGiorno, codicePod, codiceOfferta, status);
				for (final FasciaOraria fascia : FasciaOraria.values()) {
					final int index = fascia.ordinal();
					attivaFinale[index] -= consumiAfter[index];
				}
			}
		}
		return attivaFinale;
	}

	/**
	 * Checks the contract's index against a reference price only when price checking is enabled.
	 * Fixing-swap contracts go through checkIndiciFixingSwap and the others through
	 * checkIndiciDefault. The returned message is empty when no inconsistency was found.
	 */
	private String checkIndice(final ContrattoEle contratto, final Offerta offerta,
			final TipoFlat tipoFlat, final CurvaIndiciMensile curvaIndici,
			final SafeMap<String, Offerta> offerte, final Set<String> errori,
			final String rowEnd, final double coeffPerdite) throws DataNotFoundException,
			InconsistentOptionException {
		String userMessage = "";
		if (configuration.isCheckPrezzi()) {
			if (tipoFlat.isFixingSwap()) {
				userMessage = checkIndiciFixingSwap(anno, mese, contratto, offerta, curvaIndici,
					errori, rowEnd, coeffPerdite, bloccoIndice, orePicco, valoriPicco, talkManager, configuration);
			} else {
				userMessage = checkIndiciDefault(contratto, offerta, curvaIndici, offerte, errori,
					rowEnd, coeffPerdite);
			}
		}
		return userMessage;
	}

	/**
	 * Compares the monthly index average, converted by coeffUM, with either the CMC peak/off-peak
	 * hourly average or the contract's own average price. Example: index average 0.05 times
	 * coeffUM 1000 gives 50, and 10% losses raise it to 55. Against a reference of 54.8 with
	 * tolerance 0.5, the difference of 0.2 passes.
	 */
	@Deprecated
	private static String checkIndiciFixingSwap(final int anno, final Month mese,
			final ContrattoEle contratto, final Offerta offerta,
			final CurvaIndiciMensile curvaIndici, final Set<String> errori,
			final String rowEnd, final double coeffPerdite, final boolean bloccoIndice, final Set<Date> orePicco, 
			final List<ValorePicco> valoriPicco, final TalkManager talkManager, final PrebillingConfiguration configuration) throws InconsistentOptionException,
			DataNotFoundException {
		final Date inizioMese = CalendarTools.getDate(anno, mese, 1);
		final String codicePod = contratto.getCodice();
		final Date dtIndice = contratto.getDtindice();
		final String indice = offerta.getCodIndiceEnergetico();
		final int mercato = offerta.getMercato();
		final int zona = offerta.getZona();
		final String key = new StringBuilder(String.valueOf(indice)).append("/").append(mercato).append(
			"/").append(zona).toString();
		// The index date is checked first; its message is returned unless the later price
		// comparison produces a new one.
		String userMessage = checkDtIndice(codicePod, dtIndice, inizioMese, key, offerta,
			errori,	rowEnd, bloccoIndice, talkManager);
		final double coeffUM = configuration.getCoeffUMPrezzi();
		final double tolleranza = configuration.getTolleranzaPrezzi();
		double prezzoMedioIndice = curvaIndici.getPrezzoMedio() * coeffUM;
		final String riferimento;
		final double prezzoRiferimento;
		if (offerta.isCmc()) {
			riferimento = "picco/fpicco";
			prezzoRiferimento = getPrezzoMedioCMC(anno, mese, orePicco,
				valoriPicco);
		} else {
			riferimento = "scivolo";
			prezzoRiferimento = contratto.getPrezzoMedio();
			// A contract average below 1e-08 counts as zero and always blocks, whatever
			// bloccoIndice says.
			if (prezzoRiferimento < 1e-08) {
				final ErroriElaborazione errore = ErroriElaborazione.QTINDENE_ZERO;
				final String message = errore.getMessage();
				userMessage = handleInconsistentPrezzi(message, codicePod, key, dtIndice,
						inizioMese, Double.valueOf(0.0), Double.valueOf(0.0), "", "",
						errori, rowEnd, talkManager);
				throw new InconsistentOptionException(key, dtIndice, null, Double.valueOf(0.0),
						Double.valueOf(0.0), errore, userMessage);
			}
			if (offerta.isCalcoloPerdite()) {
				// Losses raise only the index side, and only for non-CMC offers; coeffPerdite is a
				// percentage.
				prezzoMedioIndice *= 1.0 + coeffPerdite / 100.0;
			}
		}
		if (Math.abs(prezzoRiferimento - prezzoMedioIndice) > tolleranza) {
			final ErroriElaborazione errore = ErroriElaborazione.INCONSISTENT_PREZZO_MEDIO;
			final String message = errore.getMessage();
			userMessage = handleInconsistentPrezzi(message, codicePod, key, dtIndice, inizioMese,
				Double.valueOf(prezzoMedioIndice), Double.valueOf(prezzoRiferimento),
				riferimento, "", errori, rowEnd, talkManager);
			// Without bloccoIndice the mismatch is only reported and the message returned.
			if (bloccoIndice) {
				throw new InconsistentOptionException(key, dtIndice, inizioMese,
					Double.valueOf(prezzoMedioIndice), Double.valueOf(prezzoRiferimento), 
					errore, userMessage);
			}
		}
		return userMessage;
	}

	/**
	 * For non-CMC offers the index date must be the first day of the month. A null date is coded
	 * MISSING_DTINDICE and any other date INCONSISTENT_DTINDICE. The method throws only when
	 * bloccoIndice is set, and otherwise returns the message.
	 */
	static String checkDtIndice(final String codicePod, final Date dtIndice, final Date inizioMese,
			final String key, final Offerta offerta, final Set<String> errori, final String rowEnd,
			final boolean bloccoIndice, final TalkManager talkManager) throws InconsistentOptionException {
		String userMessage = "";
		if (!inizioMese.equals(dtIndice) && !offerta.isCmc()) {
			final PrebillingError errore = dtIndice == null ? ErroriElaborazione.MISSING_DTINDICE
				: ErroriElaborazione.INCONSISTENT_DTINDICE;
			final String message = errore.getMessage();
			userMessage = handleInconsistentPrezzi(message, codicePod, key, dtIndice, inizioMese,
				Double.valueOf(0.0), Double.valueOf(0.0), "", "", errori, rowEnd, talkManager);
			if (bloccoIndice) {
				throw new InconsistentOptionException(key, dtIndice, inizioMese,
					Double.valueOf(0.0), Double.valueOf(0.0), errore, userMessage);
			}
		}
		return userMessage;
	}

	/**
	 * Same comparison as the fixing-swap check, but on the index unit: the reference is divided by
	 * coeffUM instead of the index being multiplied. Non-CMC offers use the reseller's average
	 * price for the offer's scivolo index. CMC offers use the peak/off-peak average.
	 */
	private String checkIndiciDefault(final ContrattoEle contratto, final Offerta offerta,
			final CurvaIndiciMensile curvaIndici, final SafeMap<String, Offerta> offerte,
			final Set<String> errori, final String rowEnd, final double coeffPerdite)
			throws DataNotFoundException, InconsistentOptionException {
		final Date inizioMese = CalendarTools.getDate(anno, mese, 1);
		final String reseller = destinatari.getAzienda(contratto);
		final String codIndEne = contratto.getCodIndiceEnergetico();
		final String codIndScivolo = getCodIndiceScivolo(offerte, codIndEne);
		final String codicePod = contratto.getCodice();
		final int mercato = offerta.getMercato();
		final int zona = offerta.getZona();
		String userMessage = "";
		double prezzoMedioIndice = curvaIndici.getPrezzoMedio();
		final String riferimento;
		final String codIndRiferimento;
		final double prezzoMedioRiferimento;
		if (offerta.isCmc()) {
			riferimento = "picco/fpicco";
			codIndRiferimento = codIndEne;
			// Example: an hourly CMC average of 60 with coeffUM 1000 becomes 0.06, comparable with
			// the index curve average.
			prezzoMedioRiferimento = getPrezzoMedioCMC(anno, mese, orePicco,
					valoriPicco) / configuration.getCoeffUMPrezzi();
		} else {
			riferimento = "scivolo";
			codIndRiferimento = codIndScivolo;
			prezzoMedioRiferimento = getPrezzoMedioContratto(codicePod, inizioMese,
					codIndScivolo, prezzoMedioIndice, reseller, errori, rowEnd);
			// The loss factor is applied after getPrezzoMedioContratto, so a fallback to the index
			// average can still differ from it by the loss share.
			if (offerta.isCalcoloPerdite()) {
				prezzoMedioIndice *= 1.0 + coeffPerdite / 100.0;
			}
		}
		final String codice = new StringBuilder(String.valueOf(codicePod)).append(" - ").append(codIndEne)
				.append("/").append(mercato).append("/").append(zona).toString();
		final double tolleranza = configuration.getTolleranzaPrezzi();
		// The message names the reference index used: the contract's own index for CMC and the
		// scivolo index otherwise.
		if (Math.abs(prezzoMedioRiferimento - prezzoMedioIndice) > tolleranza) {
			final PrebillingError errore = ErroriElaborazione.INCONSISTENT_PREZZO_MEDIO;
			final String message = errore.getMessage();
			userMessage = handleInconsistentPrezzi(message, codicePod, codIndRiferimento, inizioMese,
					null, Double.valueOf(prezzoMedioIndice), Double.valueOf(prezzoMedioRiferimento),
					riferimento, "", errori, rowEnd, talkManager);
			if (bloccoIndice) {
				throw new InconsistentOptionException(codice, inizioMese, null, 
					Double.valueOf(prezzoMedioIndice),
					Double.valueOf(prezzoMedioRiferimento), errore, userMessage);
			}
		}
		return userMessage;
	}

	/**
	 * Returns the average price of the scivolo index for the reseller, divided by coeffUM. If it
	 * is missing, a MISSING_DTINDICE message referring to PREZZI_SCIVOLO is recorded. With
	 * bloccoIndice the method then throws; otherwise it returns the unadjusted index average
	 * passed in.
	 */
	private double getPrezzoMedioContratto(final String codicePod, final Date inizioMese,
			final String codIndScivolo, double prezzoMedioIndice, final String reseller,
			final Set<String> errori, final String rowEnd) throws InconsistentOptionException {
		double prezzoMedioContratto;
		try {
			final double coeffUmPrezzi = configuration.getCoeffUMPrezzi();
			final ErroriElaborazione errore = ErroriElaborazione.PREZZO_SCIVOLO_NOTFOUND;
			prezzoMedioContratto = prezziMedi.getPrezzo(reseller, codIndScivolo, errore) / coeffUmPrezzi;
		} catch (final DataNotFoundException exc) {
			final String key = exc.getKey();
			final PrebillingError errore = ErroriElaborazione.MISSING_DTINDICE;
			final String message = errore.getMessage();
			final String userMessage = handleInconsistentPrezzi(message, codicePod, key, null,
					inizioMese, Double.valueOf(0.0), Double.valueOf(0.0), "", " in PREZZI_SCIVOLO",
					errori, rowEnd, talkManager);
			if (bloccoIndice) {
				throw new InconsistentOptionException(key, inizioMese, null,
						Double.valueOf(0.0), Double.valueOf(0.0), errore, userMessage);
			} else {
				prezzoMedioContratto = prezzoMedioIndice;
			}
		}
		return prezzoMedioContratto;
	}

	/**
	 * Builds the price-inconsistency sentence with parameters in a fixed order: POD, key, date,
	 * reference date, price, reference price, reference type and table. Null dates stay null. The
	 * sentence is added only the first time its pod, message and rowEnd key enters errori, but the
	 * message is always returned.
	 */
	static String handleInconsistentPrezzi(final String message, final String codicePod,
			final String key, final Date date, final Date refDate, final double price,
			final double refPrice, final String riferimento, final String tabella,
			final Set<String> errori, final String rowEnd, final TalkManager talkManager) {
		final Message sentence = new Message("compute.tariffe", message);
		sentence.addParam(codicePod);
		sentence.addParam(key);
		final DateFormat dataFormat = CommonHelper.getDataFormat();
		final DecimalFormat doubleFormat = CommonHelper.getPriceFormat();
		sentence.addParam(date == null ? null : dataFormat.format(date));
		sentence.addParam(refDate == null ? null : dataFormat.format(refDate));
		sentence.addParam(doubleFormat.format(price));
		sentence.addParam(doubleFormat.format(refPrice));
		sentence.addParam(riferimento);
		sentence.addParam(tabella);
		final String userMessage = talkManager.getMessage(sentence);
		if (errori.add(new StringBuilder(String.valueOf(codicePod)).append(";").append(userMessage).append(";").append(
				rowEnd).toString()))
			talkManager.addSentence(sentence);
		return userMessage;
	}

	/**
	 * A null offer map, an empty code or the code "0" return the energy index code itself;
	 * otherwise the scivolo index of that offer is returned.
	 */
	private static String getCodIndiceScivolo(final SafeMap<String, Offerta> offerte,
			final String codIndiceEnergetico) throws DataNotFoundException {
		final String codIndiceScivolo;
		if (offerte == null || StringUtils.isEmpty(codIndiceEnergetico) || codIndiceEnergetico.equals("0")) {
			codIndiceScivolo = codIndiceEnergetico;
		} else {
			final Offerta offerta = offerte.get(codIndiceEnergetico);
			codIndiceScivolo = offerta.getCodIndiceScivolo();
		}
		return codIndiceScivolo;
	}

	/**
	 * Averages the hourly peak or non-peak value over every hour of the month, choosing between
	 * them by orePicco. The value in force at each hour is the last one whose start is not after
	 * that hour. Example: 744 hours with 240 peak, peak 100 and non-peak 50 give (24000+25200)/744
	 * ≈ 66.13.
	 */
	static double getPrezzoMedioCMC(final int anno, final Month mese,
			final Set<Date> orePicco, final List<ValorePicco> valoriPicco) throws DataNotFoundException {
		final TappoIterator<ValorePicco> valoriPiccoIterator = new TappoIterator<>(valoriPicco,
				TAPPO);
		final Date endDate = CalendarTools.getNextMese(anno, mese);
		final PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
		Date date = calendar.getDate();
		ValorePicco valorePicco = null;
		// Moves forward to the value in force at the first hour of the month; if the first value
		// starts after it, none is in force and a MISSING_VALORI_PICCO error is raised with the
		// date as key.
		ValorePicco next = valoriPiccoIterator.next();
		while (!next.getStart().after(date)) {
			valorePicco = next;
			next = valoriPiccoIterator.next();
		}
		if (valorePicco == null) {
			final ErroriElaborazione errore = ErroriElaborazione.MISSING_VALORI_PICCO;
			final String message = errore.getMessage();
			final int error = errore.ordinal();
			final String key = CommonHelper.getStandardDateFormat().format(date);
			throw new DataNotFoundException(message, key, error);
		}
		double totale = 0.0;
		int numero = 0;
		// At most one value change is taken per hour, which is enough when consecutive starts are
		// at least one hour apart.
		do {
			final Date start = next.getStart();
			if (!start.after(date)) {
				valorePicco = next;
				next = valoriPiccoIterator.next();
			}
			final double valore = orePicco.contains(date) ? valorePicco.getValorePicco()
					: valorePicco.getValoreNonPicco();
			totale += valore;
			numero++;
			calendar.addOre(1);
			date = calendar.getDate();
		} while (date.before(endDate));
		// numero is at least 1, since the do loop runs at least once.
		return totale / numero;
	}

	/**
	 * Removes every tariff of the given POD from the company's list; a company with no list is
	 * left alone.
	 */
	private void remove(final String azienda, final String codicePod) {
		final List<TariffaMultiApplicazione> tariffeAzienda = tariffe.get(azienda);
		if (tariffeAzienda != null) {
			final Iterator<TariffaMultiApplicazione> iterator = tariffeAzienda.iterator();
			while (iterator.hasNext()) {
				final TariffaMultiApplicazione current = iterator.next();
				if (current.getContratto().getCodice().equals(codicePod)) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Returns the forfait flag shared by all measures. A null or empty list gives false. The first
	 * measure whose flag differs from the first one raises FORFAIT_CHANGED.
	 */
	private static boolean isForfait(final List<Mno> mnoList) throws MisuraException {
		boolean forfait = false;
		if (mnoList != null && !mnoList.isEmpty()) {
			final Iterator<Mno> iterator = mnoList.iterator();
			Mno mno = iterator.next();
			forfait = mno.isForfait();
			while (iterator.hasNext()) {
				mno = iterator.next();
				if (forfait != mno.isForfait()) {
					throw new MisuraException(ErroriElaborazione.FORFAIT_CHANGED, mno.getCodicePod(),
							mno.getDataMisura(), mno.getCodiceFlusso());
				}
			}
		}
		return forfait;
	}

	/**
	 * Builds the flat scivolo tariff for the contract. Fixing contracts and fixing flat types use
	 * a constant quantity at the unit price; others use a quarter-hour grid over the calendar
	 * bands. The result is flagged as scivolo and not hourly.
	 */
	private TariffaMultiApplicazione eseguiScivolo(final ContrattoEle contratto,
			final Date inizioMese, final Date inizioMeseSucc, final TipoFlat tipoFlat,
			final double coeffPerdite, final double coeffUM, final double consumoFlatOra,
			final boolean rettifica, final boolean perdite, final SafeMap<String, Offerta> offerte)
			throws DataNotFoundException, CalendarNotFoundException {
		final TariffaApplicazione tariffaScivolo;
		if (contratto.isFixing() || tipoFlat.isFixing()) {
			tariffaScivolo = buildTariffaScivoloFixing(contratto, coeffUM, offerte);
		} else {
			tariffaScivolo = buildTariffaScivolo(inizioMese, inizioMeseSucc, contratto, tipoFlat,
					coeffUM, consumoFlatOra, offerte);
		}
		final Date tariffaStartDate = ContrattiHelper.getInizioTariffa(contratto, inizioMese);
		return new TariffaMultiApplicazione(contratto, tariffaStartDate, perdite, coeffPerdite, true,
				rettifica, false, tariffaScivolo);
	}

	/**
	 * Keeps the measures whose flow code does not contain "VNO"; a null list stays null.
	 */
	private static List<Mno> getMnoListNoVno(final List<Mno> mnoList) {
		final List<Mno> mnoListNoVno;
		if (mnoList == null) {
			mnoListNoVno = null;
		} else {
			final Condition<Mno> condition = new Condition<Mno>() {

				@Override
				public boolean check(final Mno item) {
					return !item.getCodiceFlusso().contains("VNO");
				}
			};
			final Filter<Mno> filter = new Filter<Mno>(condition);
			mnoListNoVno = filter.filter(mnoList);
		}
		return mnoListNoVno;
	}

	/**
	 * Sums the active energy of the days inside the contract period for the month, inclusive at
	 * both ends.
	 */
	private double getQtMisura(final RilMese rilMese, final ContrattoEle contratto) {
		final Date inizio = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
		final Date fine = ContrattiHelper.getFineTariffa(anno, mese, contratto);
		double qtMisura = 0.0;
		for (final RilGiorno rilGiorno : rilMese) {
			final Date data = rilGiorno.getDate();
			if (!data.before(inizio) && !data.after(fine)) {
				qtMisura += getQtMisura(rilGiorno);
			}
		}
		return qtMisura;
	}

	/**
	 * Each quarter adds attiva times its ka, with a null attiva counting as zero. Example: 2.5
	 * with ka 40 adds 100.
	 */
	private static double getQtMisura(final RilGiorno rilGiorno) {
		double qtMisura = 0;
		for (final RilQuarto rilQuarto : rilGiorno) {
			final Double attiva = rilQuarto.getAttiva();
			qtMisura += (attiva == null ? 0.0 : attiva.doubleValue()) * rilQuarto.getKa();
		}
		return qtMisura;
	}

	/**
	 * Builds a tariff with a constant quantity of QtConFla/4 per quarter, each valued at emtaruni.
	 * Example: QtConFla 100 gives 25 per quarter; with emtaruni 0.1 that is 2.5 per quarter and
	 * 240 for a 96-quarter day.
	 */
	private TariffaApplicazione buildTariffaScivoloFixing(final Contratto contratto,
			final double coeffUM, final SafeMap<String, Offerta> offerte)
			throws DataNotFoundException {
		final String codIndiceEnergetico = contratto.getCodIndiceEnergetico();
		final int tipoApplicazione = contratto.getTipoApplicazione();
		final double emtaruni = contratto.getEmtaruni();
		final Date dataTariffa = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
		// QtConFla is divided by four to get the quantity of one quarter.
		final double qtconfla = contratto.getQtConFla() / 4.0;
		final double[] prezziDefault = new double[3];
		final double emspread = contratto.getEmspread();
		final double emspreneg = contratto.getEmspreneg();
		final PrezzoExtractor extractor = new TipoFlatPrezzoExtractor(TipoFlat.NON_FLAT);
		final Offerta offerta = offerte.get(codIndiceEnergetico);
		final boolean orario = offerta.isCalcoloOrario();
		final TariffaMonoraria misura = new TariffaMonoraria(dataTariffa, coeffUM, qtconfla,
				prezziDefault, emtaruni, emspread, emspreneg, orario, extractor);
		final DaysOfMonthIterator dIterator = new DaysOfMonthIterator(anno, mese);
		while (dIterator.hasNext()) {
			final int giorno = dIterator.next();
			final Date data = CalendarTools.getDate(anno, mese, giorno);
			final int hoursOfDay = CalendarTools.getHoursOfDay(anno, mese, giorno);
			// getHoursOfDay gives the day's hour count, so a day with 23 or 25 hours gets 92 or
			// 100 quarters.
			for (int indQuarto = 0; indQuarto < hoursOfDay * 4; indQuarto++) {
				final double valoreOra = qtconfla * emtaruni;
				final DettaglioTariffa dettaglio = new DettaglioTariffa(data, indQuarto, 1.0, qtconfla,
						emtaruni, null, 0.0, qtconfla, valoreOra, 0.0);
				misura.addDettaglio(dettaglio);
			}
		}
		final String codIndiceScivolo = offerta.getCodIndiceScivolo();
		return new TariffaApplicazione(misura, tipoApplicazione, codIndiceScivolo);
	}

	/**
	 * Computes the penalty curve from the index of the cdindneg offer. Each period's price is
	 * max(0, emtaruni - index price * coeffUM + emspreneg), applied to QtConFla. The loop stops at
	 * whichever runs out first, the month's days or the index days.
	 */
	private TariffaApplicazione calcolaPenale(final ContrattoEle contratto,
			final MappaIndici mappaIndici, final SafeMap<String, Offerta> offerte,
			final double coeffUM) throws DataNotFoundException {
		// Se tipoAppPenale è zero la penale non e` abilitata
		TariffaApplicazione tariffa = null;
		final int tipoAppPenale = contratto.getTipoAppPenale();
		if (tipoAppPenale != 0) {
			final double qtConFla = contratto.getQtConFla();
			final double prezzoFlat = contratto.getEmtaruni();
			final double emspread = contratto.getEmspread();
			final double emspreneg = contratto.getEmspreneg();
			final String cdindneg = contratto.getCdindneg();
			final Offerta offertaPenale = offerte.get(cdindneg);
			final boolean orario = offertaPenale.isCalcoloOrario();
			final CurvaIndiciMensile indici = mappaIndici.get(offertaPenale,talkManager);
			final Iterator<CurvaIndiciGiornaliera> pIterator = indici.iterator();
			final Date dataTariffa = CalendarTools.getDate(anno, mese, 1);
			final PrezzoExtractor extractor = new PenaleExtractor();
			final TariffaMonoraria misura = new TariffaMonoraria(dataTariffa, 0.0, qtConFla, null,
					prezzoFlat, emspread, emspreneg, false, extractor);
			final DaysOfMonthIterator dIterator = new DaysOfMonthIterator(anno, mese);
			// Hourly offers sum four quarters and use their mean as the price of the hour; other
			// offers price each quarter separately.
			while (dIterator.hasNext() && pIterator.hasNext()) {
				final int giorno = dIterator.next();
				final CurvaIndiciGiornaliera curvaIndGiorno = pIterator.next();
				final Date data = CalendarTools.getDate(anno, mese, giorno);
				final int hoursOfDay = CalendarTools.getHoursOfDay(anno, mese, giorno);
				double prezzoPeriodo = 0.0;
				for (int indQuarto = 0; indQuarto < hoursOfDay * 4; indQuarto++) {
					final IndiceQuartorario indiceQuartorario = curvaIndGiorno.get(indQuarto);
					final double prezzoQuarto = indiceQuartorario.getPrezzo();
					prezzoPeriodo += prezzoQuarto;
					if (orario) {
						// Example: quarters 0 to 3 each at 0.0001 sum to 0.0004, and at quarter 3
						// the hour-0 detail gets 0.0001.
						if ((indQuarto + 1) % 4 == 0) {
							addDettaglioPenale(data, indQuarto / 4, prezzoPeriodo / 4, coeffUM,
									prezzoFlat, emspreneg, qtConFla, misura);
							prezzoPeriodo = 0.0;
						}
					} else {
						addDettaglioPenale(data, indQuarto, prezzoPeriodo, coeffUM, prezzoFlat,
								emspreneg, qtConFla, misura);
						prezzoPeriodo = 0.0;
					}
				}
			}
			tariffa = new TariffaApplicazione(misura, tipoAppPenale, cdindneg);
		}
		return tariffa;
	}

	/**
	 * Example: flat price 0.12, period price 0.0001 with coeffUM 1000 (0.1 after rounding to 8
	 * decimals) and emspreneg 0.01 give 0.03; times QtConFla 100, the value is 3. A negative
	 * result is clipped to zero.
	 */
	private static void addDettaglioPenale(final Date data, final int indicePeriodo,
			final double prezzoPeriodo, final double coeffUM, final double prezzoFlat,
			final double emspreneg, final double qtConFla, final TariffaMonoraria misura) {
		final double prezzoReale = MathUtils.round(prezzoPeriodo * coeffUM, 8);
		final double prezzoPenale = Math.max(0.0, prezzoFlat - prezzoReale + emspreneg);
		final double valorePenale = qtConFla * prezzoPenale;
		final DettaglioTariffa dettaglio = new DettaglioTariffa(data, indicePeriodo, 1.0, qtConFla,
				prezzoPenale, null, qtConFla, qtConFla, valorePenale, 0.0);
		misura.addDettaglio(dettaglio);
	}

	/**
	 * Loads the band calendar of the contract's offer for the month from the status calendar map;
	 * the POD code is passed along with it.
	 */
	private CalendarioFasceMensile getCalendarioFasce(final ContrattoEle contratto)
			throws CalendarNotFoundException {
		final String codicePod = contratto.getCodice();
		final String codiceOfferta = contratto.getCodiceOfferta();
		final String idCalendario = TariffeHelper.getCalendarId(codiceOfferta, status);
		final CalendarMap calendarMap = status.getCalendarMap();
		return CalendarioCommercialeHelper.getCalendario(idCalendario, anno, mese, codicePod, calendarMap);
	}

	/**
	 * Builds a quarter-hour scivolo grid from the first day of the month up to the first day of
	 * the next month. Each quarter takes its band from the day's calendar and the price of that
	 * band from prezziDefault. Here prezziDefault holds three zeros, so every detail gets price
	 * 0.0 and carries qtconfla.
	 */
	private TariffaApplicazione buildTariffaScivolo(final Date inizioMese,
			final Date inizioMeseSucc, final ContrattoEle contratto, final TipoFlat tipoFlat,
			final double coeffUM, final double qtconfla, final SafeMap<String, Offerta> offerte)
			throws DataNotFoundException, CalendarNotFoundException {
		final CalendarioFasceMensile calendarioFasce = getCalendarioFasce(contratto);
		final String codIndiceEnergetico = contratto.getCodIndiceEnergetico();
		final Offerta offerta = offerte.get(codIndiceEnergetico);
		final double[] prezziDefault = { 0.0, 0.0, 0.0 };
		final double emtaruni = contratto.getEmtaruni();
		final double emspread = contratto.getEmspread();
		final double emspreneg = contratto.getEmspreneg();
		final PrezzoExtractor extractor = new TipoFlatPrezzoExtractor(tipoFlat);
		final TariffaMonoraria tariffa = new TariffaMonoraria(null, coeffUM, qtconfla, prezziDefault,
				emtaruni, emspread, emspreneg, false, extractor);
		final PelvadexCalendar calendar = new PelvadexCalendar(inizioMese);
		Date date = calendar.getDate();
		while (date.before(inizioMeseSucc)) {
			final int giorno = calendar.getGiorno();
			final CalendarioFasceGiornaliero calendarioFasceGiornaliero = calendarioFasce.getFasciaGiornaliera(giorno);
			// The number of quarters follows the day's hour count, and getOra24 maps each quarter
			// to the hour used to look up its band.
			for (int indQuarto = 0; indQuarto < CalendarTools.getHoursOfDay(date) * 4; indQuarto++) {
				final int ora = CalendarTools.getOra24(anno, mese, giorno, indQuarto);
				final FasciaOraria fascia = calendarioFasceGiornaliero.getFascia(ora);
				final double prezzoFascia = prezziDefault[fascia.ordinal()];
				final DettaglioTariffa dettaglio = new DettaglioTariffa(date, indQuarto, 1.0, 0.0,
						prezzoFascia, null, qtconfla, 0.0, 0.0, 0.0);
				tariffa.addDettaglio(dettaglio);
			}
			calendar.addGiorni(1);
			date = calendar.getDate();
		}
		final String codIndiceScivolo = offerta.getCodIndiceScivolo();
		offerte.get(codIndiceScivolo);
		final int tipoApplicazione = contratto.getTipoApplicazione();
		return new TariffaApplicazione(tariffa, tipoApplicazione, codIndiceScivolo);
	}

	/**
	 * Builds one TariffaApplicazione for each sub-application of the contract in the month. The
	 * shared accumulator is initialised again with each one's index curve and start date before
	 * its measure is built. Fixing-swap sub-applications keep their measure but lose its details.
	 * The method returns true if any sub-application measured zero quantity.
	 */
	private boolean buildSubTariffe(final MappaIndici mappaIndici,
			final Date inizioMese, final Date endDate, final ContrattoEle contratto,
			final SafeMap<String, Offerta> offerte, final TariffeAccumulator accumulator,
			final List<TariffaApplicazione> subTariffe)
			throws InvalidCurvaRilevazioniException, InvalidCurvaIndiciException, IncoherentKException,
			SmisException, DataNotFoundException {
		final Date inizioContratto = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
		final List<Applicazione> subApplicazioni = TariffeHelper.getSubApplicazioni(
			contratto, anno, mese, status, misureDao);
		boolean scivolo = false;
		for (final Applicazione subApp : subApplicazioni) {
			final TipoFlat tipoFlat = subApp.getTipoFlat();
			final String codIndEne = tipoFlat.getCodiceIndiceEnergetico(contratto);
			final Offerta offerta = offerte.get(codIndEne);
			final CurvaIndiciMensile curvaIndici = mappaIndici.get(offerta,talkManager);
			accumulator.init(curvaIndici);
			final boolean orario =  offerta.isCalcoloOrario(); 
			TariffeHelper.handleStartDate(inizioMese, inizioContratto, orario, accumulator);
			final PrezzoExtractor extractor = new TipoFlatPrezzoExtractor(tipoFlat);
			final MisuraFasceQuantita misura = accumulator.buildMisura(endDate, orario,	extractor);
			if (tipoFlat.isFixingSwap()) {
				misura.clearDettagli();
			}
			final String codIndiceEnergetico = offerta.getCodIndiceEnergetico();
			// A zero quantity makes the sub-tariff use the offer's scivolo index instead of its
			// energy index.
			final boolean scivoloApp = misura.getQtMisura() == 0.0;
			final String codIndiceApplicato = scivoloApp ? offerta.getCodIndiceScivolo()
					: codIndiceEnergetico;
			scivolo |= scivoloApp;
			final int tipoApplicazione = subApp.getTipo();
			final TariffaApplicazione tariffa = new TariffaApplicazione(misura, tipoApplicazione,
					codIndiceApplicato);
			subTariffe.add(tariffa);
		}
		return scivolo;
	}

	/**
	 * Rejects a contract whose validity date falls before its start date, throwing an exception
	 * that names the POD, the company and both dates.
	 */
	private static void checkValidity(final ContrattoEle contratto) throws InvalidValidityException {
		final Date dataInizio = contratto.getDataInizio();
		final Date dataValidita = contratto.getDataValidita();
		if (dataValidita.before(dataInizio)) {
			final String codicePod = contratto.getCodice();
			final String azienda = contratto.getReseller();
			throw new InvalidValidityException(codicePod, azienda, dataValidita, dataInizio);
		}
	}

	/**
	 * Applies the handler to each measure with a null company; a null list does nothing.
	 */
	private static void handleMno(final List<Mno> mnoList, final MisureHandler<Mno> handler) {
		if (mnoList != null) {
			for (final Mno mno : mnoList) {
				handler.handleMisura(mno, null);
			}
		}
	}

	/**
	 * Returns the first item listed under the POD, or null when the POD has no entry.
	 */
	public static <T> T getMisura(final String codicePod, final ListMap<String, T> map) {
		final List<T> list = map.get(codicePod);
		return list == null ? null : list.get(0);
	}

	/**
	 * Pulls the end date back to the contract's suspension date and then to its end date, when
	 * they are earlier. Example: month end the 1st of next month and suspension on the 20th give
	 * the 20th.
	 */
	private static Date getEndDate(final Date end, final Contratto contratto) {
		final Date dataFine = contratto.getDataFine();
		final Date dataScadenza = contratto.getDataSospensione();
		Date endDate = end;
		if (dataScadenza != null && endDate.after(dataScadenza)) {
			endDate = dataScadenza;
		}
		if (dataFine != null && endDate.after(dataFine)) {
			endDate = dataFine;
		}
		return endDate;
	}

	/**
	 * Applies the handler to the PDO with the company only when a PDO exists.
	 */
	private static void handlePdoRfo(final MisureHandler<Pdo> handler, final Pdo pdo, final String azienda) {
		if (pdo != null) {
			handler.handleMisura(pdo, azienda);
		}
	}

	/**
	 * Creates one merged curve per multipoint group, built on the group's first entry and mapped
	 * to every POD of the group. A group without entries gets no curve and no mapping.
	 */
	private void fillConsumiCumulativi() throws CalendarNotFoundException {
		this.mappaMultiConsumi = new HashMap<>();
		for (Multipunto multipunto : multiPodMap.values()) {
			RilMeseTot rilMeseTot = null;
			for (MultipuntoEntry multipuntoEntry : multipunto.getEntries()) {
				String codicePod = multipuntoEntry.getKey();
				if (rilMeseTot == null) {
					rilMeseTot = buildRilMeseTot(multipunto);
				}
				mappaMultiConsumi.put(codicePod, rilMeseTot);
			}
		}
	}

	/**
	 * Merges the curves of a multipoint group into a zero-filled monthly curve. Each entry's POD
	 * curve is added within the entry's start and end dates, weighted by 1 plus its loss
	 * percentage over 100. Errors for one entry do not stop the others: they become sentences on
	 * the merged curve and are published later by handleSentences.
	 */
	private RilMeseTot buildRilMeseTot(final Multipunto multipunto)
			throws CalendarNotFoundException {
		final Set<String> podBatch = new HashSet<>();
		final Set<String> erroriTariffe = status.getErroriTariffe();
		final List<MultipuntoEntry> entries = multipunto.getEntries();
		StructuresHelper.buildCollection(podBatch, entries);
		final ListMap<String, Pdo> pdoMap = misureDao.getPdoTariffe(destinatari, podBatch, anno,mese);
		final ListMap<String, Mno> pnoMap = misureDao.getPnoTariffe(destinatari, podBatch,annoStart, meseStart, annoRif, meseRif);
		final RilMeseTot rilMeseTot = initRilMese();
		final double consumoTotaleFixingSwap = 0.0;
		for (final MultipuntoEntry multipuntoEntry : entries) {
			final String codicePod = multipuntoEntry.getKey();
			PrebillingContext.setContext("buildRilMeseTot", new StringBuilder(String.valueOf(codicePod)).append(
					" - ").append(anno).append("/").append(mese.getIndex()).toString());
			final Date startDate = multipuntoEntry.getInizio();
			final Date endDate = multipuntoEntry.getFine();
			String rowEnd = null;
			try {
				final List<ContrattoEle> contrattiPod = TariffeHelper.getContrattiPod(codicePod,
						contratti);
				final ContrattoEle contratto = contrattiPod.get(0);
				final String azienda = contratto.getReseller();
				rowEnd = new StringBuilder(String.valueOf(azienda)).append(";").append(anno).append(";").append(
						mese.getIndex()).append(";").toString();
				final RilMese rilMese = getRilMese(contratto, pdoMap, pnoMap,
						contrattiPod);
				final Date inizioLetture = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
				// Example: a 10% loss coefficient becomes the factor 1.1 passed to merge.
				final double coeffPerdite = 1.0 + TariffeHelper.getCoeffPerdite(
						contratto, inizioLetture, status) / 100.0;
				rilMeseTot.merge(rilMese, startDate, endDate, coeffPerdite);
			} catch (final MisuraException exc) {
				final String message = exc.getMessage();
				final Sentence sentence = new Message("consumi.complessivi", message);
				sentence.addParam(exc.getKey());
				final DateFormat dataFormat = CommonHelper.getDataFormat();
				sentence.addParam(dataFormat.format(exc.getData()));
				sentence.addParam(exc.getFlusso());
				rilMeseTot.addSentence(sentence);
			} catch (SmisException | RoundingException exc) {
				final String message = exc.getMessage();
				final Sentence sentence = new Message("consumi.complessivi", message);
				rilMeseTot.addSentence(sentence);
			} catch (final DataNotFoundException exc) {
				final String message = exc.getMessage();
				// Missing-data errors whose message starts with "contratto" are skipped without a
				// sentence.
				if (!message.startsWith("contratto")) {
					final Message sentence = new Message("compute.tariffe", message);
					final String key = exc.getKey();
					sentence.addParam(key);
					sentence.addParam(codicePod);
					sentence.addParam(new StringBuilder().append(anno).append("/").append(mese).toString());
					rilMeseTot.addSentence(sentence);
				}
			} catch (final ConsumiException exc) {
				final String message = exc.getMessage();
				final Message sentence = new Message("compute.tariffe", message);
				sentence.setParams(exc.getParams());
				rilMeseTot.addSentence(sentence);
			} catch (final InvalidSegnantiException exc) {
				final String message = exc.getMessage();
				final Message sentence = new Message("compute.tariffe", message);
				sentence.addParam(codicePod);
				final DateFormat dataFormat = CommonHelper.getDataFormat();
				final Date dataIniziale = exc.getDataIniziale();
				sentence.addParam(dataFormat.format(dataIniziale));
				final Date dataFinale = exc.getDataFinale();
				sentence.addParam(dataFormat.format(dataFinale));
				rilMeseTot.addSentence(sentence);
			} catch (final InvalidCurvaRilevazioniException exc) {
				final String message = exc.getMessage();
				final Date date = exc.getDate();
				final Message sentence = new Message("compute.tariffe", message);
				sentence.addParam(codicePod);
				final DateFormat dataFormat = CommonHelper.getDataFormat();
				sentence.addParam(date == null ? "sconosciuta" : dataFormat.format(date));
				rilMeseTot.addSentence(sentence);
			} catch (final MissingCoeffPerditeException exc) {
				final String message = exc.getMessage();
				final Date date = exc.getData();
				final int livello = exc.getLivello();
				final Message sentence = new Message("compute.tariffe", message);
				sentence.addParam(codicePod);
				final DateFormat dataFormat = CommonHelper.getDataFormat();
				sentence.addParam(dataFormat.format(date));
				sentence.addParam(String.valueOf(livello));
				final String userMessage = talkManager.getMessage(sentence);
				// Loss coefficient errors are deduplicated with the shared tariff error set, so
				// one already reported is not attached again.
				if (erroriTariffe.add(new StringBuilder(String.valueOf(codicePod)).append(";").append(userMessage).append(
						";").append(rowEnd).toString()))
					rilMeseTot.addSentence(sentence);
			}
		}
		rilMeseTot.setConsumoTotaleFixingSwap(consumoTotaleFixingSwap);
		final List<MultipuntoOption> options = multipunto.getOptions(anno, mese);
		rilMeseTot.setOpzioniFixingSwap(options);
		return rilMeseTot;
	}

	/**
	 * Returns the POD's monthly curve. It is the PDO curve with its gaps filled, or, without a
	 * PDO, a curve built from the readings stored from the start of the consumption period. The
	 * regime and complessivo choices made in addTariffe are not applied here.
	 */
	private RilMese getRilMese(final ContrattoEle contratto, final ListMap<String, Pdo> pdoMap,
			final ListMap<String, Mno> pnoMap, final List<ContrattoEle> contrattiPod)
			throws DataNotFoundException, ConsumiException, CalendarNotFoundException,
			RoundingException, SmisException, InvalidCurvaRilevazioniException, MisuraException,
			InvalidSegnantiException {
		final String codicePod = contratto.getCodice();
		final Pdo pdo = getMisura(codicePod, pdoMap);
		final Date inizioConsumi = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
		final List<Lettura> letture = misureDao.getLetture(codicePod, inizioConsumi);
		final List<Mno> mnoList = pnoMap.get(codicePod);
		final RilMese rilMese;
		if (pdo == null) {
			final List<Lettura> letturaDataSingola = TariffeHelper.getRilevazioniDataSingola(letture);
			final Date fineConsumi = ContrattiHelper.getFineTariffa(anno, mese, contratto);
			final boolean complessivo = configuration.isConsumoComplessivo();
			final boolean forfait = isForfait(mnoList);
			rilMese = TariffeHelper.buildRilmeseFromLetture(contratto, forfait, inizioConsumi, fineConsumi,
				letturaDataSingola, contrattiPod, complessivo, status);
		} else {
			rilMese = pdo.getRilMese();
			final String pivaDistr = pdo.getPivaDistributore();
			final Date dataLetPre = contratto.getDataUltimaLettura();
			fixMissingDays(rilMese, contratto, pivaDistr, mnoList, dataLetPre);
		}
		return rilMese;
	}

	/**
	 * Fills the gaps of the curve over the contract's consumption period for the month, passing
	 * the distributor, municipality code, offer, PNO measures and last reading date to
	 * ConsumiHelper.
	 */
	private void fixMissingDays(final RilMese rilMese, final ContrattoEle contratto,
			final String pivaDistr, final List<Mno> mnoList, final Date dataLetPre)
			throws DataNotFoundException, InvalidSegnantiException, SmisException,
			RoundingException, CalendarNotFoundException, InvalidCurvaRilevazioniException {
		final String codicePod = contratto.getCodice();
		final Date inizioConsumi = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
		final Date fineConsumi = ContrattiHelper.getFineTariffa(anno, mese, contratto);
		final String codiceOfferta = contratto.getCodiceOfferta();
		final String codComIst = contratto.getCdComIst();
		ConsumiHelper.fixMissingDays(rilMese, codicePod, inizioConsumi, fineConsumi, pivaDistr,
				codComIst, codiceOfferta, mnoList, dataLetPre, annoRif, meseRif, status, destinatari,
				misureDao, configuration, true);
	}

	/**
	 * Creates a curve for the month with every quarter at zero values, k 1.0 and type REALE. Each
	 * day's quarter count follows its hour count, so merges always find a quarter to add to.
	 */
	private RilMeseTot initRilMese() {
		final RilMeseTot rilMese = new RilMeseTot(null, anno, mese, null);
		for (final int day : new DaysOfMonthIterable(anno, mese)) {
			final Date date = CalendarTools.getDate(anno, mese, day);
			final RilGiorno rilGiorno = new RilGiorno(date);
			for (int index = 0; index < CalendarTools.getHoursOfDay(date) * 4; index++) {
				final RilQuarto rilQuarto = new RilQuarto(index, "", "", ZERO, ZERO, ZERO,
						ZERO, 1.0, RilQuartoType.REALE);
				rilGiorno.add(rilQuarto);
			}
			rilMese.add(rilGiorno);
		}
		return rilMese;
	}
}
