/*
 * Computes monthly gas tariffs per contract from meter data and records every outcome on a
 * GasServiceStatus. calcolaTariffeMese walks a point's contracts, and getConsumiGruppo builds,
 * once per aggregation group, the daily consumption of every pdr in that group. Daily consumption
 * comes either from direct consumption rows or from indirect meter readings. Indirect readings are
 * merged with their corrections, split around igmg events and spread over days by withdrawal
 * profiles. calcolaTariffaDiretto or calcolaTariffaIndiretto then prices those days against index
 * prices, may export a reading, and turns checked failures into SOSPESO results. Shared state
 * carried between calls: group cache, monthly price cache, previously computed readings, and the
 * last pdr that reported a global error.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.ZeroQtIndeneException;
import biz.pelvadex.prebilling.common.IncoherentEndDates;
import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.TariffeCommonHelper;
import biz.pelvadex.prebilling.common.dao.MultipuntoEntry;
import biz.pelvadex.prebilling.common.dao.MultipuntoOption;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.ContrattiHelper;
import biz.pelvadex.prebilling.common.model.Contratto;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.common.model.TipoFlat;
import biz.pelvadex.prebilling.common.model.TipoProfilo;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.common.utils.ListWriter;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.ConsumoDiretto;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.Igmg;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.NoConverterException;
import biz.pelvadex.prebilling.gas.dao.misure.model.OffertaGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.PrezzoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.ProfiloPrelievo;
import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;
import biz.pelvadex.prebilling.gas.services.common.IgmgResult;
import biz.pelvadex.prebilling.gas.services.common.MisuraGasResult;
import biz.pelvadex.prebilling.gas.services.common.WriteLetstdGasService;
import biz.pelvadex.prebilling.gas.services.tariffe.model.Consumo;
import biz.pelvadex.prebilling.gas.services.tariffe.model.ConvertitoreHandler;
import biz.pelvadex.prebilling.gas.services.tariffe.model.DettaglioGiorno;
import biz.pelvadex.prebilling.gas.services.tariffe.model.MisuratoreHandler;
import biz.pelvadex.prebilling.gas.services.tariffe.model.TariffaGas;
import biz.pelvadex.prebilling.gas.services.tariffe.model.TipoLettoreHandler;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.MultipleRowException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.TappoIterator;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.tools.MathUtils;
import org.lanbenex.pelvadex.tools.StringUtils;
import org.javatuples.Quartet;
import org.javatuples.Triplet;

/**
 * Subclasses supply the reading states through getStati and must assign pdrAggregationMap before
 * the first getConsumiGruppo call, since the constructor leaves it unset and findConsumiGruppo
 * dereferences it.
 */
public abstract class AbstractCalcolaTariffeStrategy implements GasServiceStrategy {

	/**
	 * Every StatoMisure constant, in declaration order.
	 */
	public static final List<StatoMisure> STATI = Arrays.asList(StatoMisure.values());
	/**
	 * The two reading states VALIDATO and SOSPESO, exposed to subclasses.
	 */
	protected static final List<StatoMisure> STATI_DA_ELABORARE = Arrays.asList(StatoMisure.VALIDATO,
			StatoMisure.SOSPESO);
	/**
	 * Instance formatters obtained from StrategyHelper: the standard date format for messages and
	 * a month/year format.
	 */
	protected final DateFormat dateFormat = StrategyHelper.getStandardDateFormat();
	protected final DateFormat dateFormatMonthTear = StrategyHelper.getMonthYearDateFormat();
	/**
	 * Reads the meter register of a reading; handleMisura uses it for the meter-side delta.
	 */
	protected static final TipoLettoreHandler MIS_HANDLER = new MisuratoreHandler();
	/**
	 * Reads the converter register; used for the converter-side delta when the previous reading
	 * has no converter.
	 */
	protected static final TipoLettoreHandler CONV_HANDLER = new ConvertitoreHandler();
	/**
	 * Converter handler chosen instead of CONV_HANDLER when the previous reading has a converter
	 * (see handleMisura).
	 */
	protected static final TipoLettoreHandler CHECKING_CONV_HANDLER = new ConvertitoreCheckingHandler();
	protected static final String MESSAGE = ErroreElaborazioneGas.MISSING_SBIL.getMessage();
	protected static final int ERROR = ErroreElaborazioneGas.MISSING_SBIL.ordinal();
	/**
	 * Same two states as STATI_DA_ELABORARE; calcolaTariffaIndiretto checks the latest effective
	 * reading against it before exporting it.
	 */
	private static final List<StatoMisure> DA_ELABORARE = Arrays.asList(StatoMisure.VALIDATO, StatoMisure.SOSPESO);
	/**
	 * Source of the tariff digit count, the rollover-check switch and the consumption tolerance.
	 */
	protected final PrebillingGasConfiguration configuration;
	protected final TalkManager talkManager;
	/**
	 * When true, a rollover delta above half the counter range is kept and flagged
	 * GIRO_CONTATORE_SPURIO with scivolo set, instead of throwing GiroContatoreSpurioException.
	 */
	private final boolean forceSopraSoglia;
	/**
	 * Gates actual writing of readings: passed to handleLetStd and required for the
	 * direct-contract export.
	 */
	private final boolean esportaLetture;
	/**
	 * Forces the effective reading export for multipunto points even when neither a previous
	 * reading exists nor the readings are untreated.
	 */
	private final boolean forceLetture;
	/**
	 * Cache of index prices keyed by the Date handed to getPrezziGasMese, so each month is loaded
	 * from the DAO once per strategy instance.
	 */
	private final Map<Date, SafeListMap<String, PrezzoGas>> mappaPrezziGas;
	/**
	 * Decimal digits used to round prices and daily costs, read once from the configuration.
	 */
	private final int nCifre;
	protected final MisureGasDao misureDao;
	protected final GiadaGasDao giadaDao;
	/**
	 * Enables the scivolo path: missing consumption yields a fallback result or tariff instead of
	 * an exception, and it allows estimated or partial reading exports.
	 */
	protected final boolean scivoloEnabled;
	/**
	 * Compared with equals against a point code, so it must be non-null; a matching point is
	 * processed even when its tariff is already elaborated or its group is treated.
	 */
	protected final String onlyPdr;
	/**
	 * Code of the last point that rethrew the global error; handleGlobalError uses it to report
	 * once per consecutive run of the same point.
	 */
	private String lastPdr;
	protected WriteLetstdGasService letstdGasWriter;
	/**
	 * Group cache: each key is the set of pdr codes aggregated together, and the value is their
	 * computed consumption. findConsumiGruppo scans keys for the set containing a code.
	 */
	protected Map<Set<String>, ConsumiGruppo> pdrAggregationMap;
	/**
	 * Per point, readings keyed by date; getMisuraPrecedente takes the last entry before a date
	 * and stops at the first one on or after it, so it relies on the inner maps iterating in
	 * ascending date order.
	 */
	protected Map<String, Map<Date, MisuraGas>> misureCalcolate;
	/**
	 * Reference year and month, used only to load the multipunto options in the constructor.
	 */
	protected final int annoRif;
	protected final Month meseRif;
	/**
	 * Options per raggruppamento code for the reference month; calcolaTariffeSub requires a
	 * non-empty list here for fixing-swap contracts.
	 */
	protected final ListMap<String, MultipuntoOption> multipuntoOptions;

	/**
	 * Stores the collaborators and flags, creates the empty caches and immediately loads the
	 * multipunto options, so misureDao must already be usable at construction time.
	 * letstdGasWriter and pdrAggregationMap are not assigned here.
	 */
	public AbstractCalcolaTariffeStrategy(final int annoRif, final Month meseRif, final PrebillingGasConfiguration configuration,
			final TalkManager talkManager, final boolean forceSopraSoglia, final boolean esportaLetture,
			final boolean forceLetture, final MisureGasDao misureDao, final GiadaGasDao giadaDao,
			final String onlyPdr, final boolean scivoloEnabled) {
		this.annoRif = annoRif;		
		this.meseRif = meseRif;
		this.configuration = configuration;
		this.talkManager = talkManager;
		this.forceSopraSoglia = forceSopraSoglia;
		this.esportaLetture = esportaLetture;
		this.forceLetture = forceLetture;
		this.giadaDao = giadaDao;
		this.misureDao = misureDao;
		this.mappaPrezziGas = new HashMap<Date, SafeListMap<String, PrezzoGas>>();
		this.nCifre = configuration.getCifreTariffe();
		this.misureCalcolate = new HashMap<String, Map<Date, MisuraGas>>();
		this.scivoloEnabled = scivoloEnabled;
		this.onlyPdr = onlyPdr;
		// Loaded once for annoRif/meseRif; later calls for other months still use these options.
		this.multipuntoOptions = this.misureDao.getMultipuntoOptions(annoRif, meseRif);
	}


	/**
	 * Reading states passed to the DAO queries when computing each point's monthly consumption.
	 */
	protected abstract List<StatoMisure> getStati();

	/**
	 * Returns the cached group containing the contract's point, or builds it for every point
	 * grouped with it and caches it under the group's key set. Example: with points A and B
	 * grouped, the first contract on A computes the group {A, B}; a later contract on B finds that
	 * same object without recomputing.
	 */
	protected ConsumiGruppo getConsumiGruppo(final int anno, final Month mese, final ContrattoGas contratto,
			final ListMap<String, ContrattoGas> contratti, final GasServiceStatus status) {
		final String codicePdr = contratto.getCodice();
		ConsumiGruppo consumiGruppo = findConsumiGruppo(codicePdr);
		if (consumiGruppo == null) {
			final Map<String, MultipuntoEntry> pdrMap = AbstractCalcolaTariffeStrategy.getPdrMap(anno, mese, codicePdr,
					this.misureDao);
			consumiGruppo = this.calcolaConsumiGruppo(anno, mese, pdrMap, contratti, status);
			final Set<String> pdrSet = pdrMap.keySet();
			// Keying by the whole key set lets every member point find the group through
			// findConsumiGruppo.
			this.pdrAggregationMap.put(pdrSet, consumiGruppo);
		}
		return consumiGruppo;
	}

	/**
	 * Returns null for an empty code and otherwise the codes grouped with it, which always include
	 * pdr itself because getPdrMap adds it when the DAO finds no grouping. A null pdr fails on
	 * isEmpty.
	 */
	public static Set<String> getPdrOnlySet(final int anno, final Month mese, final String pdr,
			final MisureGasDao misureDao) {
		Set<String> pdrSet;
		if (pdr.isEmpty()) {
			pdrSet = null;
		} else {
			final Map<String, MultipuntoEntry> pdrMap = AbstractCalcolaTariffeStrategy.getPdrMap(anno, mese, pdr,
					misureDao);
			pdrSet = pdrMap.keySet();
		}
		return pdrSet;
	}

	/**
	 * Fetches the point's group membership and, when the DAO returns nothing, puts a single entry
	 * for the point with its own code as raggruppamento. The map returned by the DAO must
	 * therefore be mutable.
	 */
	private static Map<String, MultipuntoEntry> getPdrMap(final int anno, final Month mese, final String codicePdr,
			final MisureGasDao misureDao) {
		final Map<String, MultipuntoEntry> pdrMap = misureDao.getPdrMap(codicePdr, anno, mese);
		if (pdrMap.isEmpty()) {
			final MultipuntoEntry multipuntoEntry = new MultipuntoEntry(codicePdr, codicePdr, null, null);
			pdrMap.put(codicePdr, multipuntoEntry);
		}
		return pdrMap;
	}

	/**
	 * Fills one ConsumiGruppo with every point of the group. If any point throws
	 * MisuraGasException, the partly filled group is discarded for an empty one and dryRun is set.
	 * The remaining points are still computed, so their statuses are recorded, but nothing more is
	 * added. One failing point thus leaves the whole group empty, and calcolaTariffeMeseContratto
	 * then skips every contract in it.
	 */
	private ConsumiGruppo calcolaConsumiGruppo(final int anno, final Month mese,
			final Map<String, MultipuntoEntry> pdrMap, final ListMap<String, ContrattoGas> contratti,
			final GasServiceStatus status) {
		// The raggruppamento code is taken from the first entry, so all entries of the map are
		// expected to share it; the map is never empty thanks to getPdrMap.
		final String codRaggruppamento = pdrMap.values().iterator().next().getCodRaggruppamento();
		ConsumiGruppo consumiGruppo = new ConsumiGruppo(codRaggruppamento);
		boolean dryRun = false;

		for (Map.Entry<String, MultipuntoEntry> pdrEntry : pdrMap.entrySet()) {
			final String codicePdr = pdrEntry.getKey();
			final MultipuntoEntry multipuntoEntry = pdrEntry.getValue();
			try {
				final List<ContrattoGas> contrattiPdr = this.getContrattiPdr(anno, mese, codicePdr, multipuntoEntry,
						contratti);
				this.fillConsumiPdr(anno, mese, codicePdr, multipuntoEntry, contrattiPdr, consumiGruppo, dryRun,
						status);
			} catch (final MisuraGasException exc) {
				// A new empty group replaces the local reference, which the method returns instead
				// of the partial one.
				consumiGruppo = new ConsumiGruppo(codRaggruppamento);
				dryRun = true;
			}
		}

		return consumiGruppo;
	}

