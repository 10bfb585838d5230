/*
 * Walks month by month from dataInizio to dataFine and, for each direct customer, downloads daily
 * consumptions from the service at direttiBaseUrl, then compares them with the ones stored through
 * MisureGasDao. On the first mismatch or uncovered day, it saves the downloaded values, reports
 * the change through TalkManager and, as the tariffa and lettura flags ask, recomputes tariffs or
 * readings for the PDR's contracts. With the pcs flag it also gathers PCS values by company, which
 * are put into GasServiceStatus and exported by ExportPcsStrategy at the end of each month. Data
 * errors for one customer become messages and the loop goes on, while I/O and the other listed
 * failures stop the run and make execute return false.
 */
package biz.pelvadex.prebilling.gas.services.checkconsumi;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.MultipuntoOption;
import biz.pelvadex.prebilling.common.utils.MissingCodicePerseoException;
import biz.pelvadex.prebilling.common.utils.PerseoUnknownException;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.Cliente;
import biz.pelvadex.prebilling.gas.dao.misure.model.ConsumoDiretto;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.OffertaGas;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;
import biz.pelvadex.prebilling.gas.services.common.DownloadPerseoHelper;
import biz.pelvadex.prebilling.gas.services.common.WriteLetstdGasService;
import biz.pelvadex.prebilling.gas.services.pcs.ExportPcsStrategy;
import biz.pelvadex.prebilling.gas.services.pcs.PcsAzienda;
import biz.pelvadex.prebilling.gas.services.tariffe.AbstractCalcolaTariffeStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.ConsumiGruppo;
import biz.pelvadex.prebilling.gas.services.tariffe.ConsumoRemi;
import biz.pelvadex.prebilling.gas.services.tariffe.GlobalErrorHandler;
import biz.pelvadex.prebilling.gas.services.tariffe.MappaPrezziGas;
import biz.pelvadex.prebilling.gas.services.tariffe.TariffaCalculator;
import biz.pelvadex.prebilling.gas.services.tariffe.TariffaDirettoCalculator;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.tools.StringUtils;

public class CheckConsumiDirettiGasStrategy implements GasServiceStrategy {

	private final Date dataInizio;
	private final Date dataFine;
	private final List<String> pdrs;
	private final boolean tariffa;
	private final boolean lettura;
	private final boolean pcs;
	private final MisureGasDao misureDao;
	private final GiadaGasDao giadaDao;
	/**
	 * Set in the constructor: the V2 URL when Perseo credentials are configured, the plain one
	 * otherwise.
	 */
	private final String direttiBaseUrl;
	private final String credentials;
	private final DateFormat plainDateFormat;
	private final TalkManager talkManager;

	private final DateFormat dateFormat = CommonHelper.getStandardDateFormat();
	private final DateFormat mediumDateFormat = CommonHelper.getDataFormat();
	private final WriteLetstdGasService writer;
	private final PrebillingGasConfiguration configuration;
	/**
	 * Offers are loaded once at construction and reused by every tariff calculation in the run.
	 */
	private final SafeMap<String, OffertaGas> offerte;
	private final String target;

	public CheckConsumiDirettiGasStrategy(final Date dataInizio,
			final Date dataFine, final List<String> pdrs, final String target,
			final boolean tariffa, final boolean lettura, final boolean pcs,
			final MisureGasDao misureDao, final GiadaGasDao giadaDao,
			final PrebillingGasConfiguration configuration,
			final TalkManager talkManager) {
		this.dataInizio = dataInizio;
		this.dataFine = dataFine;
		this.pdrs = pdrs;
		this.tariffa = tariffa;
		this.lettura = lettura;
		this.pcs = pcs;
		this.misureDao = misureDao;
		this.giadaDao = giadaDao;
		this.configuration = configuration;
		this.credentials = configuration.getPerseoCredentials();
		this.direttiBaseUrl = StringUtils.isEmpty(this.credentials) ? configuration
				.getDirettiBaseUrl() : configuration.getDirettiBaseUrlV2();
		this.plainDateFormat = CommonHelper.getPlainDateFormat();
		this.talkManager = talkManager;
		this.offerte = misureDao.getOfferte();
		this.writer = new WriteLetstdGasService(configuration);
		this.target = target;
	}

