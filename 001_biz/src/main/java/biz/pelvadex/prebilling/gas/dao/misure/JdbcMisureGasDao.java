/*
 * Reads and writes gas prebilling data through JDBC: meter readings of several kinds, IGMG rows,
 * direct-customer consumption, prices, offers, multipoint groupings, run state and per-PDR
 * temporary consumption tables. Most read methods follow one pattern: copy a SQL template, fill
 * its colon-delimited markers (PDR, date bounds, code lists), and hand it to an inherited
 * getRecords, getMap, buildMap or buildClassifier call with a RecordCreator that turns each row
 * into a model object. Writes bind values through a PrepareStatementHandler and run as
 * update-then-insert: the update runs first, and the insert runs only when no row was changed. The
 * templates and date formats are set once in the constructor and only read afterwards.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.AbstractJdbcMisureDao;
import biz.pelvadex.prebilling.common.dao.ApplicazioneCreator;
import biz.pelvadex.prebilling.common.dao.BasicContrattoCreator;
import biz.pelvadex.prebilling.common.dao.BasicDaoHelper;
import biz.pelvadex.prebilling.common.dao.MultiPuntoOptionCreator;
import biz.pelvadex.prebilling.common.dao.MultipuntoEntry;
import biz.pelvadex.prebilling.common.dao.MultipuntoEntryCreator;
import biz.pelvadex.prebilling.common.dao.MultipuntoOption;
import biz.pelvadex.prebilling.common.dao.PrebillingExceptionHandler;
import biz.pelvadex.prebilling.common.dao.RegimeContrattoCreator;
import biz.pelvadex.prebilling.common.dao.StatoElaborazione;
import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.BasicContratto;
import biz.pelvadex.prebilling.common.model.RegimeContratto;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.model.Cliente;
import biz.pelvadex.prebilling.gas.dao.misure.model.ConsumoDiretto;
import biz.pelvadex.prebilling.gas.dao.misure.model.GasPdrRegime;
import biz.pelvadex.prebilling.gas.dao.misure.model.Igmg;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.OffertaGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.PrezzoGas;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.common.ConsumoResult;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;
import biz.pelvadex.prebilling.gas.services.common.IgmgResult;
import biz.pelvadex.prebilling.gas.services.common.MisuraGasResult;
import biz.pelvadex.prebilling.gas.services.consumipdr.MisuraConsumoPdr;
import biz.pelvadex.prebilling.gas.services.tariffe.GasErrorWrapper;
import biz.pelvadex.prebilling.gas.services.tariffe.TariffePdr;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataAccessException;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.DateCreator;
import org.lanbenex.pelvadex.db.MultiExceptionHandler;
import org.lanbenex.pelvadex.db.MultiUpdateHandler;
import org.lanbenex.pelvadex.db.QueryTemplate;
import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.db.StringCreator;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.DefaultSafeMap;
import org.lanbenex.pelvadex.structures.safe.RecordSafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMapError;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeListMap;

public class JdbcMisureGasDao extends AbstractJdbcMisureDao implements MisureGasDao {
	/**
	 * Joins IGMG readings to their input-file row and aliases both flusso columns as flusso_gmi
	 * and flusso_gfi so they stay apart after the select-star. Only :pdr: and :start_date: appear
	 * in the text, so rows have a lower date bound only. Within a day the order is FLUSSO
	 * descending (IGMR before IGMG), then newest id first.
	 */
	private static final String QUERY_IGMG = "select gmi.*,gfi.*,gmi.flusso AS flusso_gmi,gfi.flusso AS flusso_gfi  from GAS_MISURE_IGMG gmi left join GAS_FILE_INGRESSO gfi on (gmi.ID_GAS_FILE_INGRESSO = gfi.id)  where    gmi.FLUSSO in ('IGMG','IGMR')    and gmi.PDR=:pdr:    and gmi.STATO_TARIFFE_RESELLER in (4,5,8)    and to_char(gmi.DATA_MISURA, 'yyyy-mm-dd') >= :start_date:  order by gmi.DATA_MISURA, gmi.FLUSSO desc, gmi.id desc";
	private static final String GAS_CONSUMI_TMP = "GAS_CONSUMI_TMP_";
	/**
	 * Every StatoMisure value. The four-argument getConsumiDiretti receives this list when the
	 * caller gives no states, so that overload filters on all of them.
	 */
	private static final List<StatoMisure> STATI = Arrays.asList(StatoMisure.values());
	/**
	 * Maps an upper-cased flow code to the table its measure comes from. insertConsumoPdr reads it
	 * to fill :tabella:, and an unmapped code yields null.
	 */
	private static final Map<String, String> FLUSSI_TABELLA = new HashMap<String, String>();
	private final PrebillingGasConfiguration configuration;
	/**
	 * Used only to format the date that StatoPSH binds when saving run state.
	 */
	private final DateFormat longDateFormat;
	/**
	 * Formats most date markers. Each template compares its value against to_char(...,
	 * 'yyyy-mm-dd') as text, so both sides must share that shape.
	 */
	private final DateFormat standardDateFormat;
	/**
	 * Each query field holds a SQL template read from the classpath in the constructor. Every call
	 * copies it into a fresh QueryTemplate, so the stored text is never changed.
	 */
	private final String queryPdrRegime;
	private final String queryMisurePeriodiche;
	private final String queryMisureMensili;
	private final String queryMisureVoltura;
	private final String queryRettificheMensili;
	private final String queryMisureRettifiche;
	private final String queryMisureRettificheVoltura;
	private final String queryMisuraPeriodicaRiferimento;
	private final String queryMisuraRettificaRiferimento;
	private final String queryMisuraMensileRiferimento;
	private final String queryMisuraRettificaMensileRiferimento;
	private final String queryPrezzi;
	private final String queryDiretti;
	private final String queryDirettiPdrs;
	private final String queryConsumiDiretti;
	private final String queryRegime;
	private final String queryContrattoValido;
	private final String queryFirstMisuraPeriodica;
	private final String queryFirstMisuraRettifica;
	private final String queryDirettoRemi;

	static {
		// TML and TGL both read the periodic table, RML and RGL the corrections table, and IGMG
		// its own table.
		FLUSSI_TABELLA.put("TML", "GAS_MISURE_PERIODICHE");
		FLUSSI_TABELLA.put("TGL", "GAS_MISURE_PERIODICHE");
		FLUSSI_TABELLA.put("RML", "GAS_MISURE_RETTIFICHE");
		FLUSSI_TABELLA.put("RGL", "GAS_MISURE_RETTIFICHE");
		FLUSSI_TABELLA.put("IGMG", "GAS_MISURE_IGMG");
	}

	/**
	 * Opens the measures database with the host, type, name and credentials from the
	 * configuration, then reads every named SQL resource through this class's class loader.
	 */
	public JdbcMisureGasDao(PrebillingGasConfiguration configuration)
			throws IOException {
		super(configuration.getMisureHost(), configuration.getMisureType(),
				configuration.getMisureDbName(),
				configuration.getMisureDbUser(),
				configuration.getMisureDbPassword());
		ClassLoader classLoader = JdbcMisureGasDao.class.getClassLoader();
		this.queryMisurePeriodiche = loadTemplate(classLoader,
				"query-misure-periodiche.sql");
		this.queryMisureMensili = loadTemplate(classLoader,
				"query-misure-mensili.sql");
		this.queryRettificheMensili = loadTemplate(classLoader,
				"query-rettifiche-mensili.sql");
		this.queryMisureVoltura = loadTemplate(classLoader,
				"query-misure-voltura.sql");
		this.queryPdrRegime = loadTemplate(classLoader, "query-pdr-regime.sql");
		this.queryContrattoValido = loadTemplate(classLoader, "query-contratto-valido.sql");
		this.queryMisureRettifiche = loadTemplate(classLoader,
				"query-misure-rettifiche.sql");
		this.queryMisureRettificheVoltura = loadTemplate(classLoader,
				"query-misure-rettifiche-voltura.sql");
		this.queryMisuraPeriodicaRiferimento = loadTemplate(classLoader,
				"query-misura-periodica-riferimento.sql");
		this.queryMisuraRettificaRiferimento = loadTemplate(classLoader,
				"query-misura-rettifica-riferimento.sql");
		this.queryMisuraMensileRiferimento = loadTemplate(classLoader,
				"query-misura-mensile-riferimento.sql");
		this.queryMisuraRettificaMensileRiferimento = loadTemplate(classLoader,
				"query-misura-rettifica-mensile-riferimento.sql");
		this.queryPrezzi = loadTemplate(classLoader, "query-prezzi.sql");
		this.queryDiretti = loadTemplate(classLoader, "query-diretti.sql");
		this.queryDirettiPdrs = loadTemplate(classLoader,
				"query-diretti-pdrs.sql");
		this.queryConsumiDiretti = loadTemplate(classLoader,
				"query-consumi-diretti.sql");
		this.queryRegime = loadTemplate(classLoader, "query-regime-gas.sql");
		this.queryFirstMisuraPeriodica = loadTemplate(classLoader,
				"query-first-misura-periodica.sql");
		this.queryFirstMisuraRettifica = loadTemplate(classLoader,
				"query-first-misura-rettifica.sql");
		this.queryDirettoRemi = loadTemplate(classLoader,
				"query-diretto-remi.sql");
		this.configuration = configuration;
		this.longDateFormat = CommonHelper.getLongDateFormat();
		this.standardDateFormat = CommonHelper.getStandardDateFormat();
		// The two template fields declared further down are also set here, so every final field is
		// assigned before the constructor returns.
		this.createConsumiTableQUery = loadTemplate(classLoader,
				"create-consumi-table-query.sql");
		this.queryConsumiPdr = loadTemplate(classLoader,
				"query-consumi-pdr.sql");
	}

	/**
	 * Covers one calendar month. The start is the calendar date for anno and mese, and addMesi(1)
	 * moves it on to the same point of the next month, which becomes the end bound.
	 */
	private void fillDates(QueryTemplate query, int anno, Month mese) {
		PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
		Date startDate = calendar.getDate();
		calendar.addMesi(1);
		Date endDate = calendar.getDate();
		fillDates(query, startDate, endDate);
	}

	/**
	 * Fills both :start_date: and :end_date: with the standard format. A template without one of
	 * these markers simply leaves that bound out.
	 */
	private void fillDates(QueryTemplate query, Date startDate, Date endDate) {
		query.replace(":start_date:", startDate, this.standardDateFormat);
		query.replace(":end_date:", endDate, this.standardDateFormat);
	}

	/**
	 * Returns multipoint options valid for the whole month. An option qualifies only if it starts
	 * on or before the first day and either has no expiry or expires on or after the first day of
	 * the following month. A listmap built by buildClassifier lets one key hold several options.
	 */
	@Override
	public ListMap<String, MultipuntoOption> getMultipuntoOptions(int anno,
			Month mese) {
		ListMapKey<String, MultipuntoOption> map = new DefaultListMapKey<String, MultipuntoOption>();
		final QueryTemplate query = new QueryTemplate(
				"SELECT * FROM gas_multipunto_opz  WHERE    to_char(dtvalidi,'yyyy-mm-dd')<=:inizio:    AND (dtscaden is null OR to_char(dtscaden,'yyyy-mm-dd')>=:fine:)");
		Date inizio = CalendarTools.getDate(anno, mese, 1);
		DateFormat dateFormat = CommonHelper.getStandardDateFormat();
		query.replace(":inizio:", inizio, dateFormat);
		// fine is the first day of the next month, so an option expiring on the last day of mese
		// does not pass the dtscaden test.
		Date fine = CalendarTools.getNextMese(anno, mese);
		query.replace(":fine:", fine, dateFormat);
		RecordCreator<MultipuntoOption> creator = new MultiPuntoOptionCreator();
		buildClassifier(map, query, creator);
		return map;
	}

	/**
	 * Every measure reader below follows the same steps: copy its template, set :pdr:, fill the
	 * date range, and map rows with MisuraPeriodicaCreator tagged by the TipoMisuraGas that
	 * matches the template. The anno and mese overloads cover one month, and the Date overloads
	 * take explicit bounds.
	 */
	@Override
	public List<MisuraGas> getMisurePeriodiche(String codicePdr, int anno,
			Month mese, TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(this.queryMisurePeriodiche);
		query.replace(":pdr:", codicePdr);
		fillDates(query, anno, mese);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(
				TipoMisuraGas.PERIODICA, talkManager);
		return getRecords(query, creator);
	}

	/**
	 * The dates are written into the query exactly as given; which comparison each bound gets
	 * depends on the template text.
	 */
	@Override
	public List<MisuraGas> getMisurePeriodiche(String codicePdr,
			Date startDate, Date endDate, TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(this.queryMisurePeriodiche);
		query.replace(":pdr:", codicePdr);
		fillDates(query, startDate, endDate);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(
				TipoMisuraGas.PERIODICA, talkManager);
		return getRecords(query, creator);
	}

	/**
	 * Monthly readings use their own template but the same creator, tagged MENSILE.
	 */
	@Override
	public List<MisuraGas> getMisureMensili(String codicePdr, int anno,
			Month mese, TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(this.queryMisureMensili);
		query.replace(":pdr:", codicePdr);
		fillDates(query, anno, mese);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(
				TipoMisuraGas.MENSILE, talkManager);
		return getRecords(query, creator);
	}

	@Override
	public List<MisuraGas> getMisureMensili(String codicePdr,
			Date startDate, Date endDate, TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(this.queryMisureMensili);
		query.replace(":pdr:", codicePdr);
		fillDates(query, startDate, endDate);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(
				TipoMisuraGas.MENSILE, talkManager);
		return getRecords(query, creator);
	}

	/**
	 * Monthly corrections are tagged RETTIFICA_MENSILE, so later steps can tell them apart from
	 * periodic corrections.
	 */
	@Override
	public List<MisuraGas> getMisureRettificaMensili(String codicePdr,
			int anno, Month mese, TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(this.queryRettificheMensili);
		query.replace(":pdr:", codicePdr);
		fillDates(query, anno, mese);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(
				TipoMisuraGas.RETTIFICA_MENSILE, talkManager);
		return getRecords(query, creator);
	}

	@Override
	public List<MisuraGas> getMisureRettificaMensili(String codicePdr,
			Date startDate, Date endDate, TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(this.queryRettificheMensili);
		query.replace(":pdr:", codicePdr);
		fillDates(query, startDate, endDate);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(
				TipoMisuraGas.RETTIFICA_MENSILE, talkManager);
		return getRecords(query, creator);
	}

	/**
	 * Readings taken on a change of holder (voltura) use their own template and are tagged
	 * VOLTURA.
	 */
	@Override
	public List<MisuraGas> getMisureVoltura(String codicePdr, int anno,
			Month mese, TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(this.queryMisureVoltura);
		query.replace(":pdr:", codicePdr);
		fillDates(query, anno, mese);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(
				TipoMisuraGas.VOLTURA, talkManager);
		return getRecords(query, creator);
	}

	@Override
	public List<MisuraGas> getMisureVoltura(String codicePdr,
			Date startDate, Date endDate, TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(this.queryMisureVoltura);
		query.replace(":pdr:", codicePdr);
		fillDates(query, startDate, endDate);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(
				TipoMisuraGas.VOLTURA, talkManager);
		return getRecords(query, creator);
	}

	/**
	 * Runs the regime template as it is, without markers, and maps each row to a GasPdrRegime.
	 */
	@Override
	public List<GasPdrRegime> getPdrRegime() {
		QueryTemplate query = new QueryTemplate(this.queryPdrRegime);
		RecordCreator<GasPdrRegime> creator = new GasPdrRegimeCreator();
		return getRecords(query, creator);
	}

	/**
	 * DatiRegimePSH binds ID then TIMESTAMP, the same parameter order both statements below use.
	 * The insert runs only when the update reports no changed rows.
	 */
	@Override
	public void updateDatiRegime(int id, Date date) {
		PrepareStatementHandler datiRegimeSPH = new DatiRegimePSH(id, date);
		if (!updateDatiRegime(datiRegimeSPH)) {
			insertDatiRegime(datiRegimeSPH);
		}
	}

	/**
	 * Periodic corrections are read from the corrections template and tagged RETTIFICA_PERIODICA.
	 */
	@Override
	public List<MisuraGas> getMisureRettificaPeriodiche(String codicePdr,
			int anno, Month mese, TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(this.queryMisureRettifiche);
		query.replace(":pdr:", codicePdr);
		fillDates(query, anno, mese);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(
				TipoMisuraGas.RETTIFICA_PERIODICA, talkManager);
		return getRecords(query, creator);
	}

	@Override
	public List<MisuraGas> getMisureRettificaPeriodiche(String codicePdr,
			Date startDate, Date endDate, TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(this.queryMisureRettifiche);
		query.replace(":pdr:", codicePdr);
		fillDates(query, startDate, endDate);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(
				TipoMisuraGas.RETTIFICA_PERIODICA, talkManager);
		return getRecords(query, creator);
	}

	/**
	 * Corrections on change of holder are tagged RETTIFICA_VOLTURA.
	 */
	@Override
	public List<MisuraGas> getMisureRettificaVoltura(String codicePdr,
			int anno, Month mese, TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(
				this.queryMisureRettificheVoltura);
		query.replace(":pdr:", codicePdr);
		fillDates(query, anno, mese);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(
				TipoMisuraGas.RETTIFICA_VOLTURA, talkManager);
		return getRecords(query, creator);
	}

	@Override
	public List<MisuraGas> getMisureRettificaVoltura(String codicePdr,
			Date startDate, Date endDate, TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(
				this.queryMisureRettificheVoltura);
		query.replace(":pdr:", codicePdr);
		fillDates(query, startDate, endDate);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(
				TipoMisuraGas.RETTIFICA_VOLTURA, talkManager);
		return getRecords(query, creator);
	}

	/**
	 * The four reference readers share getMisuraRiferimento and differ only in template and tag.
	 * Each returns a single reading bounded by endDate, or null.
	 */
	@Override
	public MisuraGas getMisuraPeriodicaRiferimento(String codicePdr, Date endDate, TalkManager talkManager) {
		return getMisuraRiferimento(codicePdr, endDate, this.queryMisuraPeriodicaRiferimento, TipoMisuraGas.PERIODICA,
				talkManager);
	}

	@Override
	public MisuraGas getMisuraMensileRiferimento(String codicePdr, Date endDate, TalkManager talkManager) {
		return getMisuraRiferimento(codicePdr, endDate, this.queryMisuraMensileRiferimento, TipoMisuraGas.MENSILE,
				talkManager);
	}

	@Override
	public MisuraGas getMisuraRettificaRiferimento(String codicePdr, Date endDate, TalkManager talkManager) {
		return getMisuraRiferimento(codicePdr, endDate, this.queryMisuraRettificaRiferimento,
				TipoMisuraGas.RETTIFICA_PERIODICA, talkManager);
	}

	@Override
	public MisuraGas getMisuraRettificaMensileRiferimento(String codicePdr, Date endDate, TalkManager talkManager) {
		return getMisuraRiferimento(codicePdr, endDate, this.queryMisuraRettificaMensileRiferimento,
				TipoMisuraGas.RETTIFICA_MENSILE, talkManager);
	}

	/**
	 * Fills only :pdr: and :end_date:, so each reference template needs no start bound. The date
	 * format is fetched per call from CommonHelper.
	 */
	private MisuraGas getMisuraRiferimento(String codicePdr, Date endDate, String template, TipoMisuraGas tipo, TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(template);
		DateFormat dateFormat = CommonHelper.getStandardDateFormat();
		query.replace(":pdr:", codicePdr);
		query.replace(":end_date:", endDate, dateFormat);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(tipo, talkManager);
		List<MisuraGas> misure = getRecords(query, creator);
		// The result is the first row in the order the template sorts them. An empty result
		// becomes null rather than an exception, so callers must check for null.
		return misure.isEmpty() ? null : misure.get(0);
	}

	/**
	 * Takes no date at all: whatever row the first-measure template puts first is returned, or
	 * null when the PDR has none.
	 */
	@Override
	public MisuraGas getFirstMisuraPeriodica(String codicePdr, TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(this.queryFirstMisuraPeriodica);
		query.replace(":pdr:", codicePdr);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(TipoMisuraGas.PERIODICA, talkManager);
		List<MisuraGas> misure = getRecords(query, creator);
		return misure.isEmpty() ? null : misure.get(0);
	}

	@Override
	public MisuraGas getFirstMisuraRettifica(String codicePdr, TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(this.queryFirstMisuraRettifica);
		query.replace(":pdr:", codicePdr);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(TipoMisuraGas.RETTIFICA_PERIODICA, talkManager);
		List<MisuraGas> misure = getRecords(query, creator);
		return misure.isEmpty() ? null : misure.get(0);
	}

	/**
	 * Upserts one price keyed by index and date. PrezzoPSH binds value, index, date in that order,
	 * which matches the placeholders of both the update and the insert.
	 */
	@Override
	public void savePrezzo(String indice, Date data, double prezzo) {
		PrepareStatementHandler prezzoSPH = new PrezzoPSH(indice, data, prezzo);
		if (!updatePrezzo(prezzoSPH)) {
			insertPrezzo(prezzoSPH);
		}
	}

	/**
	 * Parameter order VALORE, INDICE, DATA must stay aligned with the update, because the same
	 * handler binds both.
	 */
	private void insertPrezzo(PrepareStatementHandler prezzoSPH) {
		String query = "insert into GAS_PREZZI (VALORE, INDICE, DATA) values(?, ?, ?)";
		executePrepared(query, prezzoSPH);
	}

	/**
	 * Reports whether at least one row was changed. Zero tells savePrezzo the key is new and an
	 * insert is needed.
	 */
	private boolean updatePrezzo(PrepareStatementHandler prezzoSPH) {
		String query = "update GAS_PREZZI set VALORE=? where indice=? and data=?";
		int count = executePrepared(query, prezzoSPH);
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Reuses the handler from the update, so the ID and TIMESTAMP order here has to match it.
	 */
	private void insertDatiRegime(PrepareStatementHandler datiRegimeSPH) {
		String query = "insert into GAS_DATI_REGIME (ID, TIMESTAMP) values(?, ?)";
		executePrepared(query, datiRegimeSPH);
	}

	/**
	 * A positive count tells updateDatiRegime that no insert is needed.
	 */
	private boolean updateDatiRegime(PrepareStatementHandler datiRegimeSPH) {
		String query = "update GAS_DATI_REGIME set ID=?, TIMESTAMP=?";
		int count = executePrepared(query, datiRegimeSPH);
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Runs a single parameterized statement. The handler binds values onto the prepared statement
	 * before it runs, and the statement is closed in finally whether execution succeeds or fails.
	 */
	private int executePrepared(String query, PrepareStatementHandler handler) {
		try {
			Connection connection = getConnection();
			PreparedStatement statement = connection
					.prepareStatement(query);
			try {
				handler.prepare(statement);
				statement.execute();
				// For INSERT and UPDATE, JDBC returns the number of affected rows here. The update
				// helpers rely on this count to choose between update and insert.
				return statement.getUpdateCount();
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException e) {
			// Wraps the checked SQLException in the unchecked DataAccessException, so callers of
			// these write methods need no throws clause.
			throw new DataAccessException(e);
		}
	}

	/**
	 * Uses the same one-month range as fillDates(query, anno, mese), spelled out inline, and
	 * groups the price rows into a SafeListMap labelled prezzi.
	 */
	@Override
	public SafeListMap<String, PrezzoGas> getPrezzi(int anno, Month mese) {
		QueryTemplate query = new QueryTemplate(this.queryPrezzi);
		PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
		Date startDate = calendar.getDate();
		calendar.addMesi(1);
		Date endDate = calendar.getDate();
		fillDates(query, startDate, endDate);
		RecordCreator<PrezzoGas> creator = new PrezzoGasCreator();
		RecordSafeListMap<String, PrezzoGas> prezziGas = new SimpleSafeListMap<String, PrezzoGas>(
				"prezzi");
		buildClassifier(prezziGas, query, creator);
		return prezziGas;
	}

	/**
	 * Month bounds come from CalendarTools here: the first day of mese and the first day of the
	 * next month.
	 */
	@Override
	public List<Cliente> getDiretti(int anno, Month mese) {
		QueryTemplate query = new QueryTemplate(this.queryDiretti);
		Date startDate = CalendarTools.getDate(anno, mese, 1);
		query.replace(":start_date:", startDate, this.standardDateFormat);
		Date endDate = CalendarTools.getNextMese(anno, mese);
		query.replace(":end_date:", endDate, this.standardDateFormat);
		RecordCreator<Cliente> creator = new ClienteCreator();
		return getRecords(query, creator);
	}

	/**
	 * The :pdrs: marker receives the whole list in one replace, so the template can filter several
	 * PDRs in one query.
	 */
	@Override
	public List<Cliente> getDiretti(Date inizio, Date fine, List<String> pdrs) {
		QueryTemplate query = new QueryTemplate(this.queryDirettiPdrs);
		query.replace(":start_date:", inizio, this.standardDateFormat);
		query.replace(":end_date:", fine, this.standardDateFormat);
		query.replace(":pdrs:", pdrs);
		RecordCreator<Cliente> creator = new ClienteCreator();
		return getRecords(query, creator);
	}

	/**
	 * Same creator as getDiretti, but filtered by REMI code through the :cdremi: marker instead of
	 * by month or PDR list.
	 */
	@Override
	public List<Cliente> getClienti(String codiceRemi, Date startDate, Date endDate) {
		QueryTemplate query = new QueryTemplate(this.queryDirettoRemi);
		query.replace(":start_date:", startDate, this.standardDateFormat);
		query.replace(":end_date:", endDate, this.standardDateFormat);
		RecordCreator<Cliente> creator = new ClienteCreator();
		query.replace(":cdremi:", codiceRemi);
		return getRecords(query, creator);
	}

	/**
	 * Stores a direct consumption. Both the general state and the reseller-tariff state are set to
	 * VALIDATO with error OK, and the configured current day becomes the extraction date.
	 */
	@Override
	public void saveConsumo(Date data, double consumo, String codiceRemi, String codicePdr) {
		// The date comes from the configuration rather than the system clock, so runs that
		// simulate another day record that day.
		Date toDay = this.configuration.getToDay();
		PrepareStatementHandler consumoSPH = new ConsumoPSH(codicePdr, codiceRemi, data, consumo, StatoMisure.VALIDATO,
				ErroreElaborazioneGas.OK, StatoMisure.VALIDATO, ErroreElaborazioneGas.OK, toDay);
		if (!updateConsumo(consumoSPH)) {
			insertConsumo(consumoSPH);
		}
	}

	/**
	 * The eight SET values come before PDR, CDREMI and DTMISURA, in the order the insert lists its
	 * columns, because one ConsumoPSH binds both statements.
	 */
	private boolean updateConsumo(PrepareStatementHandler consumoSPH) {
		String query = "update gas_consumi_diretti set QTCONSUM=?, DATA_ESTRAZIONE=?, STATO=?, COD_ERRORE=?, DESC_ERRORE=?, STATO_TARIFFE_RESELLER=?, COD_ERRORE_TARIFFE_RESELLER=?, DESC_ERRORE_TARIFFE_RESELLER=? where PDR=? and CDREMI=? and DTMISURA=?";
		int count = executePrepared(query, consumoSPH);
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Same eleven values in the same order as the update, with the three key columns last.
	 */
	private void insertConsumo(PrepareStatementHandler consumoSPH) {
		String query = "insert into gas_consumi_diretti ( QTCONSUM, DATA_ESTRAZIONE, STATO, COD_ERRORE, DESC_ERRORE, STATO_TARIFFE_RESELLER, COD_ERRORE_TARIFFE_RESELLER, DESC_ERRORE_TARIFFE_RESELLER, PDR, CDREMI, DTMISURA) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		executePrepared(query, consumoSPH);
	}

	/**
	 * Uses STATI, so rows in every measure state are included.
	 */
	@Override
	public List<ConsumoDiretto> getConsumiDiretti(String codiceRemi, int anno, Month mese) {
		return getConsumiDiretti(codiceRemi, anno, mese, STATI);
	}

	/**
	 * The states are turned into their numeric codes and placed in :stati:, while the REMI code
	 * and the calendar month bound the rows.
	 */
	@Override
	public List<ConsumoDiretto> getConsumiDiretti(String codiceRemi, int anno, Month mese, List<StatoMisure> stati) {
		QueryTemplate query = new QueryTemplate(this.queryConsumiDiretti);
		query.replace(":cdremi:", codiceRemi);
		Date startDate = CalendarTools.getDate(anno, mese, 1);
		Date endDate = CalendarTools.getNextMese(anno, mese);
		fillDates(query, startDate, endDate);
		List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(stati);
		query.replace(":stati:", codici);
		RecordCreator<ConsumoDiretto> creator = new ConsumoDirettoCreator();
		return getRecords(query, creator);
	}

	/**
	 * Throws DataNotFoundException when no row matches. funzionalita must hold at least one
	 * element, because its first name is passed as the not-found message argument even when a row
	 * is found.
	 */
	@Override
	public StatoElaborazione getStato(List<Funzionalita> funzionalita,
			List<String> ambiti) throws DataNotFoundException {
		// Rows whose TIPOSTATO is NO_ESECUZIONE never count as state.
		String template = "SELECT * FROM stato WHERE funzionalita in (:funzionalita) AND tipostato != 'NO_ESECUZIONE'";
		// An empty ambiti list adds no company filter at all. Otherwise each ambito becomes a LIKE
		// pattern joined by OR; for ["A%","B"] the text gains AND (cdaziend LIKE 'A%' OR cdaziend
		// LIKE 'B').
		if (!ambiti.isEmpty()) {
			template = template + " AND (";
			String connettore = "";
			for (String ambito : ambiti) {
				template = template + connettore;
				// quotes are doubled so the value cannot close the SQL literal
				String ambitoSql = ambito == null ? null : ambito.replace("'", "''");
				// A null ambito turns into the text null through string concatenation, which gives
				// LIKE 'null'.
				template = template + "cdaziend LIKE '" + ambitoSql + "'";
				connettore = " OR ";
			}
			template = template + ")";
		}
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":funzionalita", funzionalita);
		RecordCreator<StatoElaborazione> creator = new StatoCreator();
		return getRecord(query, creator, "applicazione.notfound",
				funzionalita.get(0).name());
	}

	/**
	 * StatoPSH binds TIPOSTATO, DATA, ID_LOG, FUNZIONALITA, CDAZIEND in that order, which fits
	 * both the update and the insert. The insert runs only when no row exists for the function and
	 * company pair.
	 */
	@Override
	public void saveStato(Funzionalita funzionalita, String azienda,
			TipoStato stato, Date date, String idEsecuzione) {
		String query = "update stato set TIPOSTATO=?, DATA=?, ID_LOG=? where FUNZIONALITA=? and CDAZIEND=?";
		PrepareStatementHandler handler = new StatoPSH(funzionalita, azienda,
				stato, date, idEsecuzione, this.longDateFormat);
		if (executePrepared(query, handler) == 0) {
			query = "insert into stato (TIPOSTATO, DATA, ID_LOG, FUNZIONALITA, CDAZIEND) values (?, ?, ?, ?, ?)";
			executePrepared(query, handler);
		}
	}

	/**
	 * Writes the results of a tariff run back to five tables over one shared connection.
	 * PrebillingExceptionHandler reports failures through the talk manager and the status logger.
	 */
	@Override
	public boolean recordStatoTariffe(GasServiceStatus status,
			TalkManager talkManager) {
		Connection connection = getConnection();
		Logger logger = status.getLogger();
		MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler(talkManager, logger);
		List<MisuraGasResult> misure = status.getMisureResult();
		MultiUpdateHandler misureUH = new ResultUpdateHandler<>(misure,
				"GAS_MISURE_PERIODICHE", connection);
		boolean ok = executeMultiUpdate(misureUH, exceptionHandler);
		List<MisuraGasResult> rettifiche = status.getRettificheResult();
		MultiUpdateHandler rettificheUH = new ResultUpdateHandler<>(rettifiche,
				"GAS_MISURE_RETTIFICHE", connection);
		// With &= the right side is always evaluated, so every later table is still written after
		// an earlier one fails, while ok stays false.
		ok &= executeMultiUpdate(rettificheUH, exceptionHandler);
		List<IgmgResult> igmgResult = status.getIgmgResult();
		MultiUpdateHandler igmgUH = new ResultUpdateHandler<>(igmgResult,
				"GAS_MISURE_IGMG", connection);
		ok &= executeMultiUpdate(igmgUH, exceptionHandler);
		List<ConsumoResult> consumiResult = status.getConsumiResult();
		MultiUpdateHandler consumiUH = new ResultUpdateHandler<>(consumiResult,
				"GAS_CONSUMI_DIRETTI", connection);
		ok &= executeMultiUpdate(consumiUH, exceptionHandler);
		Map<String, Map<String, Map<String, TariffePdr>>> tariffe = status.getTariffe();
		MultiUpdateHandler tariffeUH = new TariffeUpsertHandler(tariffe, connection);
		ok &= executeMultiUpdate(tariffeUH, exceptionHandler);
		// true only if all five multi-updates reported success.
		return ok;
	}

	/**
	 * Offers are keyed through OfferteGasCreator and loaded in cdindene order. The map is built
	 * with MISSING_OFFERTA as its error value.
	 */
	@Override
	public SafeMap<String, OffertaGas> getOfferte() {
		QueryTemplate query = new QueryTemplate("select * from GAS_OFFERTE order by cdindene");
		RecordCreator<OffertaGas> creator = new OfferteGasCreator();
		SafeMapError error = new GasErrorWrapper(ErroreElaborazioneGas.MISSING_OFFERTA);
		SafeMap<String, OffertaGas> map = new DefaultSafeMap<String, OffertaGas>(error);
		buildMap(map, query, creator);
		return map;
	}

	/**
	 * endDate is passed to fillDates, but QUERY_IGMG has no :end_date: marker, so only the start
	 * date limits the rows.
	 */
	@Override
	public List<Igmg> getIgmg(String codicePdr, Date startDate, Date endDate) {
		QueryTemplate query = new QueryTemplate(QUERY_IGMG);
		query.replace(":pdr:", codicePdr);
		fillDates(query, startDate, endDate);
		RecordCreator<Igmg> creator = new IgmgCreator();
		return getRecords(query, creator);
	}

	/**
	 * Same query as the Date overload, with the start of mese as the only date bound.
	 */
	@Override
	public List<Igmg> getIgmg(String codicePdr, int anno, Month mese) {
		QueryTemplate query = new QueryTemplate(QUERY_IGMG);
		query.replace(":pdr:", codicePdr);
		fillDates(query, anno, mese);
		RecordCreator<Igmg> creator = new IgmgCreator();
		return getRecords(query, creator);
	}

	/**
	 * Collects PDRs with accepted readings (states 4 or 5) in any month before the one after mese,
	 * from periodic and correction tables. The LinkedHashSet keeps periodic PDRs first, in PDR
	 * order, and drops PDRs found in both.
	 */
	@Override
	public Set<String> getActivePdr(int anno, Month mese, String reseller) {
		Date endDate = CalendarTools.getNextMese(anno, mese);
		DateFormat dateFormat = CommonHelper.getAnnoMeseDateFormat();
		// replaceAziendaClause fills the azienda-clause marker from reseller. TGL rows are dated
		// by LET_DATA_COMP and TML rows by DL_DATA_RACC.
		String templatePeriodiche = replaceAziendaClause("SELECT DISTINCT pdr FROM GAS_MISURE_PERIODICHE WHERE "
				+ " azienda-clause "
				+ " ("
				+ "    (FLUSSO='TGL' AND to_char(LET_DATA_COMP, 'yyyymm') < :mese:)"
				+ "    OR (FLUSSO='TML' AND to_char(DL_DATA_RACC, 'yyyymm') < :mese:)"
				+ " ) "
				+ " AND STATO_TARIFFE_RESELLER in (4,5)"
				+ " GROUP BY pdr ORDER BY pdr", reseller);
		QueryTemplate query = new QueryTemplate(templatePeriodiche);
		// :mese: is the month after mese, and the comparison is strict, so readings up to and
		// including mese qualify. The test is a text comparison against 'yyyymm', so the AnnoMese
		// format must produce the same six-digit shape.
		query.replace(":mese:", endDate, dateFormat);
		StringCreator creator = new StringCreator("pdr");
		// The same StringCreator reading the pdr column serves both queries.
		Set<String> activePdr = new LinkedHashSet<String>(getRecords(query, creator));
		String templateRettifiche = replaceAziendaClause("SELECT DISTINCT pdr FROM GAS_MISURE_RETTIFICHE WHERE "
				+ " azienda-clause "
				+ " FLUSSO in ('RGL','RML')"
				+ "  AND to_char(LET_DATA_RACC, 'yyyymm') < :mese:"
				+ "  AND STATO_TARIFFE_RESELLER in (4,5)"
				+ " GROUP BY pdr ORDER BY pdr", reseller);
		query = new QueryTemplate(templateRettifiche);
		query.replace(":mese:", endDate, dateFormat);
		activePdr.addAll(getRecords(query, creator));
		return activePdr;
	}

	/**
	 * Returns the earlier of the first TGL reading month and the first RGL correction month, both
	 * limited to states 4 and 5, as a Date parsed from yyyymm.
	 */
	@Override
	public Date getFirstActiveMonth(String codicePdr) {
		DateFormat dateFormat = CommonHelper.getAnnoMeseDateFormat();
		String templatePeriodiche = "SELECT to_char(min(LET_DATA_COMP), 'yyyymm') as data FROM GAS_MISURE_PERIODICHE WHERE "
				+ " PDR=:pdr:"
				+ "  AND FLUSSO='TGL'"
				+ "  AND STATO_TARIFFE_RESELLER in (4,5)";
		QueryTemplate query = new QueryTemplate(templatePeriodiche);
		query.replace(":pdr:", codicePdr);
		// Each query is an aggregate, so it returns one row. When a table has no qualifying rows,
		// min gives a NULL data column.
		DateCreator creator = new DateCreator("data", dateFormat, true);
		Date firstActiveDatePeriodiche = getFirst(getRecords(query, creator));
		String templateRettifiche = "SELECT to_char(min(LET_DATA_RACC), 'yyyymm') as data FROM GAS_MISURE_RETTIFICHE WHERE "
				+ " PDR=:pdr:"
				+ "  AND FLUSSO='RGL'"
				+ "  AND STATO_TARIFFE_RESELLER in (4,5)";
		query = new QueryTemplate(templateRettifiche);
		query.replace(":pdr:", codicePdr);
		Date firstActiveDateRettifiche = getFirst(getRecords(query, creator));
		// minNullable picks the earlier of the two month dates, either of which may be null.
		return CalendarTools.minNullable(firstActiveDatePeriodiche, firstActiveDateRettifiche);
	}

	/**
	 * Returns the last element of the list, or null when the list is empty. For the single-row
	 * aggregate queries above, that element is the only row.
	 */
	private static Date getFirst(List<Date> dates) {
		Date first = null;
		for (Date current : dates) {
			first = current;
		}
		return first;
	}

	/**
	 * Fills the :data_fine marker, which has no trailing colon, with the standard date format and
	 * maps rows to BasicContratto.
	 */
	@Override
	public List<BasicContratto> getContrattiDirettiNonRegime(Date data) {
		QueryTemplate query = new QueryTemplate(queryRegime);
		DateFormat dateFormat = CommonHelper.getStandardDateFormat();
		query.replace(":data_fine", data, dateFormat);
		RecordCreator<BasicContratto> creator = new BasicContrattoCreator();
		return getRecords(query, creator);
	}

	/**
	 * Returns the first contract row the template yields for the PDR and date, or null when there
	 * is none.
	 */
	@Override
	public RegimeContratto getContrattoValido(String pdr, Date data) {
		QueryTemplate query = new QueryTemplate(queryContrattoValido);
		DateFormat dateFormat = CommonHelper.getStandardDateFormat();
		query.replace(":data:", data, dateFormat);
		query.replace(":pdr:", pdr);
		RecordCreator<RegimeContratto> creator = new RegimeContrattoCreator();
		List<RegimeContratto> contratti = getRecords(query, creator);
		return contratti.size() > 0 ? contratti.get(0) : null;
	}

	/**
	 * The date is formatted to text before the replace, so the marker receives a plain string that
	 * is compared with to_char(data_inizio, 'yyyy-mm-dd'). The result only says whether any row
	 * exists.
	 */
	@Override
	public boolean isTariffaElaborata(String codicePdr, Date data) {
		String template = "SELECT * "
				+ " FROM gas_tariffe_elaborate "
				+ " WHERE pdr=:codice-pdr: AND to_char(data_inizio, 'yyyy-mm-dd') = :data:";
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":codice-pdr:", codicePdr);
		String dataFmt = this.standardDateFormat.format(data);
		query.replace(":data:", dataFmt);
		return queryForExistence(query);
	}

	/**
	 * The LinkedHashMap keeps the tipo order from the query, so iteration follows that order.
	 */
	@Override
	public Map<String, Applicazione> getApplicazioni() {
		QueryTemplate query = new QueryTemplate(
				"SELECT * FROM gas_applicazioni ORDER BY tipo");
		RecordCreator<Applicazione> creator = new ApplicazioneCreator();
		Map<String, Applicazione> applicazioni = new LinkedHashMap<String, Applicazione>();
		return buildMap(applicazioni, query, creator);
	}

	/**
	 * Returns every PDR grouped with codicePdr in a multipoint group that overlaps the month,
	 * codicePdr included. The subquery finds the groups, and the outer query lists their members.
	 */
	@Override
	public Map<String, MultipuntoEntry> getPdrMap(String codicePdr, int anno, Month mese) {
		// An association overlaps when dtinicom is before the first day of the next month and
		// dtfincom is null or on or after the first day of mese. The same test is applied to the
		// group lookup and to each member. PDR is trimmed to form the map key.
		QueryTemplate query = new QueryTemplate(
				"SELECT trim(PDR) as key, COD_RAGGRUPPAMENTO, dtinicom, dtfincom FROM gas_multipunto_ass WHERE COD_RAGGRUPPAMENTO in"
						+ " (SELECT COD_RAGGRUPPAMENTO "
						+ " FROM gas_multipunto_ass " + " WHERE"
						+ "    PDR=:pdr:"
						+ " AND"
						+ "    to_char(dtinicom, 'yyyy-mm-dd') < :end-date:"
						+ " AND" + "    (dtfincom is null"
						+ " OR to_char(dtfincom, 'yyyy-mm-dd') >= :start-date:))"
						+ " AND to_char(dtinicom, 'yyyy-mm-dd') < :end-date:"
						+ " AND (dtfincom is null"
						+ " OR to_char(dtfincom, 'yyyy-mm-dd') >= :start-date:)");
		query.replace(":pdr:", codicePdr);
		DateFormat dateFormat = CommonHelper.getStandardDateFormat();
		Date startDate = CalendarTools.getDate(anno, mese, 1);
		query.replace(":start-date:", startDate, dateFormat);
		Date endDate = CalendarTools.getNextMese(anno, mese);
		query.replace(":end-date:", endDate, dateFormat);
		RecordCreator<MultipuntoEntry> creator = new MultipuntoEntryCreator();
		return getMap(query, creator);
	}

	/**
	 * Delegates to the shared helper with the gas sub-application table name.
	 */
	@Override
	public List<Integer> getSubapplicazioni(Applicazione applicazione,
			int anno, Month mese) {
		return getSubapplicazioni("gas_applicazioni_sub", applicazione, anno,
				mese);
	}

	/**
	 * Both are assigned in the constructor. The first creates a temporary consumption table; the
	 * second inserts one row into such a table.
	 */
	private final String createConsumiTableQUery;
	private final String queryConsumiPdr;

	/**
	 * Builds a table name from the GAS_CONSUMI_TMP_ prefix, the PDR, the execution id and the
	 * formatted timestamp, then runs the create template. The returned name is what
	 * insertConsumoPdr expects as tableName.
	 */
	@Override
	public String createConsumiTable(String pdr, String idEsecuzione,
			Date timestamp) {
		DateFormat timeStampFormat = CommonHelper.getTimestampFormat();
		String tableName = "GAS_CONSUMI_TMP_" + pdr + "_" + idEsecuzione + "_"
				+ timeStampFormat.format(timestamp);
		// replaceAll reads the table name as a regex replacement string, so any $ or backslash in
		// it is interpreted rather than copied.
		String query = this.createConsumiTableQUery.replaceAll(":tabella:",
				tableName);
		execute(query);
		return tableName;
	}

	/**
	 * Drops every table whose name getTemporaryTableNames returns, whichever run created it.
	 */
	@Override
	public void deleteTemporaryTables() {
		String[] tableNames = getTemporaryTableNames();
		for (String tableName : tableNames) {
			execute("drop table " + tableName);
		}
	}

	/**
	 * Lists matching tables from the current schema's user_tables. In LIKE, each underscore in the
	 * prefix matches any single character.
	 */
	@Override
	public String[] getTemporaryTableNames() {
		String query = "select table_name from user_tables where table_name like 'GAS_CONSUMI_TMP_%'";
		RecordCreator<String> creator = new StringCreator("table_name");
		return getRecords(query, creator).toArray(new String[0]);
	}

	/**
	 * Inserts one row into the temporary table. The row copies the measure's keys, readings, meter
	 * data, error states and input-file fields together with the computed consumptions, stamped
	 * with timestamp as the creation time.
	 */
	@Override
	public void insertConsumoPdr(MisuraConsumoPdr misuraConsumo,
			String tableName, Date timestamp) {
		MisuraGas misura = misuraConsumo.getMisura();
		Date dataMisura = misura.getDataMisura();
		// The table name is put into the raw text before the QueryTemplate is built, so
		// :table_name: is never seen by the template's own replacements.
		String queryStr = this.queryConsumiPdr.replace(":table_name:",
				tableName);
		QueryTemplate query = new QueryTemplate(queryStr);
		Set<String> id = misura.getId();
		String flusso = misura.getFlusso();
		query.replace(":gmp_id:", id);
		// The source table is chosen from the upper-cased flow code, so TGL and tgl both map to
		// the periodic table.
		query.replace(":tabella:", FLUSSI_TABELLA.get(flusso.toUpperCase()));
		query.replace(":pdr:", misura.getCodicePdr());
		query.replace(":data_misura:", dataMisura, this.standardDateFormat);
		// Year and month come from the measure date. getIndex gives the month's numeric index for
		// :mese:.
		int anno = CalendarTools.getAnno(dataMisura);
		int mese = CalendarTools.getMese(dataMisura).getIndex();
		query.replace(":flusso:", flusso);
		query.replace(":anno:", anno);
		query.replace(":mese:", mese);
		query.replaceDouble(":stato:", misura.getStatoMisura().getCodice());
		query.replace(":let_matr_mis:", misura.getLetMatrMis());
		query.replace(":let_matr_conv:", misura.getLetMatrConv());
		query.replace(":pdr_matr_mis:", misura.getPdrMatrMis());
		query.replace(":pdr_matr_conv:", misura.getPdrMatrConv());
		query.replaceDouble(":pdr_coeff_corr:", misura.getCoeffCorr());
		query.replace(":pdr_raccolta:", misura.getRaccolta());
		query.replace(":pdr_esito_raccolta:", misura.getEsitoRaccolta());
		query.replace(":dl_tipo_lettura:", misura.getTipoLettura().getCodice());
		query.replace(":pdr_classe_gruppo_mis:", misura.getClasseGruppoMis());
		query.replaceDouble(":dl_let_tot_prel:", misura.getSegnante());
		query.replaceDouble(":dl_let_tot_conv:",
				misura.getSegnanteConvertitore());
		query.replace(":cdaziend:", misura.getAzienda());
		query.replaceDouble(":stato:", misura.getStatoMisura().getCodice());
		query.replaceDouble(":cod_errore:", misura.getCodiceErrore());
		query.replace(":desc_errore:", misura.getDescrizioneErrore());
		query.replaceDouble(":stato_tariffe_reseller:", misura
				.getStatoTariffa().getCodice());
		query.replaceDouble(":cod_errore_tariffe_reseller:",
				misura.getCodiceErroreReseller());
		query.replace(":desc_errore_tariffe_reseller:",
				misura.getDescrizioneErroreReseller());
		query.replace(":tipo_rettifica:", misura.getTipoRettifica());
		query.replace(":mot_rett_lett:", misura.getMotRettLett());
		query.replaceDouble(":id_gas_file_ingresso:",
				misura.getIdFileIngresso());
		DateFormat timestampFormat = CommonHelper.getTimestampFormat();
		// The publication date fills both :data_pubblicazione: and :gfi_timestamp: with the
		// timestamp format.
		query.replace(":data_pubblicazione:", misura.getDataPubblicazione(),
				timestampFormat);
		query.replace(":piva_distributore:", misura.getPivaDistributore());
		query.replace(":gfi_piva_utente:", misura.getPivaUtente());
		query.replace(":gfi_anno:", misura.getAnno());
		query.replace(":gfi_mese:", misura.getMese());
		query.replace(":gfi_flusso:", misura.getFlussoGfi());
		query.replace(":gfi_timestamp:", misura.getDataPubblicazione(),
				timestampFormat);
		query.replace(":gfi_progressivo:", misura.getProgressivo());
		query.replace(":gfi_ts:", misura.getTs());
		// The measured and converted consumptions come from the wrapper, not from the measure
		// itself.
		query.replaceDouble(":consumo_mis:", misuraConsumo.getConsumoMis());
		query.replaceDouble(":consumo_conv:", misuraConsumo.getConsumoConv());
		query.replace(":timestamp_creazione:", timestamp, timestampFormat);
		// Executes the fully substituted text directly, not as a prepared statement.
		execute(query);
	}
}