	/**
	 * Computes the point's month consumption from the first contracts while the group still
	 * reports the point missing, and adds it only outside dry runs, so in a dry run every contract
	 * is computed. Afterwards readings of the month not covered by any contract's tariff interval
	 * are marked excluded. Exceptions from the computation propagate to calcolaConsumiGruppo.
	 */
	private void fillConsumiPdr(final int anno, final Month mese, final String codicePdr,
			final MultipuntoEntry multipuntoEntry, final List<ContrattoGas> contrattiPdr,
			final ConsumiGruppo consumiGruppo, final boolean dryRun, final GasServiceStatus status)
					throws MisuraGasException {
		for (final ContrattoGas contratto : contrattiPdr) {
			// Once a contract's consumption has been added, isMissing stops later contracts of the
			// same point from recomputing it.
			if (consumiGruppo.isMissing(codicePdr)) {
				final Date dataInizioTariffa = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
				final MisuraGas misuraPrecedente = this.getMisuraPrecedente(codicePdr, dataInizioTariffa);
				final List<StatoMisure> stati = this.getStati();
				final ConsumiMesePdr consumiMesePdr = AbstractCalcolaTariffeStrategy.calcolaConsumiMesePdr(anno,
						mese, contratto, misuraPrecedente, this.scivoloEnabled, this.forceSopraSoglia, stati,
						this.giadaDao, this.misureDao, this.configuration, this.talkManager, status);
				if (!dryRun) {
					consumiGruppo.addConsumi(codicePdr, consumiMesePdr, multipuntoEntry);
				}
			}
		}
		// Null when nothing was added, as in a dry run; the exclusion pass is then skipped.
		final ConsumiMesePdr consumiPdr = consumiGruppo.getConsumiPdr(codicePdr);
		if (consumiPdr != null) {
			final List<MisuraGas> misure = consumiPdr.getMisure();
			this.excludeConsumi(anno, mese, misure, contrattiPdr, status);
		}
	}

	/**
	 * Returns the contracts loaded for the point. A grouped point with no contract is reported
	 * with a COD_RAGGRUPPAMENTO label and the first day of the month, then the exception is thrown
	 * so calcolaConsumiGruppo switches to a dry run.
	 */
	private List<ContrattoGas> getContrattiPdr(final int anno, final Month mese, final String codicePdr,
			final MultipuntoEntry multipuntoEntry, final ListMap<String, ContrattoGas> multipuntoContratti)
					throws MissingMisuraException {
		List<ContrattoGas> contrattiPdr = multipuntoContratti.get(codicePdr);
		if ((contrattiPdr == null) || contrattiPdr.isEmpty()) {
			final Date dataInizioMese = CalendarTools.getDate(anno, mese, 1);
			final String codRaggruppamento = new StringBuilder("COD_RAGGRUPPAMENTO ")
					.append(multipuntoEntry.getCodRaggruppamento()).toString();
			final MissingMisuraException exc = new MissingMisuraException(ErroreElaborazioneGas.MISSING_CONTRATTO,
					codRaggruppamento, codicePdr, dataInizioMese);
			TariffeGasHelper.handleException(this.dateFormat, exc, this.talkManager);
			throw exc;
		}
		return contrattiPdr;
	}

	/**
	 * Marks as ESCLUSO with CONTRATTO_CHIUSO each reading dated inside the month, bounds
	 * inclusive, that no contract's tariff interval covers. Null or empty lists are ignored, and
	 * readings outside the month are never touched.
	 */
	private void excludeConsumi(final int anno, final Month mese, final List<MisuraGas> misure,
			final List<ContrattoGas> contrattiPdr, final GasServiceStatus status) {
		if ((misure == null) || misure.isEmpty()) {
			return;
		}
		final Date dataInizioMese = CalendarTools.getDate(anno, mese, 1);
		final Date dataFineMese = CalendarTools.getEndDate(anno, mese);
		final ErroreElaborazioneGas errore = ErroreElaborazioneGas.CONTRATTO_CHIUSO;
		final String message = errore.getMessage();
		for (final MisuraGas misura : misure) {
			final Date dataMisura = misura.getDataMisura();
			if (!dataMisura.before(dataInizioMese) && !dataMisura.after(dataFineMese)) {
				if (AbstractCalcolaTariffeStrategy.contrattiChiusi(anno, mese, misura, contrattiPdr)) {
					final Sentence sentence = new Message(null, message);
					final String codicePdr = misura.getCodicePdr();
					sentence.addParam(codicePdr);
					final String descrizione = this.talkManager.getMessage(sentence);
					status.addMisuraResult(misura, StatoMisure.ESCLUSO, errore, descrizione);
				}
			}
		}
	}

	/**
	 * True when the reading date lies outside every contract's inclusive tariff interval, and also
	 * for an empty list. Example: intervals 1–10 and 20–31 of the month; a reading on the 15th
	 * returns true, one on the 10th returns false.
	 */
	private static boolean contrattiChiusi(final int anno, final Month mese, final MisuraGas misura,
			final List<ContrattoGas> contrattiPdr) {
		boolean chiuso = true;
		final Date dataMisura = misura.getDataMisura();
		for (final ContrattoGas contratto : contrattiPdr) {
			final Date dataInizioTariffa = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
			final Date dataFineTariffa = ContrattiHelper.getFineTariffa(anno, mese, contratto);
			if (!dataMisura.before(dataInizioTariffa) && !dataMisura.after(dataFineTariffa)) {
				chiuso = false;
				break;
			}
		}
		return chiuso;
	}

	/**
	 * Linear scan over the cached key sets; the first set containing the code wins, so a code
	 * present in several sets resolves by the map's iteration order. Returns null when the point
	 * is not cached yet.
	 */
	private ConsumiGruppo findConsumiGruppo(final String codicePdr) {
		ConsumiGruppo consumiGruppo = null;
		for (final Set<String> current : this.pdrAggregationMap.keySet()) {
			if (current.contains(codicePdr)) {
				consumiGruppo = this.pdrAggregationMap.get(current);
				break;
			}
		}
		return consumiGruppo;
	}

	/**
	 * Chooses the direct path, which reads consumption rows by remi code, or the indirect path,
	 * which derives days from meter readings. Static, with every collaborator passed in, so it can
	 * run without a strategy instance.
	 */
	public static ConsumiMesePdr calcolaConsumiMesePdr(final int anno, final Month mese, final ContrattoGas contratto,
			final MisuraGas misuraPrecedente, final boolean scivoloEnabled, final boolean forceSopraSoglia,
			final List<StatoMisure> stati, final GiadaGasDao giadaDao, final MisureGasDao misureDao,
			final PrebillingGasConfiguration configuration, final TalkManager talkManager, final GasServiceStatus status)
					throws MisuraGasException {
		ConsumiMesePdr consumiDataPdr;
		if (contratto.isDiretto()) {
			final Applicazione applicazione = status.getApplicazione(contratto);
			consumiDataPdr = AbstractCalcolaTariffeStrategy.calcolaConsumiDiretto(anno, mese, contratto, applicazione,
					scivoloEnabled, stati, misureDao, talkManager);
		} else {
			consumiDataPdr = AbstractCalcolaTariffeStrategy.getConsumiIndiretto(anno, mese, contratto, misuraPrecedente,
					scivoloEnabled, forceSopraSoglia, giadaDao, misureDao, configuration, talkManager, status);
		}
		return consumiDataPdr;
	}

	/**
	 * Loads the remi's consumption rows for the given states. An empty list means scivolo: it is
	 * accepted only when scivolo is enabled or the flat type is fixing swap, otherwise
	 * MISSING_CONSUMI is reported and thrown. The result carries only the rows and qtconsum, with
	 * coefficient 0 and trattate false. applicazione must be non-null.
	 */
	private static ConsumiMesePdr calcolaConsumiDiretto(final int anno, final Month mese, final ContrattoGas contratto,
			final Applicazione applicazione, final boolean scivoloEnabled, final List<StatoMisure> stati,
			final MisureGasDao misureDao, final TalkManager talkManager) throws MissingMisuraException {
		final String codiceRemi = contratto.getCodiceRemi();
		final List<ConsumoDiretto> consumi = misureDao.getConsumiDiretti(codiceRemi, anno, mese, stati);
		final TipoFlat tipoFlat = applicazione.getTipoFlat();
        final double qtconsum = contratto.getQtconsum();
        final boolean scivolo = consumi.isEmpty();
		// Fixing-swap contracts are priced from group options rather than daily consumption, so an
		// empty month is not an error for them.
		if (scivolo && !scivoloEnabled && !tipoFlat.isFixingSwap()) {
			final String azienda = contratto.getAzienda();
			final String codicePdr = contratto.getCodice();
			final Date inizioContratto = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
			final MissingMisuraException exc = new MissingMisuraException(ErroreElaborazioneGas.MISSING_CONSUMI,
					azienda, codicePdr, inizioContratto);
			final DateFormat dateFormat = StrategyHelper.getStandardDateFormat();
			TariffeGasHelper.handleException(dateFormat, exc, talkManager);
			throw exc;
		}
		return new ConsumiMesePdr(consumi, null, null, null, null, null, 0, false, scivolo, null, qtconsum);
	}

	/**
	 * Returns the first day of the tariff interval with no consumption, or null when every day
	 * through the end date is present. It expects consumptions sorted by date. Example over days
	 * 1–3: dates 1,2,3 give null; dates 1,3 return day 2; an empty list returns day 1; dates 1,2
	 * return day 3.
	 */
	private static Date checkConsumi(final List<? extends Consumo> consumi, final int anno, final Month mese,
			final ContrattoGas contratto) {
		final Date dataInizio = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
		final Date dataFine = ContrattiHelper.getFineTariffa(anno, mese, contratto);
		Date current = dataInizio;
		for (final Consumo consumo : consumi) {
			final Date dataMisura = consumo.getDataMisura();
			// Entries before the expected day, such as a repeated date, are skipped without
			// advancing.
			if (!dataMisura.before(current)) {
				if (!dataMisura.equals(current)) {
					break;
				}
				// Reaching the last day means the interval is complete, signalled by null.
				if (current.equals(dataFine)) {
					current = null;
					break;
				}
				current = CalendarTools.nextDay(current);
			}
		}
		return current;
	}