	@Override
	public boolean execute(final GasServiceStatus status) {
		boolean ok = false;
		try {
			// With an empty URL no month is processed, yet execute still returns true.
			if (!StringUtils.isEmpty(this.direttiBaseUrl)) {
				final PelvadexCalendar calendar = new PelvadexCalendar(
						this.dataInizio);
				Date inizio;
				// inizio is assigned inside the condition, and months keep coming while it is not
				// after dataFine. addMesi moves the calendar on by one month, so fine is the next
				// pass's inizio.
				while (!((inizio = calendar.getDate()).after(this.dataFine))) {
					final int anno = calendar.getAnno();
					final Month mese = calendar.getMese();
					calendar.addMesi(1);
					final Date fine = calendar.getDate();
					final ListMap<String, MultipuntoOption> multipuntoOptions = this.misureDao
							.getMultipuntoOptions(anno, mese);
					final List<Cliente> clientiDiretti = this.misureDao
							.getDiretti(inizio, fine, this.pdrs);
					// A new map each month keeps PCS values from different months apart in the
					// export.
					final Map<String, PcsAzienda> pcsAziende = new LinkedHashMap<String, PcsAzienda>();
					for (final Cliente cliente : clientiDiretti) {
						try {
							this.checkConsumi(cliente, anno, mese, status,
									multipuntoOptions, pcsAziende);
						} catch (final DataNotFoundException exc) {
							final String message = exc.getMessage();
							final Sentence sentence = new Message("consumi",
									message);
							sentence.addParam(exc.getKey());
							this.talkManager.addSentence(sentence);
						} catch (final PerseoUnknownException exc) {
							final String message = exc.getMessage();
							final Sentence sentence = new Message("consumi",
									message);
							this.talkManager.addSentence(sentence);
						}
					}
					// The export runs every month, even when no customer added PCS values.
					final ExportPcsStrategy exportPcsStrategy = new ExportPcsStrategy(
							anno, mese, this.target, this.configuration,
							Funzionalita.CHECK_CONSUMI);
					status.setPcsAziende(pcsAziende);
					exportPcsStrategy.execute(status);
				}
			}
			ok = true;
		} catch (IOException | InconsistentOptionException
				| MissingCodicePerseoException | RuntimeException exc) {
			// Any of these failures stops all remaining months. The message is shown to the user
			// and also logged at SEVERE with the exception.
			ok = false;
			Sentence sentence = new Message("check.consumi", "dwnl.failed");
			sentence.addParam(exc.toString());
			this.talkManager.addSentence(sentence);
			final String userMessage = this.talkManager.getMessage(sentence);
			final Logger logger = status.getLogger();
			logger.log(Level.SEVERE, userMessage, exc);
		}
		return ok;
	}

	/**
	 * The month is clamped to the customer's commercial period before the download, so the
	 * downloaded list starts at startDate, which is not always day 1.
	 */
	private void checkConsumi(final Cliente cliente, final int anno,
			final Month mese, final GasServiceStatus status,
			final ListMap<String, MultipuntoOption> multipuntoOptions,
			final Map<String, PcsAzienda> pcsAziende)
			throws InconsistentOptionException, IOException,
			MissingCodicePerseoException, DataNotFoundException,
			PerseoUnknownException {
		final String codiceRemi = cliente.getCodiceRemi();
		final int segno = cliente.getSegno();
		final Logger logger = status.getLogger();
		final Date startDate = StrategyHelper.getStartDate(anno, mese, cliente);
		final Date endDate = StrategyHelper.getEndDate(anno, mese, cliente);
		final List<Double> consumiPerseo = DownloadPerseoHelper
				.downloadConsumi(cliente, startDate, endDate,
						this.direttiBaseUrl, this.credentials, logger);
		this.checkConsumi(cliente, anno, mese, consumiPerseo, codiceRemi, segno,
				status, multipuntoOptions, pcsAziende);
	}