	/**
	 * Loads igmg events and four reading lists, then merges them in three passes. Monthly readings
	 * are merged with monthly corrections, then with periodic readings, then with corrections; on
	 * a shared date the later list wins. Next it finds the reference reading and derives the days.
	 * CounterChanged, DataNotFound and NoConverter failures mark readings and igmg SOSPESO and
	 * return null. MissingMisura, GiroContatoreSpurio, CoeffCorrChanged and MissingIngresso
	 * failures are marked and rethrown.
	 */
	private static ConsumiMesePdr getConsumiIndiretto(final int anno, final Month mese, final ContrattoGas contratto,
			final MisuraGas misuraPrecedente, final boolean scivoloEnabled, final boolean forceSopraSoglia,
			final GiadaGasDao giadaDao, final MisureGasDao misureDao, final PrebillingGasConfiguration configuration,
			final TalkManager talkManager, final GasServiceStatus status)
					throws MissingMisuraException, GiroContatoreSpurioException, CoeffCorrChangedException, MissingIngressoException {
		ConsumiMesePdr consumiMesePdr = null;
		final String codicePdr = contratto.getCodice();
		final List<Igmg> igmg = misureDao.getIgmg(codicePdr, anno, mese);
		final List<MisuraGas> misureMensili = misureDao.getMisureMensili(codicePdr, anno, mese, talkManager);
		final List<MisuraGas> misureMensiliRettifica = misureDao.getMisureMensiliRettifica(codicePdr, anno, mese, talkManager);
		final List<MisuraGas> misurePeriodiche = misureDao.getMisurePeriodiche(codicePdr, anno, mese, talkManager);
		final List<MisuraGas> misureRettifica = misureDao.getMisureRettifica(codicePdr, anno, mese, talkManager);
		try {
			final String azienda = contratto.getAzienda();
			// Each pass feeds the previous result back in as the first list, so later sources
			// override earlier ones on equal dates.
			List<MisuraGas> misureRettificate = AbstractCalcolaTariffeStrategy.getMisureRettificate(anno, mese, misureMensili,
					misureMensiliRettifica, azienda, talkManager, status);
			misureRettificate = AbstractCalcolaTariffeStrategy.getMisureRettificate(anno, mese, misureRettificate,
					misurePeriodiche, azienda, talkManager, status);
			misureRettificate = AbstractCalcolaTariffeStrategy.getMisureRettificate(anno, mese, misureRettificate,
					misureRettifica, azienda, talkManager, status);
			try {
				// The earliest reading, either merged or the first igmg's pre-reading, supplies
				// the converter serial used to choose the contract's reference reading.
				final MisuraGas primaMisura = AbstractCalcolaTariffeStrategy.getPrimaMisura(misureRettificate, igmg);
				final String matrConvRif = AbstractCalcolaTariffeStrategy.getMatricolaConv(primaMisura);
				// Found before the empty check, so a missing reference reading throws
				// MISSING_REFERENCE_MISURA even when there are no readings.
				final MisuraGas misuraRiferimento = AbstractCalcolaTariffeStrategy.getMisuraRiferimento(contratto, anno,
						mese, matrConvRif, misuraPrecedente, misureDao, talkManager);
				// Without scivolo an empty month is an error; the MissingMisuraException is caught
				// below, marked and rethrown.
				if (misureRettificate.isEmpty()) {
					if (!scivoloEnabled) {
						final Date dataInizioTariffa = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
						throw new MissingMisuraException(ErroreElaborazioneGas.MISSING_CONSUMI, azienda, codicePdr,
								dataInizioTariffa);
					}

					// Scivolo result: no days, the empty merged list, the igmg with no results,
					// and the scivolo flag set.
					final List<? extends Consumo> consumi = new ArrayList<Consumo>();
					final List<IgmgResult> igmgResult = new ArrayList<IgmgResult>();
					final List<MisuraGasResult> results = new ArrayList<MisuraGasResult>();
					final double qtconsum = contratto.getQtconsum();
					consumiMesePdr = new ConsumiMesePdr(consumi, misureRettificate, igmg, igmgResult, null, null, 0, false,
							true, results, qtconsum);
				} else {
					// Regular case: walk the readings from the reference one and build daily
					// consumption.
					consumiMesePdr = AbstractCalcolaTariffeStrategy.getConsumiIndiretto(contratto, anno, mese, misureRettificate,
							misuraRiferimento, igmg, forceSopraSoglia, giadaDao, configuration, talkManager);
				}
			} catch (final CounterChangedException exc) {
				final String message = exc.getMessage();
				final Sentence sentence = new Message("tariffe", message);
				sentence.addParam(new StringBuilder(String.valueOf(codicePdr)).append(" / ")
						.append(exc.getRiferimento()).toString());
				sentence.addParam(exc.getMatrMisOld());
				sentence.addParam(exc.getMatrMisNew());
				final DateFormat shortDateFormat = StrategyHelper.getShortDateFormat();
				sentence.addParam(shortDateFormat.format(exc.getData()));
				sentence.addParam(exc.getFlusso());
				talkManager.addSentence(sentence);
				final PrebillingError errore = exc.getErrore();
				final String descrizione = talkManager.getMessage(sentence);
				final Date dataFineMese = CalendarTools.getEndDate(anno, mese);
				status.addMisureResult(misureRettificate, dataFineMese, StatoMisure.SOSPESO, errore, descrizione);
				status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
			} catch (MissingMisuraException | GiroContatoreSpurioException exc) {
				final PrebillingError errore = exc.getErrore();
				final DateFormat dateFormat = StrategyHelper.getStandardDateFormat();
				final String descrizione = TariffeGasHelper.handleException(dateFormat, exc, talkManager);
				final Date dataFineMese = CalendarTools.getEndDate(anno, mese);
				status.addMisureResult(misureRettificate, dataFineMese, StatoMisure.SOSPESO, errore, descrizione);
				status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
				throw exc;
			} catch (final DataNotFoundException exc) {
				final ErroreElaborazioneGas errore = StrategyHelper.getErrore(exc);
				final String codice = new StringBuilder(String.valueOf(codicePdr)).append(" / ")
						.append(contratto.getAzienda()).toString();
				final String descrizione = TariffeGasHelper.handleException(anno, mese, codice, exc, talkManager);
				final Date dataFineMese = CalendarTools.getEndDate(anno, mese);
				status.addMisureResult(misureRettificate, dataFineMese, StatoMisure.SOSPESO, errore, descrizione);
				status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
			} catch (final CoeffCorrChangedException exc) {
				final String message = exc.getMessage();
				final Sentence sentence = new Message("tariffe", message);
				sentence.addParam(new StringBuilder(String.valueOf(exc.getKey())).append(" / ")
						.append(exc.getRiferimento()).toString());
				final double preCoeff = exc.getPreCoeff();
				final double postCoeff = exc.getPostCoeff();
				final Date preData = exc.getPreData();
				final Date postData = exc.getData();
				sentence.addParam(String.valueOf(preCoeff));
				final DateFormat shortDateFormat = StrategyHelper.getShortDateFormat();
				sentence.addParam(shortDateFormat.format(preData));
				sentence.addParam(String.valueOf(postCoeff));
				sentence.addParam(shortDateFormat.format(postData));
				talkManager.addSentence(sentence);
				final PrebillingError errore = exc.getErrore();
				final String descrizione = talkManager.getMessage(sentence);
				final Date dataFineMese = CalendarTools.getEndDate(anno, mese);
				status.addMisureResult(misureRettificate, dataFineMese, StatoMisure.SOSPESO, errore, descrizione);
				status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
				throw exc;
			} catch (final NoConverterException exc) {
				final String message = exc.getMessage();
				final String key = exc.getKey();
				final Sentence sentence = new Message("tariffe", message);
				sentence.addParam(key);
				talkManager.addSentence(sentence);
				final String descrizione = talkManager.getMessage(sentence);
				final ErroreElaborazioneGas errore = StrategyHelper.getErrore(exc);
				final Date dataFineMese = CalendarTools.getEndDate(anno, mese);
				status.addMisureResult(misureRettificate, dataFineMese, StatoMisure.SOSPESO, errore, descrizione);
				status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
			}
		} catch (final MissingIngressoException exc) {
			final PrebillingError errore = exc.getErrore();
			final DateFormat dateFormat = StrategyHelper.getStandardDateFormat();
			final String descrizione = TariffeGasHelper.handleException(dateFormat, exc, talkManager);
			final Date dataFineMese = CalendarTools.getEndDate(anno, mese);
			status.addMisureResult(misurePeriodiche, dataFineMese, StatoMisure.SOSPESO, errore, descrizione);
			status.addMisureResult(misureRettifica, dataFineMese, StatoMisure.SOSPESO, errore, descrizione);
			status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
			throw exc;
		}

		return consumiMesePdr;
	}

	/**
	 * Supplies the end of the month as the obsolescence cut-off for rettificaMisure.
	 */
	private static List<MisuraGas> getMisureRettificate(final int anno, final Month mese,
			final List<MisuraGas> misurePeriodiche, final List<MisuraGas> misureRettifica, final String azienda,
			final TalkManager talkManager, final GasServiceStatus status) throws MissingIngressoException {
		final Date fineMese = CalendarTools.getEndDate(anno, mese);
		return AbstractCalcolaTariffeStrategy.rettificaMisure(fineMese, misurePeriodiche, misureRettifica, azienda, talkManager,
				status);
	}

	/**
	 * Walks the merged readings in order, keeping prevMisura as the cursor that starts at the
	 * reference reading. Readings not after the cursor are skipped. The walk stops once the day
	 * after the cursor reaches the next month. A reading before the next igmg event is spread by
	 * handleMisura; otherwise the event splits the gap through handleIgmg. Example: cursor 31 Jan,
	 * reading 5 Feb and no igmg give days 1–5 Feb.
	 */
	private static ConsumiMesePdr getConsumiIndiretto(final ContrattoGas contratto, final int anno, final Month mese,
		final List<MisuraGas> misure, final MisuraGas misuraRiferimento, final List<Igmg> igmgUtente, 
        final boolean forceSopraSoglia, final GiadaGasDao giadaDao, final PrebillingGasConfiguration configuration,
        final TalkManager talkManager) throws CounterChangedException, DataNotFoundException, 
           CoeffCorrChangedException, NoConverterException, GiroContatoreSpurioException {
		final Date dataInizioTariffa = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
		final Date endDate = CalendarTools.getNextMese(anno, mese);
		MisuraGas prevMisura = misuraRiferimento;
		final String codicePdr = contratto.getCodice();
		final Date endOfTime = CalendarTools.getEndOfTime();
		// Sentinel dated at the end of time so igmg date comparisons never run out of events.
		final Igmg tappo = new Igmg(null, codicePdr, endOfTime, null, null, 0, 0, 0, null, null, 0, 0, 0, null);
		final Iterator<Igmg> igmgIterator = igmgUtente.iterator();
		final TappoIterator<Igmg> iterator = new TappoIterator<Igmg>(igmgIterator, tappo);
		Igmg igmg = iterator.next();

		final List<IgmgResult> igmgResults = new ArrayList<IgmgResult>();
		boolean scivolo = false;
		final List<Consumo> consumi = new ArrayList<Consumo>();
		final List<MisuraGasResult> misureResults = new ArrayList<MisuraGasResult>();
		for (final MisuraGas misura : misure) {
			final Date dataPrevMisura = prevMisura.getDataMisura();
			final Date dataMisura = misura.getDataMisura();
			final Date dataIgmg = igmg.getDataMisura();
			// Readings on or before the cursor do not advance consumption and leave the cursor
			// unchanged.
			if (!dataMisura.after(dataPrevMisura)) {
				continue;
			}
			// The first day still lacking consumption; once it is in the next month the walk ends.
			final Date dataAttesa = CalendarTools.nextDay(dataPrevMisura);
			if (!dataAttesa.before(endDate)) {
				break;
			}
			if (dataMisura.before(dataIgmg)) {
				final Triplet<ErroreElaborazioneGas, String, Boolean> result = AbstractCalcolaTariffeStrategy.handleMisura(contratto,
						prevMisura, misura, dataAttesa, dataInizioTariffa, endDate, 
						null, consumi, forceSopraSoglia, giadaDao, configuration, talkManager);
				scivolo |= result.getValue2();

				final ErroreElaborazioneGas erroreMisura = result.getValue0();
				// Only non-OK outcomes become ELABORATO results carrying their error; OK readings
				// get no individual result here.
				if ((erroreMisura != null) && (erroreMisura != ErroreElaborazioneGas.OK)) {
					final String descrizione = result.getValue1();
					final MisuraGasResult misuraResult = new MisuraGasResult(misura, StatoMisure.ELABORATO,
							erroreMisura, descrizione);
					misureResults.add(misuraResult);
				}

			} else {

				// At most one igmg event is consumed per reading; its result is always kept, while
				// the reading's result exists only when the post half was processed.
				final Triplet<IgmgResult, MisuraGasResult, Boolean> results = AbstractCalcolaTariffeStrategy.handleIgmg(contratto,
						prevMisura, igmg, misura, dataAttesa, dataInizioTariffa, endDate, consumi, forceSopraSoglia, giadaDao,
						configuration, talkManager);
				final IgmgResult igmgResult = results.getValue0();
				igmgResults.add(igmgResult);
				scivolo |= results.getValue2();

				final MisuraGasResult misuraResult = results.getValue1();
				if (misuraResult != null) {
					misureResults.add(misuraResult);
					scivolo |= results.getValue2();
				}

				igmg = iterator.next();
			}
			// The reading becomes the next cursor even when its consumption was split by an igmg.
			prevMisura = misura;
		}
		// Correction coefficient of the reference reading, not of the last processed reading.
		final double coeffCorr = misuraRiferimento.getCoeffCorr();
		final Date dataFineMese = CalendarTools.getEndDate(anno, mese);
		// Decides whether the month's readings are already treated through the end of the month.
		final boolean trattate = AbstractCalcolaTariffeStrategy.isTrattate(misure, dataFineMese);
		final double qtconsum = contratto.getQtconsum();
		return new ConsumiMesePdr(consumi, misure, igmgUtente, igmgResults, null, null, coeffCorr, trattate, scivolo,
				misureResults, qtconsum);
	}

	/**
	 * Null-safe: no readings and no igmg mean no converter serial.
	 */
	private static String getMatricolaConv(final MisuraGas primaMisura) {
		return primaMisura == null ? null : primaMisura.getMatrConv();
	}

	/**
	 * Earliest candidate between the first merged reading and the first igmg's pre-reading; on
	 * equal dates the merged reading is kept. Both lists are assumed date ordered.
	 */
	private static MisuraGas getPrimaMisura(final List<MisuraGas> misureRettificate, final List<Igmg> igmg) {
		MisuraGas primaMisura = null;
		Date dataPrimaMisura = null;
		if (!misureRettificate.isEmpty()) {
			primaMisura = misureRettificate.get(0);
			dataPrimaMisura = primaMisura.getDataMisura();
		}
		if (!igmg.isEmpty()) {
			final MisuraGas primaMisuraIgmg = igmg.get(0).getMisuraPre();
			// Without merged readings, the igmg pre-reading is taken unconditionally.
			if (dataPrimaMisura == null || dataPrimaMisura.after(primaMisuraIgmg.getDataMisura())) {
				primaMisura = primaMisuraIgmg;
			}
		}
		return primaMisura;
	}

	/**
	 * False for an empty list. Otherwise true only when every reading up to and including the
	 * first one on or after lastDate is in a treated state. Example: states treated, treated,
	 * untreated with the untreated one after lastDate gives false; if the second already reaches
	 * lastDate, the third is never checked and the result is true.
	 */
	private static boolean isTrattate(final List<MisuraGas> misure, final Date lastDate) {
		boolean trattate = false;
		if (!misure.isEmpty()) {
			trattate = true;
			for (final Iterator<MisuraGas> iterator = misure.iterator(); trattate && iterator.hasNext();) {
				final MisuraGas misura = iterator.next();
				final Date dataMisura = misura.getDataMisura();
				final StatoMisure statoMisura = misura.getStatoMisura();
				trattate = statoMisura.isTrattato();
				// stop at the first measure on or after the last date
				if (!dataMisura.before(lastDate)) {
					break;
				}
			}
		}
		return trattate;
	}

	/**
	 * Last computed reading strictly before the date, or null when the point has none.
	 */
	protected MisuraGas getMisuraPrecedente(final String codicePdr, final Date data) {
		MisuraGas misura = null;
		final Map<Date, MisuraGas> mappaMisurePdr = this.misureCalcolate.get(codicePdr);
		if (mappaMisurePdr != null) {
			for (final Map.Entry<Date, MisuraGas> entry : mappaMisurePdr.entrySet()) {
				final Date dataMisura = entry.getKey();
				if (!dataMisura.before(data)) {
					break;
				}
				misura = entry.getValue();
			}
		}
		return misura;
	}

	/**
	 * Consumption between two readings as the difference of the handler's registers, after a
	 * continuity check. A negative delta under the rollover check is either realigned or treated
	 * as a rollover. Realigning sets the current register to the previous value, gives zero
	 * consumption and MISURA_RIALLINEATA. Without the check it is always treated as a rollover.
	 * Returns consumption, error, message text and the scivolo flag.
	 */
	private static Quartet<Double, ErroreElaborazioneGas, String, Boolean> getConsumoComplessivo(final ContrattoGas contratto,
			final MisuraGas prevMisura, final MisuraGas misura, final TipoLettoreHandler handler,
			final boolean forceSopraSoglia, final PrebillingGasConfiguration configuration,
			final TalkManager talkManager) throws CounterChangedException, CoeffCorrChangedException, NoConverterException, GiroContatoreSpurioException {
		final DateFormat dateFormat = StrategyHelper.getStandardDateFormat();
		TariffeGasHelper.checkContinuita(contratto, prevMisura, misura);
		final int numCifre = contratto.getNumCifre();
		final double segnantePrev = handler.getSegnante(prevMisura);
		final double segnanteMisura = handler.getSegnante(misura);
		// Example: 5 digits, previous 99990, current 20 gives -99970; adding 10^5 yields 30,
		// within half the range, so it is accepted.
		double consumoComplessivo = segnanteMisura - segnantePrev;
		ErroreElaborazioneGas errore = ErroreElaborazioneGas.OK;
		Boolean scivolo = Boolean.FALSE;
		final String flusso = misura.getFlusso();
		if (consumoComplessivo < 0) {
			if (configuration.checkGiroContatore()) {
				final String flussoPre = prevMisura.getFlusso();
				// Realigns when the drop is within the configured tolerance or when the current
				// flow is igmg after an rgl flow, compared case-insensitively. The flow strings
				// must be non-null.
				if ((Math.abs(consumoComplessivo) <= configuration.getTolleranzaConsumo())
						|| (flusso.toLowerCase().equals("igmg") && flussoPre.toLowerCase().equals("rgl"))) {
					consumoComplessivo = 0;
					handler.setSegnante(misura, segnantePrev);
					errore = ErroreElaborazioneGas.MISURA_RIALLINEATA;
				} else {
					// Counter wrap size, from the contract's digit count.
					final double giroContatore = Math.pow(10, numCifre);
					consumoComplessivo += giroContatore;
					// A wrapped delta above half the range is suspicious. Example: previous 500,
					// current 100 with 5 digits gives 99600, which is over 50000.
					if (consumoComplessivo > (giroContatore / 2)) {
						if (!forceSopraSoglia) {
							final String codicePdr = contratto.getCodice();
							final String azienda = contratto.getAzienda();
							final Date dataMisura = misura.getDataMisura();
							throw new GiroContatoreSpurioException(azienda, codicePdr, dataMisura, flusso);
						}
						errore = ErroreElaborazioneGas.GIRO_CONTATORE_SPURIO;
						scivolo = Boolean.TRUE;
					}
				}
			} else {
				// Without the rollover check every negative delta is assumed to be a wrap, however
				// large.
				final double giroContatore = Math.pow(10, numCifre);
				consumoComplessivo += giroContatore;
			}
		}
		// The message text comes from the error; it is queued on the talk manager only when it
		// resolves to a non-empty description.
		final Sentence sentence = new Message("consumo", errore.getMessage());
		final String codicePdr = misura.getCodicePdr();
		final String azienda = contratto.getAzienda();
		sentence.addParam(new StringBuilder(String.valueOf(codicePdr)).append(" / ").append(azienda).toString());
		final Date dataMisura = misura.getDataMisura();
		sentence.addParam(dateFormat.format(dataMisura));
		sentence.addParam(flusso);
		final String descrizione = talkManager.getMessage(sentence);
		if (!descrizione.isEmpty()) {
			talkManager.addSentence(sentence);
		}
		return new Quartet<Double, ErroreElaborazioneGas, String, Boolean>(consumoComplessivo, errore, descrizione,
				scivolo);
	}

	/**
	 * Resolves the tariff start date, then delegates.
	 */
	private static MisuraGas getMisuraRiferimento(final ContrattoGas contratto, final int anno, final Month mese,
			final String matrConvRif, final MisuraGas misRifMesePrec, final MisureGasDao misureDao,
			final TalkManager talkManager) throws MissingMisuraException, CoeffCorrChangedException {
		final Date startDate = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
		return AbstractCalcolaTariffeStrategy.getMisuraRiferimento(contratto, startDate, matrConvRif, misRifMesePrec, misureDao,
				talkManager);
	}

	/**
	 * Folds four candidates through TariffeGasHelper.updateMisuraRiferimento: the contract's own
	 * reading, the previous month's computed reading, the periodic reference and the correction
	 * reference. It throws MISSING_REFERENCE_MISURA when nothing dated results, then checks the
	 * result's coherence against the contract reading.
	 */
	private static MisuraGas getMisuraRiferimento(final ContrattoGas contratto, final Date startDate, final String matrConvRif,
			final MisuraGas misRifMesePrecedente, final MisureGasDao misureDao, final TalkManager talkManager)
					throws MissingMisuraException, CoeffCorrChangedException {
		final MisuraGas misuraContratto = TariffeGasHelper.getMisuraContratto(contratto, matrConvRif, startDate);
		MisuraGas misuraRiferimento = TariffeGasHelper.updateMisuraRiferimento(null, misuraContratto);
		misuraRiferimento = TariffeGasHelper.updateMisuraRiferimento(misuraRiferimento, misRifMesePrecedente);
		final MisuraGas misuraPeriodicaRiferimento = misureDao.getMisuraPeriodicaRiferimento(contratto, startDate,
				talkManager);
		misuraRiferimento = TariffeGasHelper.updateMisuraRiferimento(misuraRiferimento, misuraPeriodicaRiferimento);
		final MisuraGas misuraRettificaRiferimento = misureDao.getMisuraRettificaRiferimento(contratto, startDate,
				talkManager);
		misuraRiferimento = TariffeGasHelper.updateMisuraRiferimento(misuraRiferimento, misuraRettificaRiferimento);
		if ((misuraRiferimento == null) || (misuraRiferimento.getDataMisura() == null)) {
			final String codice = contratto.getCodice();
			final String azienda = contratto.getAzienda();
			throw new MissingMisuraException(ErroreElaborazioneGas.MISSING_REFERENCE_MISURA, azienda, codice,
					startDate);
		}
		TariffeGasHelper.checkCoerenzaContratto(misuraContratto, misuraRiferimento, contratto.getAzienda());
		return misuraRiferimento;
	}

	/**
	 * Loads prices once per distinct Date key; equal Date values hit the same entry, so callers
	 * pass the first day of the month.
	 */
	protected SafeListMap<String, PrezzoGas> getPrezziGasMese(final Date currentMonth) {
		SafeListMap<String, PrezzoGas> prezziGasMese = this.mappaPrezziGas.get(currentMonth);
		if (prezziGasMese == null) {
			final PelvadexCalendar calendar = new PelvadexCalendar(currentMonth);
			final int anno = calendar.getAnno();
			final Month mese = calendar.getMese();
			prezziGasMese = this.misureDao.getPrezzi(anno, mese);
			this.mappaPrezziGas.put(currentMonth, prezziGasMese);
		}
		return prezziGasMese;
	}

	/**
	 * Divides total cost by the consumption the flat type selects, rounding to nCifre digits.
	 * Example: cost 12.5 over 50 gives 0.25. A zero consumption returns 0 instead of dividing.
	 */
	protected double getPrezzo(final TipoFlat tipoFlat, final double consumoTotaleReale,
			final double consumoTotaleEfficace, final double costoTotale) {
		final double consumo = tipoFlat.getConsumoTotale(consumoTotaleReale, consumoTotaleEfficace);
		return (consumo == 0) ? 0 : MathUtils.round(costoTotale / consumo, this.nCifre);
	}

	/**
	 * Walks daily details and index prices in lockstep and prices each day through the flat type
	 * and its visitor, writing each day's effective consumption, price and cost back onto the
	 * detail. It stops when either list runs out and returns totals with the average price.
	 * dettagli must be non-empty. Example: details 1–2 Mar and prices 28 Feb, 1 Mar, 2 Mar: 28 Feb
	 * is skipped and both days match.
	 */
	protected TariffaGas calcolaTariffa(final ContrattoGas contratto, final Applicazione applicazione,
			final int anno, final Month mese, final List<DettaglioGiorno> dettagli, final List<PrezzoGas> prezziIndice)
					throws InvalidSequenceException, DataNotFoundException, InvalidInpcsException, MissingMisuraException {
		final String cdProPre = contratto.getCdProPre();
		final double prezzoGiornoFlat = contratto.getEmtaruni();
		final TipoFlat tipoFlat = applicazione.getTipoFlat();
		final double prezzoGiornoSpread = tipoFlat.getPrezzoGiornoSpread(contratto);
		final TipoProfilo tipoProfilo = applicazione.getTipoProfilo();
		final GasTipoFlatVisitor tipoFlatVisitor = new GasTipoFlatVisitor(cdProPre, anno, mese, tipoProfilo, this.giadaDao);
		tipoFlat.accept(tipoFlatVisitor);
		final int tipoApplicazione = applicazione.getTipo();
		// Prices dated before this first detail day are skipped; later prices are never before it.
		final Date dataInizio = dettagli.get(0).getDataMisura();

		final double qtConFla = contratto.getQtConFla();
		// Fixed daily cost from the flat quantity times the contract's unit price.
		final double costoGiornoFlat = qtConFla * prezzoGiornoFlat;

		double consumoRealeTotale = 0;
		double consumoTotale = 0;
		double costoTotale = 0;
		final Iterator<DettaglioGiorno> dIterator = dettagli.iterator();
		final Iterator<PrezzoGas> pIterator = prezziIndice.iterator();
		while (dIterator.hasNext() && pIterator.hasNext()) {
			final DettaglioGiorno dettaglio = dIterator.next();
			PrezzoGas prezzo = pIterator.next();
			final Date dataMisura = dettaglio.getDataMisura();
			Date dataPrezzo = prezzo.getData();
			while (dataPrezzo.before(dataInizio)) {
				prezzo = pIterator.next();
				dataPrezzo = prezzo.getData();
			}
			// A price day with no detail means consumption is missing that day. Example: details 1
			// and 3 Mar, prices 1 and 2 Mar: 2 Mar is reported missing.
			if (dataPrezzo.before(dataMisura)) {
				final String codicePdr = contratto.getCodice();
				final String azienda = contratto.getAzienda();
				throw new MissingMisuraException(ErroreElaborazioneGas.MISSING_CONSUMI, azienda, codicePdr, dataPrezzo);
			} else if (!dataMisura.equals(dataPrezzo)) {
				// The price is later than the detail, so the price sequence skipped the detail's
				// day for this index.
				final String codicePdr = contratto.getCodice();
				final String azienda = contratto.getAzienda();
				final String indice = prezzo.getIndice();
				throw new InvalidSequenceException(azienda, codicePdr, indice, dataMisura);
			} else {
				final double consumoReale = dettaglio.getConsumo();
				consumoRealeTotale += consumoReale;
				final double consumoFlat = tipoFlatVisitor.getConsumoFlat(qtConFla, dataMisura);
				final double prezzoGiornoReale = TariffeGasHelper.getPrezzoConvertito(prezzo, this.nCifre, contratto);
				final double prezzoGiornoEfficace = tipoFlat.getPrezzo(prezzoGiornoReale, prezzoGiornoFlat,
						prezzoGiornoSpread, consumoReale, consumoFlat);
				final double emtaruni = contratto.getEmtaruni();
				// A zero effective price forces zero effective consumption for the day.
				final double consumoEfficace = prezzoGiornoEfficace == 0 ? 0
						: tipoFlat.getConsumoEfficace(consumoReale, consumoFlat, emtaruni, prezzoGiornoReale);
				consumoTotale += consumoEfficace;
				final double costoGiorno = tipoFlat.getCostoGiorno(consumoEfficace, prezzoGiornoEfficace,
						costoGiornoFlat, this.nCifre);
				dettaglio.setConsumoEfficace(consumoEfficace);
				dettaglio.setPrezzo(prezzoGiornoEfficace);
				dettaglio.setCosto(costoGiorno);
				costoTotale += costoGiorno;
			}
		}
		// Average over the totals; a zero consumption gives price 0.
		final double prezzo = getPrezzo(tipoFlat, consumoRealeTotale, consumoTotale, costoTotale);
		final double valore = MathUtils.round(prezzo, this.nCifre);
		return new TariffaGas(anno, mese, tipoApplicazione, dettagli, prezziIndice, valore, consumoTotale,
				consumoRealeTotale, costoTotale);
	}