	private void checkConsumi(final Cliente cliente, final int anno,
			final Month mese, final List<Double> consumiPerseo,
			final String codiceRemi, final int segno,
			final GasServiceStatus status,
			final ListMap<String, MultipuntoOption> multipuntoOptions,
			final Map<String, PcsAzienda> pcsAziende)
			throws InconsistentOptionException, IOException,
			MissingCodicePerseoException {
		final List<ConsumoDiretto> consumiDiretti = this.misureDao
				.getConsumiDiretti(codiceRemi, anno, mese);
		// Entries are built from the same clamped start date used for the download.
		final List<ConsumoRemi> consumiRemi = DownloadPerseoHelper
				.buildConsumiRemi(StrategyHelper.getStartDate(anno, mese, cliente),
						consumiPerseo);
		// Null means the stored consumptions already match, and nothing more is done for this
		// customer.
		final Date dataDisallineamento = checkConsumi(anno, mese, consumiRemi,
				consumiDiretti, segno);
		if (dataDisallineamento != null) {
			this.saveConsumi(cliente, consumiRemi, anno, mese);
			Sentence sentence = new Message("consumi", "consumi.changes");
			final String codicePdr = cliente.getCodicePdr();
			sentence.addParam(codicePdr);
			sentence.addParam(this.mediumDateFormat.format(dataDisallineamento));
			this.talkManager.addSentence(sentence);
			// Contracts are looked up for this one PDR only, from the first of the month; "*" is
			// passed as-is for the second filter.
			final Set<String> pdrSet = new HashSet<String>(Arrays.asList(
					codicePdr));
			final Date inizioMese = CalendarTools.getDate(anno, mese, 1);
			final ListMap<String, ContrattoGas> contratti = this.giadaDao
					.getContratti(inizioMese, "*", pdrSet, true);
			final List<ContrattoGas> contrattiPdr = contratti.get(codicePdr);
			// Without contracts only a message is added: no recalculation and no PCS collection.
			if (contrattiPdr == null) {
				sentence = new Message("consumi", "contratto.notfound");
				sentence.addParam(codicePdr);
				sentence.addParam(this.dateFormat.format(inizioMese));
				this.talkManager.addSentence(sentence);
			} else {
				// A new set of calculators is built for each customer, each with empty aggregation
				// and computed-reading maps, and it is then applied to every contract of the PDR.
				if (this.tariffa || this.lettura) {
					final Map<Set<String>, ConsumiGruppo> pdrAggregationMap = new HashMap<Set<String>, ConsumiGruppo>();
					final Map<String, Map<Date, MisuraGas>> misureCalcolate = new HashMap<String, Map<Date, MisuraGas>>();
					final MappaPrezziGas mappaPrezziGas = new MappaPrezziGas(
							this.misureDao);
					final GlobalErrorHandler globalErrorHandler = new GlobalErrorHandler(
							null);
					final int nCifre = this.configuration.getCifreTariffe();
					final TariffaCalculator tariffaCalculator = new TariffaCalculator(
							anno, mese, this.offerte, status, nCifre, false,
							this.misureDao, this.giadaDao, this.configuration,
							multipuntoOptions, this.talkManager);
					final TariffaDirettoCalculator tariffaDirettoCalculator = new TariffaDirettoCalculator(
							anno, mese, this.lettura, this.tariffa, false,
							mappaPrezziGas, globalErrorHandler,
							tariffaCalculator, this.dateFormat, status,
							this.talkManager, this.writer);
					final ConsumiGruppoService service = new ConsumiGruppoService(
							anno, mese, contratti, pdrAggregationMap,
							misureCalcolate, false, false,
							AbstractCalcolaTariffeStrategy.STATI,
							this.talkManager, this.dateFormat,
							this.configuration, this.giadaDao, this.misureDao,
							status);
					for (final ContrattoGas contratto : contrattiPdr) {
						final ConsumiGruppo consumiGruppo = service
								.getConsumiGruppo(contratto);
						tariffaDirettoCalculator.calcolaTariffa(contratto,
								consumiGruppo);
					}
				}
				if (this.pcs) {
					final Logger logger = status.getLogger();
					// The company comes from the first contract of the PDR; contrattiPdr is not
					// null here, but an empty list would throw.
					final String azienda = contrattiPdr.get(0).getReseller();
					try {
						final List<Double> pcsValues = DownloadPerseoHelper
								.downloadPcs(cliente, anno, mese,
										this.direttiBaseUrl, this.credentials,
										logger);
						DownloadPerseoHelper.addPcs(azienda, cliente,
								consumiPerseo, pcsValues, pcsAziende);
					} catch (final DataNotFoundException exc) {
						final String message = exc.getMessage();
						sentence = new Message("pcs", message);
						sentence.addParam(exc.getKey());
						this.talkManager.addSentence(sentence);
					} catch (final PerseoUnknownException exc) {
						final String message = exc.getMessage();
						sentence = new Message("pcs", message);
						this.talkManager.addSentence(sentence);
					}

				}
			}
		}
	}