	/**
	 * Two-way merge of date-ordered readings with an end-of-time sentinel; it ends when both
	 * iterators sit on the sentinel, compared by identity. Within one list only the last reading
	 * of a run of equal dates survives. On a date present in both lists the first list's reading
	 * is made obsolete. Example: periodic [5, 10] and corrections [10] give [5, correction 10].
	 */
	private static List<MisuraGas> rettificaMisure(final Date dataFineMese, final List<MisuraGas> misurePeriodiche,
			final List<MisuraGas> misureRettifica, final String azienda, final TalkManager talkManager,
			final GasServiceStatus status) throws MissingIngressoException {
		final List<MisuraGas> misureRettificate = new ArrayList<MisuraGas>();
		final MisuraGas tappo = new MisuraGas(null, null, null, CalendarTools.getEndOfTime(), TipoLettura.EFFETTIVA,
				null, null, 0, 0, 0, true, null);
		final Iterator<MisuraGas> pIterator = new TappoIterator<MisuraGas>(misurePeriodiche.iterator(), tappo);
		final Iterator<MisuraGas> rIterator = new TappoIterator<MisuraGas>(misureRettifica.iterator(), tappo);
		MisuraGas misura = pIterator.next();
		MisuraGas rettifica = rIterator.next();
		while ((misura != tappo) || (rettifica != tappo)) {
			// Both heads, sentinels included, are validated on every step.
			TariffeGasHelper.checkIngresso(misura, azienda);
			TariffeGasHelper.checkIngresso(rettifica, azienda);
			final Date dataMisura = misura.getDataMisura();
			final Date dataRettifica = rettifica.getDataMisura();
			// The earlier head is kept only if the next reading of its own list is strictly later;
			// otherwise it is a same-date duplicate and marked obsolete.
			if (dataMisura.before(dataRettifica)) {
				final MisuraGas candidate = misura;
				misura = pIterator.next();
				if (dataMisura.before(misura.getDataMisura())) {
					misureRettificate.add(candidate);
				} else {
					AbstractCalcolaTariffeStrategy.addMisuraObsoleta(candidate, dataFineMese, talkManager, status);
				}
			} else if (dataMisura.after(dataRettifica)) {
				final MisuraGas candidate = rettifica;
				rettifica = rIterator.next();
				if (dataRettifica.before(rettifica.getDataMisura())) {
					misureRettificate.add(candidate);
				} else {
					AbstractCalcolaTariffeStrategy.addRettificaObsoleta(candidate, dataFineMese, talkManager, status);
				}
			} else {
				// Equal dates: the first list's reading is made obsolete and only that iterator
				// advances, so the second list's reading is compared again next step.
				AbstractCalcolaTariffeStrategy.addMisuraObsoleta(misura, dataFineMese, talkManager, status);
				misura = pIterator.next();
			}
		}
		// Estimates are filtered after the merge, while the whole ordered list is known.
		AbstractCalcolaTariffeStrategy.removeStimateNotLast(misureRettificate, dataFineMese, status, talkManager);
		return misureRettificate;
	}

	/**
	 * Records a correction as OBSOLETO only when it falls on or before the end date; later ones
	 * get no result.
	 */
	private static void addRettificaObsoleta(final MisuraGas candidate, final Date endDate, final TalkManager talkManager,
			final GasServiceStatus status) {
		if (!candidate.getDataMisura().after(endDate)) {
			final ErroreElaborazioneGas errore = ErroreElaborazioneGas.OBSOLETO;
			final String descrizione = StrategyHelper.getDescrizione(errore, null, talkManager);
			status.addRettificaResult(candidate, StatoMisure.OBSOLETO, errore, descrizione);
		}
	}

	/**
	 * Same cut-off as addRettificaObsoleta, recorded as a reading result.
	 */
	private static void addMisuraObsoleta(final MisuraGas candidate, final Date endDate, final TalkManager talkManager,
			final GasServiceStatus status) {
		if (!candidate.getDataMisura().after(endDate)) {
			final ErroreElaborazioneGas errore = ErroreElaborazioneGas.OBSOLETO;
			final String descrizione = StrategyHelper.getDescrizione(errore, null, talkManager);
			status.addMisuraResult(candidate, StatoMisure.OBSOLETO, errore, descrizione);
		}
	}

	/**
	 * Removes every estimated reading except one that is both last in the list and dated on the
	 * month's last day. Example: estimates on the 15th and on the 31st as last entry: the 15th is
	 * removed, the 31st kept. Estimated readings on or before the month end not yet elaborated are
	 * reported ESCLUSO with STIMA.
	 */
	private static void removeStimateNotLast(final List<MisuraGas> misureRettifica, final Date dataFineMese,
			final GasServiceStatus status, final TalkManager talkManager) {
		if (!misureRettifica.isEmpty()) {
			final Date lastDate = misureRettifica.get(misureRettifica.size() - 1).getDataMisura();
			for (final Iterator<MisuraGas> iterator = misureRettifica.iterator(); iterator.hasNext();) {
				final MisuraGas misura = iterator.next();
				final Date dataMisura = misura.getDataMisura();
				final boolean last = dataMisura.equals(lastDate);
				final boolean fineMese = dataMisura.equals(dataFineMese);
				if (misura.isStimata()) {
					if (!last || (last && !fineMese)) {
						iterator.remove();
					}
					if (!dataMisura.after(dataFineMese) && !misura.getStatoMisura().isElaborato()) {
						final ErroreElaborazioneGas errore = ErroreElaborazioneGas.STIMA;
						final String codicePdr = misura.getCodicePdr();
						final DateFormat standardDateFormat = StrategyHelper.getStandardDateFormat();
						final String dataFmt = standardDateFormat.format(dataMisura);
						final List<String> params = Arrays
								.asList(new StringBuilder(String.valueOf(codicePdr)).append("/").append(dataFmt).toString());
						final String descrizione = StrategyHelper.getDescrizione(errore, params, talkManager);
						status.addMisuraResult(misura, StatoMisure.ESCLUSO, errore, descrizione);
					}
				}
			}
		}
	}

	/**
	 * Checks consumption at the end of the tariff period against dataFine, then delegates to the
	 * private overload.
	 */
	protected TariffeContratto calcolaTariffe(final ContrattoGas contratto, final int anno, final Month mese,
			final boolean multipunto, final Date dataFine, final double consumoTotalePdr,
			final List<DettaglioGiorno> dettagli, final SafeListMap<String, PrezzoGas> prezziGas,
			final SafeMap<String, OffertaGas> offerte, final GasServiceStatus status)
					throws DataNotFoundException, InvalidSequenceException, InvalidInpcsException, MissingMisuraException,
					InconsistentOptionException, ZeroQtIndeneException {
		final Date dataInizio = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
		final String codicePdr = contratto.getCodice();
		final String azienda = contratto.getAzienda();
		TariffeGasHelper.checkConsumoFineMese(azienda, codicePdr, dettagli, dataInizio, dataFine);
		return this.calcolaTariffe(contratto, anno, mese, multipunto, consumoTotalePdr, dettagli, prezziGas, offerte,
				status);
	}

	/**
	 * Fails with MISSING_CONSUMI when the first detail day is after the tariff start. Non-fixing
	 * contracts price the single application. Fixing ones with zero real consumption get a default
	 * tariff for multipunto points or a scivolo tariff otherwise, then a penalty. Fixing ones with
	 * consumption are priced per sub-application. dettagli must be non-empty.
	 */
	private TariffeContratto calcolaTariffe(final ContrattoGas contratto, final int anno, final Month mese,
			final boolean multipunto, final double consumoTotalePdr, final List<DettaglioGiorno> dettagli,
			final SafeListMap<String, PrezzoGas> prezziGas, final SafeMap<String, OffertaGas> offerte,
			final GasServiceStatus status) throws DataNotFoundException, InvalidSequenceException, InvalidInpcsException,
					MissingMisuraException, InconsistentOptionException, ZeroQtIndeneException {		
		final String codicePdr = contratto.getCodice();
		final Date dataInizioTariffa = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
		if (dettagli.get(0).getDataMisura().after(dataInizioTariffa)) {
			final String azienda = contratto.getAzienda();
			throw new MissingMisuraException(ErroreElaborazioneGas.MISSING_CONSUMI, azienda, codicePdr,
					dataInizioTariffa);
		}
		TariffeContratto tariffe;
		final Applicazione applicazione = status.getApplicazione(contratto);
		final TipoFlat tipoFlat = applicazione.getTipoFlat();
		// Either the contract or its flat type being fixing selects the fixing branch.
		if (!contratto.isFixing() && !tipoFlat.isFixing()) {

			final List<Applicazione> subapplicazioni = Arrays.asList(applicazione);
			tariffe = this.calcolaTariffeSub(contratto, anno, mese, consumoTotalePdr, dettagli, prezziGas, offerte,
					codicePdr, dataInizioTariffa, applicazione, subapplicazioni);
		} else {
			final double consumoTotaleReale = AbstractCalcolaTariffeStrategy.getConsumoTotaleReale(dettagli);
			if (consumoTotaleReale == 0) {
				if (multipunto) {
					tariffe = TariffeGasHelper.calcolaTariffaDefault(contratto, anno, mese, 0, status);
				} else {
					tariffe = TariffeGasHelper.calcolaTariffaScivolo(contratto, anno, mese, offerte, status);
				}
				TariffeGasHelper.applicaPenale(contratto, anno, mese, prezziGas, this.nCifre, tariffe);
			} else {
				final List<Applicazione> subapplicazioni = TariffeCommonHelper.getSubapplicazioni(applicazione, anno, mese, status,
						this.misureDao);
				// Falls back to the main application; the list from the helper must be mutable for
				// this.
				if (subapplicazioni.isEmpty()) {
					subapplicazioni.add(applicazione);
				}
				tariffe = this.calcolaTariffeSub(contratto, anno, mese, consumoTotalePdr, dettagli, prezziGas, offerte,
						codicePdr, dataInizioTariffa, applicazione, subapplicazioni);
			}
		}
		return tariffe;
	}

	/**
	 * Prices each sub-application on its own cloned details so their per-day values stay separate,
	 * and adds every tariff to one TariffeContratto. Inapplicable sub-applications get a zero
	 * tariff. Fixing-swap contracts, judged by the main flat type, are instead priced from the
	 * group's options. This requires options for the group's raggruppamento code, dtindice equal
	 * to the first of the month, and a non-zero prezzoMedio.
	 */
	private TariffeContratto calcolaTariffeSub(final ContrattoGas contratto, final int anno, final Month mese,
			final double consumoTotalePdr, final List<DettaglioGiorno> dettagli,
			final SafeListMap<String, PrezzoGas> prezziGas, final SafeMap<String, OffertaGas> offerte,
			final String codicePdr, final Date dataInizioTariffa, final Applicazione applicazione,
			final List<Applicazione> subapplicazioni)
		throws InvalidSequenceException, DataNotFoundException, InvalidInpcsException, MissingMisuraException, 
           InconsistentOptionException, ZeroQtIndeneException {
		final TipoFlat tipoFlat = applicazione.getTipoFlat();
		final double consumoReale = AbstractCalcolaTariffeStrategy.getConsumoReale(dettagli);
		final Date dataScadenza = contratto.getDataScadenza();
		final String codIndEne = tipoFlat.getCodiceIndiceEnergetico(contratto);
		// Flags the result as a correction when the point's tariff for this start date was already
		// elaborated.
		final boolean rettifica = this.misureDao.isTariffaElaborata(codicePdr, dataInizioTariffa);
		final TariffeContratto tariffe = new TariffeContratto(contratto, anno, mese, applicazione, codIndEne,
				dataScadenza, rettifica, false, consumoTotalePdr);
		for (final Applicazione subApplicazione : subapplicazioni) {
			final TipoFlat subTipoFlat = subApplicazione.getTipoFlat();
			final String subCodIndiceEnergetico = subTipoFlat.getCodiceIndiceEnergetico(contratto);
			// calcolaTariffa writes consumption, price and cost onto the details, so sharing them
			// would let one sub-application overwrite another's.
			final List<DettaglioGiorno> subDettagli = AbstractCalcolaTariffeStrategy.cloneDettagli(dettagli);
			final List<PrezzoGas> prezzi = AbstractCalcolaTariffeStrategy.getPrezziIndice(anno, mese, prezziGas,
					subCodIndiceEnergetico);
			final TariffaGas tariffa;
			if (subTipoFlat.isApplicable(consumoReale)) {
				tariffa = this.calcolaTariffa(contratto, subApplicazione, anno, mese, subDettagli, prezzi);
			} else {
				final int tipo = subApplicazione.getTipo();
				tariffa = new TariffaGas(anno, mese, tipo, subDettagli, prezzi, 0, 0, 0, 0);
			}
			// With zero consumption on a non-flat sub-application the applied index comes from the
			// scivolo offers.
			final String codIndApplicato = (consumoReale == 0) && (subTipoFlat == TipoFlat.NON_FLAT)
					? TariffeGasHelper.getCodIndiceScivolo(offerte, codIndEne)
					: codIndEne;
			tariffe.add(tariffa);
			tariffe.setCodIndiceApplicato(codIndApplicato);

			final double consumoEfficace = tariffa.getConsumoTotaleEfficace();
			final double consumoTariffa;
			if (tipoFlat.isFixingSwap()) {
				// Fixing swap keeps only the tariff value, not the daily breakdown.
				tariffa.clearDettagli();

				// The group was cached by getConsumiGruppo before pricing, so the lookup finds it.
				final ConsumiGruppo consumiGruppo = findConsumiGruppo(codicePdr);
				final String codRaggruppamento = consumiGruppo.getCodRaggruppamento();
				final List<MultipuntoOption> opzioniFixingSwap = this.multipuntoOptions.get(codRaggruppamento);
				if ((opzioniFixingSwap == null) || opzioniFixingSwap.isEmpty()) {
					final ErroreElaborazioneGas errore = ErroreElaborazioneGas.MISSING_FIXING_SWAP_OPTIONS;
					final String message = errore.getMessage();
					throw new DataNotFoundException(message, codRaggruppamento, errore.ordinal());
				}

				final Date dtIndice = contratto.getDtindice();
				final Date dataInizioMese = CalendarTools.getDate(anno, mese, 1);
				// A null dtindice reports MISSING_DTINDICE and any other mismatch
				// INCONSISTENT_DTINDICE.
				if (!dataInizioMese.equals(dtIndice)) {
					final PrebillingError error = (dtIndice == null) ? ErroreElaborazioneGas.MISSING_DTINDICE: ErroreElaborazioneGas.INCONSISTENT_DTINDICE;
					throw new InconsistentOptionException(codicePdr, dtIndice, dataInizioMese, error);
				}

				final double consumoTotaleFixingSwap = consumiGruppo.getConsumoTotaleFixingSwap();
				consumoTariffa = getQtMisuraFixingSwap(contratto, consumoTotaleFixingSwap, opzioniFixingSwap);
				final double prezzo = tipoFlat.getEmspread(contratto, consumoTotaleFixingSwap, opzioniFixingSwap);
				// Checked after the spread price is computed, so a zero prezzoMedio still fails
				// the whole contract.
				if (contratto.getPrezzoMedio() == 0) {
					throw new ZeroQtIndeneException(codicePdr, ErroreElaborazioneGas.ZERO_QTINDENE);
				}
				tariffa.setValore(prezzo);
			} else {
				// Non-swap cases let the sub flat type choose between the point total and the
				// effective consumption.
				consumoTariffa = subTipoFlat.getConsumoTariffa(consumoTotalePdr, consumoEfficace);
			}
			tariffe.setConsumoTariffa(consumoTariffa);
		}
		return tariffe;
	}