	/**
	 * Works out the same clamped range as StrategyHelper.getStartDate and getEndDate. It saves
	 * only when DownloadPerseoHelper.checkDates accepts the list for that range; otherwise it
	 * reports "consumi.incompleti" with the PDR, REMI and range.
	 */
	private void saveConsumi(final Cliente cliente,
			final List<ConsumoRemi> consumiPerseo, final int anno,
			final Month mese) {
		final Date inizioMese = CalendarTools.getDate(anno, mese, 1);
		final Date fineMese = CalendarTools.getEndDate(anno, mese);
		final Date dtIniCom = cliente.getDtIniCom();
		final Date startDate = CalendarTools.max(inizioMese, dtIniCom);
		final Date dtFinCom = cliente.getDtFinCom();
		final Date endDate = CalendarTools.min(fineMese, dtFinCom);
		if (DownloadPerseoHelper.checkDates(startDate, endDate, consumiPerseo)) {
			final String codiceRemi = cliente.getCodiceRemi();
			final String codicePdr = cliente.getCodicePdr();
			final int segno = cliente.getSegno();
			for (final ConsumoRemi consumoPerseo : consumiPerseo) {
				final Date dataMisura = consumoPerseo.getDataMisura();
				// Stored values carry the customer's sign, the same sign the comparison applies,
				// so a later run finds them equal.
				final double consumo = consumoPerseo.getConsumo() * segno;
				this.misureDao.saveConsumo(dataMisura, consumo, codiceRemi,
						codicePdr);
			}
		} else {
			final Sentence sentence = new Message("consumi",
					"consumi.incompleti");
			sentence.addParam(cliente.getCodicePdr());
			sentence.addParam(cliente.getCodiceRemi());
			sentence.addParam(this.plainDateFormat.format(startDate));
			sentence.addParam(this.plainDateFormat.format(endDate));
			this.talkManager.addSentence(sentence);
		}
	}

	/**
	 * Restituisce la prima data in cui i consumi scaricati differiscono da
	 * quelli salvati, o il primo giorno del mese non coperto, altrimenti null.
	 */
	private static Date checkConsumi(final int anno, final Month mese,
			final List<ConsumoRemi> consumiPerseo,
			final List<ConsumoDiretto> consumiDiretti, final int segno) {
		// The calendar only counts compared pairs from day 1 of the month; it is not used to check
		// the dates of the pairs.
		final PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
		final Iterator<ConsumoRemi> iterator = consumiPerseo.iterator();
		final Iterator<ConsumoDiretto> iteratorDiretti = consumiDiretti
				.iterator();
		Date dataDisallineamento = null;
		while (dataDisallineamento == null && iterator.hasNext()
				&& iteratorDiretti.hasNext()) {
			final ConsumoRemi consumo = iterator.next();
			final ConsumoDiretto consumoDiretto = iteratorDiretti.next();
			final Date data = consumo.getDataMisura();
			final double value = consumo.getConsumo() * segno;
			final Date dataDiretto = consumoDiretto.getDataMisura();
			final double valueDiretto = consumoDiretto.getValore();
			// Exact comparison with no tolerance: with segno -1, a downloaded 12.5 matches only a
			// stored -12.5 on the same date.
			if (!data.equals(dataDiretto) || value != valueDiretto) {
				dataDisallineamento = data;
			}
			calendar.addGiorni(1);
		}
		// If the month was not used up, the calendar's date is the first day not compared, counted
		// from day 1. For example, 28 matching pairs in a 30-day month return day 29, while 30
		// matching pairs move the calendar into the next month and the result stays null.
		if (dataDisallineamento == null && mese == calendar.getMese()) {
			dataDisallineamento = calendar.getDate();
		}
		return dataDisallineamento;
	}
}