	/**
	 * Scales the group's option volume by this contract's share of the group consumption. Example:
	 * volumes 600 and 400, qtconsum 30 and group total 120 give 1000 × 30 / 120 = 250. A zero
	 * group total gives an infinite or NaN double rather than an exception.
	 */
	private static double getQtMisuraFixingSwap(final Contratto contratto, final double consumoTotaleFixingSwap, final List<MultipuntoOption> opzioniFixingSwap) {
		double volume = 0;
		for (final MultipuntoOption option : opzioniFixingSwap) {
			volume += option.getVolume();
		}
		final double qtConsum = contratto.getQtconsum();
		return (volume * qtConsum) / consumoTotaleFixingSwap;
	}

	/**
	 * An empty code or "0" yields a zero-price series from the helper; otherwise the series for
	 * that index code is read from the month's prices.
	 */
	private static List<PrezzoGas> getPrezziIndice(final int anno, final Month mese,
			final SafeListMap<String, PrezzoGas> prezziGas, final String subCodIndiceEnergetico)
					throws DataNotFoundException {
		final List<PrezzoGas> prezziIndice;
		if (StringUtils.isEmpty(subCodIndiceEnergetico) || subCodIndiceEnergetico.equals("0")) {
			prezziIndice = TariffeGasHelper.createPrezziZero(anno, mese);
		} else {
			prezziIndice = prezziGas.get(subCodIndiceEnergetico);
		}
		return prezziIndice;
	}

	/**
	 * Sum of the real daily consumption of the details.
	 */
	private static double getConsumoReale(final List<DettaglioGiorno> dettagli) {
		double consumoReale = 0;
		for (final DettaglioGiorno dettaglio : dettagli) {
			consumoReale += dettaglio.getConsumo();
		}
		return consumoReale;
	}

	private static double getConsumoTotaleReale(final List<DettaglioGiorno> dettagli) {
		double value = 0;
		for (final DettaglioGiorno dettaglio : dettagli) {
			value += dettaglio.getConsumo();
		}
		return value;
	}

	/**
	 * Copies each detail through cloneDettaglio, preserving order.
	 */
	private static List<DettaglioGiorno> cloneDettagli(final List<DettaglioGiorno> dettagli) {
		final List<DettaglioGiorno> cloneDettagli = new ArrayList<DettaglioGiorno>();
		for (final DettaglioGiorno dettaglio : dettagli) {
			cloneDettagli.add(dettaglio.cloneDettaglio());
		}
		return cloneDettagli;
	}


	/**
	 * Prices a direct contract and returns true only when a reading was written. A pending global
	 * error is rethrown once per point and ends up as SOSPESO. Otherwise tariffs are computed and
	 * added, then consumption completeness over the tariff interval is checked. Complete
	 * consumption is marked ELABORATO and may be exported, while a gap suspends it with the first
	 * missing day. Passing a null writer disables the export.
	 */
	protected boolean calcolaTariffaDiretto(final ContrattoGas contratto, final int anno, final Month mese,
			final ConsumiGruppo consumiGruppo, final DataNotFoundException globalError,
			final SafeMap<String, OffertaGas> offerte, final GasServiceStatus status,
			final WriteLetstdGasService writer) {
		final Date dataInizioMese = CalendarTools.getDate(anno, mese, 1);
		final String codicePdr = contratto.getCodice();
		final String azienda = contratto.getAzienda();
		boolean exported = false;
		final Date dataInizioTariffa = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
		final Date dataFineTariffa = ContrattiHelper.getFineTariffa(anno, mese, contratto);
		// Group-wide consumption over the tariff interval drives pricing, while this point's own
		// total is the point consumption.
		final List<Consumo> consumiComplessivi = consumiGruppo.getConsumiComplessivi(codicePdr, dataInizioTariffa,
				dataFineTariffa);
		final ConsumiMesePdr consumiMesePdr = consumiGruppo.getConsumiPdr(codicePdr);
		final List<? extends Consumo> consumiPdr = consumiMesePdr.getConsumi(dataInizioTariffa, dataFineTariffa);
		final double consumoTotalePdr = AbstractCalcolaTariffeStrategy.getTotale(consumiPdr);
		try {
			if (globalError != null) {
				this.handleGlobalError(codicePdr, globalError);
			} else {
				final SafeListMap<String, PrezzoGas> prezziGas = this.getPrezziGasMese(dataInizioMese);
				final List<DettaglioGiorno> dettagli = TariffeGasHelper.buildDettagli(consumiComplessivi);
				final boolean multipunto = consumiGruppo.isMultipunto(codicePdr, dataInizioTariffa, dataFineTariffa);
				final TariffeContratto tariffeContratto = this.calcolaTariffe(contratto, anno, mese, multipunto, dataFineTariffa,
						consumoTotalePdr, dettagli, prezziGas, offerte, status);
				// A zero application type computes tariffs without adding them to the status.
				if (contratto.getTipoApplicazione() != 0) {
					TariffeGasHelper.addTariffe(status, azienda, tariffeContratto);
				}
				// Tariffs are added before this check, so a month with gaps still records tariffs
				// while its consumption is suspended.
				final Date checkConsumi = AbstractCalcolaTariffeStrategy.checkConsumi(consumiPdr, anno, mese, contratto);
				if (checkConsumi == null) {
					// Exports only with a writer, exporting enabled and real consumption, not a
					// scivolo month.
					if (writer != null && this.esportaLetture && !consumiMesePdr.isScivolo()) {
						final double consumo = tariffeContratto.getConsumoTotalePdr();
						final ListWriter meseWriter = TariffeGasHelper.getListWriter(TipoLettura.EFFETTIVA, azienda,
								dataInizioMese, status);
						writer.write(meseWriter, contratto, "", dataFineTariffa, consumo, 0, "0000", false);
						status.count(azienda, "lettura", 1);
						exported = true;
					}
					status.addConsumiResult(consumiPdr, StatoMisure.ELABORATO, ErroreElaborazioneGas.OK, "");
				} else {
					final Sentence sentence = TariffeGasHelper.handleMessage(this.dateFormat, "missing.consumi",
							new StringBuilder(String.valueOf(codicePdr)).append(" / ").append(azienda).toString(), checkConsumi,
							"", this.talkManager);
					final String descrizione = this.talkManager.getMessage(sentence);
					status.addConsumiResult(consumiPdr, StatoMisure.SOSPESO, ErroreElaborazioneGas.MISSING_CONSUMI,
							descrizione);
				}
			}
		} catch (final DataNotFoundException exc) {
			// Pricing failures and the rethrown global error leave consumption SOSPESO, and
			// nothing is exported.
			final ErroreElaborazioneGas errore = StrategyHelper.getErrore(exc);
			final String descrizione = TariffeGasHelper.handleException(anno, mese,
					new StringBuilder(String.valueOf(codicePdr)).append(" / ").append(azienda).toString(), exc, this.talkManager);
			status.addConsumiResult(consumiPdr, StatoMisure.SOSPESO, errore, descrizione);
		} catch (final InvalidSequenceException exc) {
			final PrebillingError errore = exc.getErrore();
			final String descrizione = TariffeGasHelper.handleException(this.dateFormat, exc, this.talkManager);
			status.addConsumiResult(consumiPdr, StatoMisure.SOSPESO, errore, descrizione);
		} catch ( MissingMisuraException | InvalidInpcsException exc) {
			final PrebillingError errore = exc.getErrore();
			final String descrizione = TariffeGasHelper.handleException(this.dateFormat, exc, this.talkManager);
			status.addConsumiResult(consumiPdr, StatoMisure.SOSPESO, errore, descrizione);
		} catch (final InconsistentOptionException exc) {
			final PrebillingError errore = exc.getErrore();
			final String descrizione = TariffeGasHelper.handleException(this.dateFormat, exc, this.talkManager);
			status.addConsumiResult(consumiPdr, StatoMisure.SOSPESO, errore, descrizione);
		} catch (final ZeroQtIndeneException exc) {
			final PrebillingError errore = exc.getErrore();
			final String codice = new StringBuilder(String.valueOf(codicePdr)).append(" / ").append(azienda).toString();
			final String descrizione = TariffeGasHelper.handleException(anno, mese, codice, exc, this.talkManager);
			status.addConsumiResult(consumiPdr, StatoMisure.SOSPESO, errore, descrizione);
		} catch (final IncoherentEndDates exc) {
			// Incoherent end dates suspend the point's readings and igmg rather than the
			// consumption rows.
			final Date date = exc.getDate();
			final String periodo = StrategyHelper.getMonthYearDateFormat().format(date);
			final ErroreElaborazioneGas errore = ErroreElaborazioneGas.INCOHERENT_ENDDATES;
			final Message sentence = new Message("tariffe", errore.getMessage());
			sentence.addParam(new StringBuilder(String.valueOf(codicePdr)).append("/").append(azienda).toString());
			sentence.addParam(periodo);
			this.talkManager.addSentence(sentence);
			final String descrizione = this.talkManager.getMessage(sentence);
			final List<MisuraGas> misure = consumiMesePdr.getMisure();
			status.addMisureResult(misure, dataFineTariffa, StatoMisure.SOSPESO, errore, descrizione);
			final List<Igmg> igmg = consumiMesePdr.getIgmg();
			status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
		}
		return exported;
	}

	/**
	 * Sum of the consumption values; 0 for an empty list.
	 */
	protected static double getTotale(final List<? extends Consumo> consumi) {
		double totale = 0;
		for (final Consumo consumo : consumi) {
			totale += consumo.getValore();
		}
		return totale;
	}

	/**
	 * Rethrows the global error only when the point differs from the last one reported. Example:
	 * points A, A, B throw, stay silent, throw; A, B, A throw three times.
	 */
	protected void handleGlobalError(final String codicePdr, final DataNotFoundException globalError)
			throws DataNotFoundException {
		if (!codicePdr.equals(this.lastPdr)) {
			this.lastPdr = codicePdr;
			throw globalError;
		}
	}

	/**
	 * Computes the meter and converter deltas between two readings. Consumption is the converter
	 * delta when the current reading has a converter, otherwise the meter delta times its
	 * correction coefficient. Consecutive days put it on the reading's day with the real
	 * registers. Otherwise it is spread from dataAttesa to the reading date by profile. Days
	 * before startDate are skipped and the spread stops at endDate. Returns the chosen delta's
	 * error, text and scivolo flag.
	 */
	private static Triplet<ErroreElaborazioneGas, String, Boolean> handleMisura(final ContrattoGas contratto,
			final MisuraGas prevMisura, final MisuraGas misura, final Date dataAttesa, final Date startDate,
			final Date endDate, final Date dataIgmg, final List<Consumo> consumi, final boolean forceSopraSoglia,
			final GiadaGasDao giadaDao, final PrebillingGasConfiguration configuration,
			final TalkManager talkManager)
					throws CounterChangedException, DataNotFoundException, CoeffCorrChangedException, NoConverterException, GiroContatoreSpurioException {
		final Date dataMisura = misura.getDataMisura();
		final String codicePdr = contratto.getCodice();
		final Quartet<Double, ErroreElaborazioneGas, String, Boolean> consumoMis = AbstractCalcolaTariffeStrategy.getConsumoComplessivo(contratto,
				prevMisura, misura, AbstractCalcolaTariffeStrategy.MIS_HANDLER, forceSopraSoglia, configuration, talkManager);
		final double consumoComplMis = consumoMis.getValue0().doubleValue();
		// The previous reading's converter decides which converter handler checks the pair.
		final TipoLettoreHandler convHandler = prevMisura.hasConvertitore() ? AbstractCalcolaTariffeStrategy.CHECKING_CONV_HANDLER
				: AbstractCalcolaTariffeStrategy.CONV_HANDLER;
		final Quartet<Double, ErroreElaborazioneGas, String, Boolean> consumoConv = AbstractCalcolaTariffeStrategy.getConsumoComplessivo(contratto,
				prevMisura, misura, convHandler, forceSopraSoglia, configuration, talkManager);
		final double consumoComplConv = consumoConv.getValue0().doubleValue();
		final boolean convertitore = misura.hasConvertitore();
		final double consumoCompl;
		final Quartet<Double, ErroreElaborazioneGas, String, Boolean> consumo;
		if (convertitore) {
			consumoCompl = consumoComplConv;
			consumo = consumoConv;
		} else {
			final double coeffCorr = misura.getCoeffCorr();
			consumoCompl = consumoComplMis * coeffCorr;
			consumo = consumoMis;
		}
		// A gap between the expected day and the reading date triggers the profile spread.
		if (!dataMisura.equals(dataAttesa)) {
			final String cdProPre = contratto.getCdProPre();
			final List<ProfiloPrelievo> profiliPrelievo = AbstractCalcolaTariffeStrategy.getProfiliPrelievo(cdProPre, dataAttesa,
					dataMisura, giadaDao);
			final double sommaValoriProfili = AbstractCalcolaTariffeStrategy.getSommaValoriProfili(profiliPrelievo);
			// Example: consumption 10 over profiles 1, 2, 2 gives sum 5 and coefficient 2, so the
			// days receive 2, 4 and 4. Skipped days still count in the sum, so only the in-range
			// share is assigned.
			final double coeffRip = consumoCompl / sommaValoriProfili;
			final double coeffRipMis = consumoComplMis / sommaValoriProfili;
			final double coeffRipConv = consumoComplConv / sommaValoriProfili;
			double consumoAssegnato = 0;
			// Registers start from the previous reading and advance day by day with the contract's
			// rollover check.
			double segnanteMis = prevMisura.getSegnanteMisuratore();
			double segnanteConv = prevMisura.getSegnanteConvertitore();
			final Iterator<ProfiloPrelievo> ppIterator = profiliPrelievo.iterator();
			// A gap with no profile rows is a missing-profile error for the point.
			if (!ppIterator.hasNext()) {
				final ErroreElaborazioneGas errore = ErroreElaborazioneGas.MISSING_PROFILO;
				throw new DataNotFoundException(errore.getMessage(), codicePdr, errore.ordinal());
			}
			while (ppIterator.hasNext()) {
				final ProfiloPrelievo profiloPrelievo = ppIterator.next();
				final Date dataValidita = profiloPrelievo.getDataValidita();
				if (dataValidita.before(endDate)) {
					// Days before the tariff start are ignored but still consumed from the
					// iterator.
					if (dataValidita.before(startDate)) {
						continue;
					}
					double valoreProfilo = profiloPrelievo.getValore();
					// The igmg day is spread from both sides in handleIgmg, so each half gives it
					// half its profile weight.
					if (dataValidita.equals(dataIgmg)) {
						valoreProfilo /= 2;
					}
					final double valCons = MathUtils.round(coeffRip * valoreProfilo, 6);
					final double valConsMis = MathUtils.round(coeffRipMis * valoreProfilo, 6);
					segnanteMis = TariffeGasHelper.checkGiroContatore(contratto, segnanteMis + valConsMis);
					final double valConsConv = MathUtils.round(coeffRipConv * valoreProfilo, 6);
					segnanteConv = TariffeGasHelper.checkGiroContatore(contratto, segnanteConv + valConsConv);
					consumoAssegnato += valCons;
					TariffeGasHelper.handleConsumo(dataValidita, valCons, convertitore, segnanteMis, segnanteConv, consumi, "R");
				} else {
					break;
				}
			}
			// Rounding leaves a remainder. Adding it to the last day, when that day is the reading
			// date, makes the days sum exactly to consumoCompl. When the reading lies past endDate
			// no remainder is added. consumi is empty when every day was skipped.
			final Consumo lastConsumo = consumi.isEmpty() ? null : consumi.get(consumi.size() - 1);
			if (lastConsumo != null && dataMisura.equals(lastConsumo.getDataMisura())) {
				final double scarto = consumoCompl - consumoAssegnato;
				lastConsumo.addConsumo(scarto);
			}
		} else {
			// Consecutive reading: the whole consumption goes on the reading's own day.
			final double segnanteMis = misura.getSegnanteMisuratore();
			final double segnanteConv = misura.getSegnanteConvertitore();
			TariffeGasHelper.handleConsumo(dataMisura, consumoCompl, convertitore, segnanteMis, segnanteConv, consumi, "");
		}
		final ErroreElaborazioneGas errore = consumo.getValue1();
		final String descrizione = consumo.getValue2();
		final Boolean scivolo = consumo.getValue3();
		return new Triplet<ErroreElaborazioneGas, String, Boolean>(errore, descrizione, scivolo);
	}

	/**
	 * Total of the profile values; 0 for an empty list.
	 */
	private static double getSommaValoriProfili(final List<ProfiloPrelievo> profiliPrelievo) {
		double sommaValoriProfili = 0;
		for (final ProfiloPrelievo profiloPrelievo : profiliPrelievo) {
			sommaValoriProfili += profiloPrelievo.getValore();
		}
		return sommaValoriProfili;
	}

	/**
	 * One profile row per day from dataAttesa to dataMisura inclusive, in date order; an empty
	 * list when dataAttesa is after dataMisura.
	 */
	private static List<ProfiloPrelievo> getProfiliPrelievo(final String cdProPre, final Date dataAttesa, final Date dataMisura,
		final GiadaGasDao giadaDao) throws DataNotFoundException, MultipleRowException {
		final List<ProfiloPrelievo> profiliPrelievo = new ArrayList<ProfiloPrelievo>();
		final PelvadexCalendar calendar = new PelvadexCalendar(dataAttesa);
		Date actualDate = calendar.getDate();
		while (!actualDate.after(dataMisura)) {
			final ProfiloPrelievo profiloPrelievo = giadaDao.getProfiloPrelievo(cdProPre, actualDate);
			profiliPrelievo.add(profiloPrelievo);
			calendar.addGiorni(1);
			actualDate = calendar.getDate();
		}
		return profiliPrelievo;
	}

	/**
	 * Splits a gap around an igmg event. The pre half spreads from the previous reading to the
	 * event's pre-reading, bounded by the day after the event. The post half spreads from the
	 * event's post-reading to the current reading, starting on the event day. Example: previous 31
	 * Jan, event 10 Feb, reading 20 Feb give 1–10 Feb and 10–20 Feb, with 10 Feb at half weight in
	 * each.
	 */
	private static Triplet<IgmgResult, MisuraGasResult, Boolean> handleIgmg(final ContrattoGas contratto,
			final MisuraGas prevMisura, final Igmg igmg, final MisuraGas misura, final Date dataAttesa, final Date startDate,
			final Date endDate, final List<Consumo> consumi, final boolean forceSopraSoglia, final GiadaGasDao giadaDao,
			final PrebillingGasConfiguration configuration, final TalkManager talkManager)
					throws CounterChangedException, CoeffCorrChangedException, NoConverterException, DataNotFoundException, GiroContatoreSpurioException {
		final MisuraGas misuraPre = igmg.getMisuraPre();
		final Date dataIgmg = igmg.getDataMisura();
		// Bounded by the day after the event so the pre half includes the event day but never
		// passes endDate.
		final Date dataFine = CalendarTools.min(endDate, CalendarTools.nextDay(dataIgmg));
		final Triplet<ErroreElaborazioneGas, String, Boolean> preResult = AbstractCalcolaTariffeStrategy.handleMisura(contratto,
				prevMisura, misuraPre, dataAttesa, startDate, dataFine, dataIgmg, consumi, forceSopraSoglia, giadaDao,
				configuration, talkManager);
		final ErroreElaborazioneGas preErrore = preResult.getValue0();
		final String preDescrizione = preResult.getValue1();
		// The igmg result always carries the pre half's outcome.
		final IgmgResult igmgResult = new IgmgResult(igmg, StatoMisure.ELABORATO, preErrore, preDescrizione);
		boolean scivolo = preResult.getValue2().booleanValue();
		final MisuraGasResult misuraResult;
		// An event on or after endDate skips the post half, so the reading gets no result.
		if (dataIgmg.before(endDate)) {
			final MisuraGas misuraPost = igmg.getMisuraPost();
			final Triplet<ErroreElaborazioneGas, String, Boolean> postResult = AbstractCalcolaTariffeStrategy.handleMisura(contratto,
					misuraPost, misura, dataIgmg, startDate, endDate, dataIgmg, consumi, forceSopraSoglia, giadaDao,
					configuration, talkManager);
			final ErroreElaborazioneGas postErrore = postResult.getValue0();
			final String postDescrizione = postResult.getValue1();
			scivolo |= postResult.getValue2().booleanValue();
			misuraResult = new MisuraGasResult(misura, StatoMisure.ELABORATO, postErrore, postDescrizione);
		} else {
			misuraResult = null;
		}
		return new Triplet<IgmgResult, MisuraGasResult, Boolean>(igmgResult, misuraResult, scivolo);
	}

	/**
	 * Processes contracts that have started by the month start, are not spread, and are in REGIME
	 * treatment. exportLettura resets to true whenever a contract's tariff start differs from the
	 * previous one, and turns false once a contract exports. Example: C1 from 1 Mar exports, C2
	 * also from 1 Mar does not export, C3 from 15 Mar may export again.
	 */
	protected void calcolaTariffeMese(final int anno, final Month mese, final Set<String> activePdr,
			final List<ContrattoGas> contrattiPdr, final Date dataUltimaLettura, final DataNotFoundException globalError,
			final ListMap<String, ContrattoGas> contratti, final SafeMap<String, OffertaGas> offerte,
			final GasServiceStatus status) {
		final Date dataInizioMese = CalendarTools.getDate(anno, mese, 1);
		Date prevDate = null;
		boolean exportLettura = true;
		for (final ContrattoGas contratto : contrattiPdr) {
			final Applicazione applicazione = status.getApplicazione(contratto);
			if (TariffeGasHelper.checkStart(dataInizioMese, contratto)
					&& !applicazione.isSpread()
					&& TariffeCommonHelper.checkTrattamento(contratto, dataInizioMese, applicazione, TipoTrattamento.REGIME)) {
				final Date dataInizioTariffa = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
				exportLettura = !dataInizioTariffa.equals(prevDate) || exportLettura;
				prevDate = dataInizioTariffa;
				exportLettura &= !this.calcolaTariffeMeseContratto(contratto, anno, mese, dataUltimaLettura, exportLettura,
						activePdr, offerte, contratti, globalError, status);
			}
		}
	}

	/**
	 * Builds or finds the group, then prices the contract only when its point has consumption and
	 * either any group point is active or not all are elaborated. Direct contracts get the writer
	 * only when exporting, and indirect ones count as exported when a reading is returned.
	 */
	private boolean calcolaTariffeMeseContratto(final ContrattoGas contratto, final int anno, final Month mese,
			final Date dataUltimaLettura, final boolean exportLettura, final Set<String> activePdr, final SafeMap<String, OffertaGas> offerte,
			final ListMap<String, ContrattoGas> contratti, final DataNotFoundException globalError, final GasServiceStatus status) {
		boolean exported = false;
		final ConsumiGruppo consumiGruppo = this.getConsumiGruppo(anno, mese, contratto, contratti, status);
		final Date dataInizioMese = CalendarTools.getDate(anno, mese, 1);
		final String codicePdr = contratto.getCodice();
		// An empty group means it was discarded after a point failed, so none of its contracts are
		// priced.
		if (!consumiGruppo.isEmpty()) {
			final ConsumiMesePdr consumiMesePdr = consumiGruppo.getConsumiPdr(codicePdr);
			if (consumiMesePdr != null) {
				final Date dataInizioTariffa = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
				final Set<String> pdrSet = consumiGruppo.getPdrSet();
				if (AbstractCalcolaTariffeStrategy.isActive(activePdr, pdrSet) || !this.isTariffaElaborata(pdrSet, dataInizioTariffa)) {
					if (contratto.isDiretto()) {
						exported = this.calcolaTariffaDiretto(contratto, anno, mese, consumiGruppo, globalError,
								offerte, status, exportLettura ? this.letstdGasWriter : null);
					} else {
						final SafeListMap<String, PrezzoGas> prezziGas = this.getPrezziGasMese(dataInizioMese);
						final MisuraGas misura = this.calcolaTariffaIndiretto(contratto, globalError, anno, mese,
								dataUltimaLettura, consumiGruppo, exportLettura, prezziGas, offerte, status);
						exported = misura != null;
					}
				}
			}
		}
		return exported;
	}

	/**
	 * True when any point of the group is among the active ones.
	 */
	private static boolean isActive(final Set<String> activePdr, final Set<String> pdrSet) {
		boolean active = false;
		for (final String codicePdr : pdrSet) {
			if (activePdr.contains(codicePdr)) {
				active = true;
				break;
			}
		}
		return active;
	}

	/**
	 * True only when every point's tariff for this start date is elaborated; true for an empty
	 * set. The DAO is queried for every point, without stopping early.
	 */
	private boolean isTariffaElaborata(final Set<String> pdrSet, final Date dataInizioTariffa) {
		boolean elaborata = true;
		for (final String codicePdr : pdrSet) {
			elaborata &= this.misureDao.isTariffaElaborata(codicePdr, dataInizioTariffa);
		}
		return elaborata;
	}

	/**
	 * Prices an indirect contract and returns the exported reading, or null. It needs the point's
	 * consumption plus a previous reading, untreated group readings, or the onlyPdr match. It then
	 * handles the global error, prices the details, and suspends on an incomplete non-multipunto
	 * month. It records results and may export readings. A missing month under scivolo still
	 * yields a fallback tariff before the readings are suspended.
	 */
	protected MisuraGas calcolaTariffaIndiretto(final ContrattoGas contratto, final DataNotFoundException globalError,
			final int anno, final Month mese, final Date dataUltimaLettura, final ConsumiGruppo consumiGruppo,
			final boolean exportLettura, final SafeListMap<String, PrezzoGas> prezziGas,
			final SafeMap<String, OffertaGas> offerte, final GasServiceStatus status) {
		final String azienda = contratto.getAzienda();
		final String codicePdr = contratto.getCodice();
		final Date dataInizioTariffa = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
		final Date dataFineTariffa = ContrattiHelper.getFineTariffa(anno, mese, contratto);
		// Reading carried over from earlier computation, which also decides whether multipunto
		// readings are exported.
		final MisuraGas misuraPrecedente = this.getMisuraPrecedente(codicePdr, dataInizioTariffa);
		MisuraGas misura = null;
		final ConsumiMesePdr consumiMesePdr = consumiGruppo.getConsumiPdr(codicePdr);
		try {
			if ((consumiMesePdr != null)
					&& ((misuraPrecedente != null) || !consumiGruppo.isTrattate() || this.onlyPdr.equals(codicePdr))) {
				if (globalError != null) {
					this.handleGlobalError(codicePdr, globalError);
				} else {
					try {
						final List<Consumo> consumiComplessivi = consumiGruppo.getConsumiComplessivi(codicePdr,
								dataInizioTariffa, dataFineTariffa);
						final List<DettaglioGiorno> dettagli = TariffeGasHelper.buildDettagli(consumiComplessivi);
						final List<? extends Consumo> consumi = consumiMesePdr.getConsumi(dataInizioTariffa,
								dataFineTariffa);
						// Total of this point alone, used as the point consumption in the tariff.
						final double consumoTotalePdr = AbstractCalcolaTariffeStrategy.getTotale(consumi);
						final Applicazione applicazione = status.getApplicazione(contratto);
						final TipoFlat tipoFlat = applicazione.getTipoFlat();
						final boolean multipunto = consumiGruppo.isMultipunto(codicePdr, dataInizioTariffa, dataFineTariffa);
						TariffeContratto tariffeContratto;
						// Scivolo multipunto months outside fixing swap get a default tariff at
						// the contract's unit price instead of a computed one.
						if (consumiMesePdr.isScivolo() && multipunto && !tipoFlat.isFixingSwap()) {
							final double valore = contratto.getEmtaruni();
							tariffeContratto = TariffeGasHelper.calcolaTariffaDefault(contratto, anno, mese, valore, status);
						} else {
							tariffeContratto = this.calcolaTariffe(contratto, anno, mese, multipunto, dataFineTariffa,
									consumoTotalePdr, dettagli, prezziGas, offerte, status);
						}
						final List<MisuraGas> misure = consumiMesePdr.getMisure();
						final Date dataUltimaLetturaReale = TariffeGasHelper.getDataUltimaLetturaReale(misure);
						// A single point whose last real reading is missing or earlier than the
						// tariff end has an incomplete month.
						if (!multipunto && ((dataUltimaLetturaReale == null)
								|| dataUltimaLetturaReale.before(dataFineTariffa))) {
							final Date dataInizioMese = CalendarTools.getDate(anno, mese, 1);
							// With scivolo, an estimated reading is still written from the last
							// consumption before suspending.
							if (this.scivoloEnabled && exportLettura) {
								final Consumo lastConsumo = consumi.get(consumi.size() - 1);
								misura = TariffeGasHelper.handleLetStd(contratto, dataInizioMese, dataFineTariffa, consumiMesePdr,
										lastConsumo, TipoLettura.STIMA, "letG", status, this.letstdGasWriter,
										this.esportaLetture, dataUltimaLettura);
							}
							// The reported missing day is the day after the last real reading, or
							// the first of the month when there is none.
							final Date dataMancante = dataUltimaLetturaReale == null ? dataInizioMese
									: CalendarTools.nextDay(dataUltimaLetturaReale);
							// Estimates are stripped from the readings before the exception is
							// raised and caught below.
							TariffeGasHelper.removeStimate(misure);
							throw new MissingMisuraException(ErroreElaborazioneGas.MISSING_CONSUMI, azienda, codicePdr,
									dataMancante);
						}
						if (contratto.getTipoApplicazione() != 0) {
							// For a single point, a scivolo month replaces the computed tariff
							// with the scivolo tariff before it is added.
							if (consumiMesePdr.isScivolo() && !multipunto) {
								tariffeContratto = TariffeGasHelper.calcolaTariffaScivolo(contratto, anno, mese, offerte, status);
							}
							TariffeGasHelper.addTariffe(status, azienda, tariffeContratto);
						}
						if (exportLettura && !consumi.isEmpty()) {
							// Single points always export; multipunto points export only with a
							// previous reading, untreated readings or forceLetture.
							if (!multipunto || misuraPrecedente != null || !consumiMesePdr.isTrattate() || this.forceLetture) {
								final Date dataInizioMese = CalendarTools.getDate(anno, mese, 1);
								final Consumo lastConsumo = consumi.get(consumi.size() - 1);
								misura = TariffeGasHelper.handleLetStd(contratto, dataInizioMese, dataFineTariffa, consumiMesePdr,
										lastConsumo, TipoLettura.EFFETTIVA, "0000", status, this.letstdGasWriter,
										this.esportaLetture, dataUltimaLettura);
							}
						}
						final List<IgmgResult> igmgResults = consumiMesePdr.getIgmgResults();
						status.addIgmgResults(igmgResults);
						status.addMisureResult(misure, dataFineTariffa, StatoMisure.ELABORATO, ErroreElaborazioneGas.OK, "");
						final List<MisuraGasResult> results = consumiMesePdr.getResults();
						status.addMisureResults(results);
					} catch (final MissingMisuraException exc) {
						// A missing month under scivolo still produces a tariff. Fixing contracts
						// get the fixing scivolo tariff; others with a non-zero application type
						// get the scivolo tariff when not yet elaborated or when the point is
						// onlyPdr. The tariff computed earlier is not added on this path.
						final Date startDate = ContrattiHelper.getInizioTariffa(contratto, anno, mese);
						final Applicazione applicazione = status.getApplicazione(contratto);
						final TipoFlat tipoFlat = applicazione.getTipoFlat();
						final boolean tariffeScivolo = this.scivoloEnabled;
						if (tariffeScivolo) {
							if (tipoFlat.isFixing() || contratto.isFixing()) {
								final TariffeContratto tariffa = TariffeGasHelper.calcolaTariffaScivoloFixing(contratto, anno,
										mese, status);
								TariffeGasHelper.addTariffe(status, azienda, tariffa);
							} else if (contratto.getTipoApplicazione() != 0 && (!this.misureDao
									.isTariffaElaborata(codicePdr, startDate) || this.onlyPdr.equals(codicePdr))) {
								final TariffeContratto tariffa = TariffeGasHelper.calcolaTariffaScivolo(contratto, anno, mese,
										offerte, status);
								TariffeGasHelper.addTariffe(status, azienda, tariffa);
							}
						}
						final List<MisuraGas> misure = consumiMesePdr.getMisure();
						final PrebillingError errore = exc.getErrore();
						final String descrizione = TariffeGasHelper.handleException(this.dateFormat, exc, this.talkManager);
						status.addMisureResult(misure, dataFineTariffa, StatoMisure.SOSPESO, errore, descrizione);
						final List<Igmg> igmgUtente = consumiMesePdr.getIgmg();
						status.addIgmgResult(igmgUtente, StatoMisure.SOSPESO, errore, descrizione);
					}
					final List<MisuraGas> misure = consumiMesePdr.getMisure();
					// Without exportLettura nothing below runs and the method falls through to the
					// final return.
					if (exportLettura) {
						// Reversed to scan from the latest reading; the second reverse restores
						// the order of the list shared with consumiMesePdr.
						Collections.reverse(misure);
						for (final MisuraGas actual : misure) {
							final Date dataMisura = actual.getDataMisura();
							final Date dataFineMese = CalendarTools.getEndDate(anno, mese);
							if (actual.getTipoLettura().isEffettiva()) {
								final StatoMisure statoMisura = actual.getStatoMisura();
								// The latest effective reading is exported at its own date when it
								// falls before the month end, is VALIDATO or SOSPESO and scivolo
								// is on. This overrides any reading exported above.
								if (dataMisura.before(dataFineMese) && AbstractCalcolaTariffeStrategy.DA_ELABORARE.contains(statoMisura)
										&& this.scivoloEnabled) {
									final Date dataInizioMese = CalendarTools.getDate(anno, mese, 1);
									final boolean convertitore = actual.hasConvertitore();
									final double segnanteMis = actual.getSegnanteMisuratore();
									final double segnanteConv = actual.getSegnanteConvertitore();
									misura = TariffeGasHelper.handleLetStd(contratto, dataInizioMese, dataMisura, consumiMesePdr,
											convertitore, segnanteMis, segnanteConv, TipoLettura.EFFETTIVA, "0000", status,
											this.letstdGasWriter, this.esportaLetture, dataUltimaLettura);
								}
								// Only the latest effective reading is considered, whether or not
								// it was exported.
								break;
							}
						}
						Collections.reverse(misure);
						return misura;
					}
				}
			}
		} catch (final InvalidSequenceException exc) {
			// Every failure below suspends the point's readings and igmg with its own message, and
			// no reading is returned.
			final PrebillingError errore = exc.getErrore();
			final String descrizione = TariffeGasHelper.handleException(this.dateFormat, exc, this.talkManager);
			final List<MisuraGas> misure = consumiMesePdr.getMisure();
			status.addMisureResult(misure, dataFineTariffa, StatoMisure.SOSPESO, errore, descrizione);
			final List<Igmg> igmg = consumiMesePdr.getIgmg();
			status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
		} catch (final MisuraGasException exc) {
			final PrebillingError errore = exc.getErrore();
			final String descrizione = TariffeGasHelper.handleException(this.dateFormat, exc, this.talkManager);
			final List<MisuraGas> misure = consumiMesePdr.getMisure();
			status.addMisureResult(misure, dataFineTariffa, StatoMisure.SOSPESO, errore, descrizione);
			final List<Igmg> igmg = consumiMesePdr.getIgmg();
			status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
		} catch (final IncoherentEndDates exc) {
			final Date date = exc.getDate();
			final String periodo = StrategyHelper.getMonthYearDateFormat().format(date);
			final ErroreElaborazioneGas errore = ErroreElaborazioneGas.INCOHERENT_ENDDATES;
			final Message sentence = new Message("tariffe", errore.getMessage());
			sentence.addParam(new StringBuilder(String.valueOf(codicePdr)).append("/").append(azienda).toString());
			sentence.addParam(periodo);
			this.talkManager.addSentence(sentence);
			final String descrizione = this.talkManager.getMessage(sentence);
			final List<MisuraGas> misure = consumiMesePdr.getMisure();
			status.addMisureResult(misure, dataFineTariffa, StatoMisure.SOSPESO, errore, descrizione);
			final List<Igmg> igmg = consumiMesePdr.getIgmg();
			status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
		} catch (final DataNotFoundException exc) {
			final ErroreElaborazioneGas errore = StrategyHelper.getErrore(exc);
			final String codice = new StringBuilder(String.valueOf(codicePdr)).append(" / ").append(azienda).toString();
			final String descrizione = TariffeGasHelper.handleException(anno, mese, codice, exc, this.talkManager);
			final List<MisuraGas> misure = consumiMesePdr.getMisure();
			status.addMisureResult(misure, dataFineTariffa, StatoMisure.SOSPESO, errore, descrizione);
			final List<Igmg> igmg = consumiMesePdr.getIgmg();
			status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
		} catch (final InconsistentOptionException exc) {
			final String format = exc.getMessage();
			final Sentence sentence = new Message("tariffe", format);
			sentence.addParam(exc.getCodice());
			final Date dtIndice = exc.getDtIndice();
			// A missing dtindice is passed as a null parameter instead of being formatted.
			sentence.addParam(dtIndice == null ? null : this.dateFormat.format(dtIndice));
			sentence.addParam(this.dateFormat.format(exc.getInizioMese()));
			this.talkManager.addSentence(sentence);
			final List<MisuraGas> misure = consumiMesePdr.getMisure();
			final PrebillingError errore = exc.getErrore();
			final String descrizione = this.talkManager.getMessage(sentence);
			status.addMisureResult(misure, dataFineTariffa, StatoMisure.SOSPESO, errore, descrizione);
			final List<Igmg> igmg = consumiMesePdr.getIgmg();
			status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
		} catch (final ZeroQtIndeneException exc) {
			final List<MisuraGas> misure = consumiMesePdr.getMisure();
			final String codice = new StringBuilder(String.valueOf(codicePdr)).append(" / ").append(azienda).toString();
			final PrebillingError errore = exc.getErrore();
			final String descrizione = TariffeGasHelper.handleException(anno, mese, codice, exc, this.talkManager);
			status.addMisureResult(misure, dataFineTariffa, StatoMisure.SOSPESO, errore, descrizione);
			final List<Igmg> igmg = consumiMesePdr.getIgmg();
			status.addIgmgResult(igmg, StatoMisure.SOSPESO, errore, descrizione);
		}

		return misura;
	}


	/**
	 * Reading date of the point's last contract, or null when the DAO returns no contract.
	 */
	protected Date getDataUltimaLettura(String codicePdr) {
		ContrattoGas ultimoContratto = giadaDao.getUltimoContratto(codicePdr);
		return (ultimoContratto==null) ? null : ultimoContratto.getDataLetPre();
	}

}
