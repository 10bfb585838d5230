/*
 * Gives the gas prebilling services JDBC access to the GAS_* tables, the stato table and related
 * lookups. It reads rows into model objects and writes prices, consumi, regime data and processing
 * state. Most reads copy an SQL template into a QueryTemplate, replace its :name: placeholders
 * with PDR or remi codes and formatted date bounds, and pass it with a RecordCreator to the
 * getRecords, buildMap or buildClassifier helpers. Writes go through executePrepared, where a
 * PrepareStatementHandler binds the parameters; several writes try an update first and insert only
 * when no row changed. recordStatoTariffe writes the results held by a GasServiceStatus through
 * batch update handlers that share one connection.
 */
package biz.pelvadex.prebilling.gas.dao.misure;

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
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.GasPdrRegime;
import biz.pelvadex.prebilling.gas.dao.misure.model.Igmg;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.OffertaGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.PrezzoGas;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;
import biz.pelvadex.prebilling.gas.services.common.ConsumoResult;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;
import biz.pelvadex.prebilling.gas.services.common.IgmgResult;
import biz.pelvadex.prebilling.gas.services.common.MisuraGasResult;
import biz.pelvadex.prebilling.gas.services.tariffe.GasErrorWrapper;
import biz.pelvadex.prebilling.gas.services.tariffe.TariffePdr;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.ConnectionManager;
import org.lanbenex.pelvadex.db.DataAccessException;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.DateCreator;
import org.lanbenex.pelvadex.db.IntegerCreator;
import org.lanbenex.pelvadex.db.MultiExceptionHandler;
import org.lanbenex.pelvadex.db.MultiUpdateHandler;
import org.lanbenex.pelvadex.db.QueryTemplate;
import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.db.StringCreator;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.DefaultSafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMapError;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeListMap;

public class JdbcMisureGasDao
extends ConnectionManager
implements MisureGasDao {

	/**
	 * Every StatoMisure value in declaration order; the three-argument getConsumiDiretti passes it
	 * so that no state is filtered out.
	 */
	private final static List<StatoMisure> STATI = Arrays.asList(StatoMisure.values());
	private final PrebillingGasConfiguration configuration;
	private final DateFormat longDateFormat;
	private final DateFormat standardDateFormat;
	
	/**
	 * SQL templates read once in the constructor; each method builds a new QueryTemplate from one,
	 * and since Strings are immutable the stored text is never changed by substitutions.
	 */
	private final String queryPdrRegime;
	private final String queryMisurePeriodiche;
	private final String queryMisureRettifiche;
	private final String queryMisuraPeriodicaRiferimento;
	private final String queryMisuraRettificaRiferimento;
	private final String queryPrezzi;
	private final String queryDiretti;
	private final String queryConsumiDiretti;
	private final String queryRegime;
	private final String queryContrattoValido;
	private final String queryFirstMisuraPeriodica;
	private final String queryFirstMisuraRettifica;
	private final String queryDirettoRemi;
	private String queryMisureMensili;
	private String queryRettificheMensili;


	/**
	 * Passes the misure host, type, database name, user and password from the configuration to the
	 * connection manager, then loads the fifteen templates by file name through this class's class
	 * loader.
	 */
	public JdbcMisureGasDao(PrebillingGasConfiguration cfg) throws IOException {
		
		super(
			cfg.getMisureHost(), 
			cfg.getMisureType(), 
			cfg.getMisureDbName(), 
			cfg.getMisureDbUser(), 
			cfg.getMisureDbPassword());
		ClassLoader classLoader = JdbcMisureGasDao.class.getClassLoader();
		queryMisurePeriodiche = loadTemplate(classLoader, "query-misure-periodiche.sql");
		queryPdrRegime = loadTemplate(classLoader, "query-pdr-regime.sql");
		queryContrattoValido = loadTemplate(classLoader, "query-contratto-valido.sql");
		queryMisureMensili = loadTemplate(classLoader, "query-misure-mensili.sql");
		queryRettificheMensili = loadTemplate(classLoader, "query-rettifiche-mensili.sql");
		queryMisureRettifiche = loadTemplate(classLoader, "query-misure-rettifiche.sql");
		queryMisuraPeriodicaRiferimento = loadTemplate(classLoader, "query-misura-periodica-riferimento.sql");
		queryMisuraRettificaRiferimento = loadTemplate(classLoader, "query-misura-rettifica-riferimento.sql");
		queryPrezzi = loadTemplate(classLoader, "query-prezzi.sql");
		queryDiretti = loadTemplate(classLoader, "query-diretti.sql");
		queryConsumiDiretti = loadTemplate(classLoader, "query-consumi-diretti.sql");
		queryRegime = loadTemplate(classLoader, "query-regime.sql");
		queryFirstMisuraPeriodica = loadTemplate(classLoader, "query-first-misura-periodica.sql");
		queryFirstMisuraRettifica = loadTemplate(classLoader, "query-first-misura-rettifica.sql");
		queryDirettoRemi = loadTemplate(classLoader, "query-diretto-remi.sql");
		this.configuration = cfg;
		// longDateFormat is used only by saveStato; standardDateFormat fills the date placeholders
		// in fillDates and several queries, while other methods ask StrategyHelper for a fresh
		// standard format.
		this.longDateFormat = StrategyHelper.getLongDateFormat();
		this.standardDateFormat = StrategyHelper.getStandardDateFormat();
	}
	
	/**
	 * Turns a year and month into a one-month window: start is the calendar's date for anno and
	 * mese, and end is that date moved forward by addMesi(1), so month M gives M's date and the
	 * matching point in M+1.
	 */
	private void fillDates(
		QueryTemplate query, 
		int anno,
		Month mese) {
		
		PelvadexCalendar ec = new PelvadexCalendar(anno, mese);
		Date start = ec.getDate();
		ec.addMesi(1);
		Date end = ec.getDate();
		fillDates(query, start, end);
	}
	
	private void fillDates(
		QueryTemplate query,
		Date start,
		Date end) {
		query.replace(":start_date:", start, standardDateFormat);
		query.replace(":end_date:", end, standardDateFormat);
	}

	@Override
	public ListMap<String, MultipuntoOption> getMultipuntoOptions(
		int anno, 
		Month mese) {
		ListMap<String, MultipuntoOption> ret = new DefaultListMapKey();
		// The comparisons are textual: to_char strings are compared with strings from the standard
		// format, so the order is right only while that format writes the same yyyy-mm-dd layout.
		// An option matches when it starts on or before :inizio: and its expiry is null or on or
		// after :fine:.
		QueryTemplate query = new QueryTemplate("SELECT *"
				+ " FROM gas_multipunto_opz "
				+ " WHERE "
				+ "   to_char(dtvalidi,'yyyy-mm-dd')<=:inizio: "
				+ "   AND (dtscaden is null OR to_char(dtscaden,'yyyy-mm-dd')>=:fine:)");
		Date inizio = CalendarTools.getDate(anno, mese, 1);
		DateFormat df = StrategyHelper.getStandardDateFormat();
		query.replace(":inizio:", inizio, df);
		Date fine = CalendarTools.getNextMese(anno, mese);
		query.replace(":fine:", fine, df);
		RecordCreator<MultipuntoOption> creator = new MultiPuntoOptionCreator();
		buildClassifier(ret, query, creator);
		return ret;
	}
	
	/**
	 * getMisureMensili, getMisureMensiliRettifica and getMisureRettifica have the same shape: only
	 * the template and the TipoMisuraGas tag given to the creator differ, and talkManager is
	 * handed to the creator.
	 */
	@Override
	public List<MisuraGas> getMisurePeriodiche(
		String codicePdr,
		int anno, 
		Month mese,
		TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(queryMisurePeriodiche);
		query.replace(":pdr:", codicePdr);
		fillDates(query, anno, mese);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(TipoMisuraGas.PERIODICA,
			talkManager);
		return getRecords(query, creator);
	}
	
	@Override
	public List<MisuraGas> getMisureMensili(
		String codicePdr,
		int anno, 
		Month mese,
		TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(queryMisureMensili);
		query.replace(":pdr:", codicePdr);
		fillDates(query, anno, mese);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(TipoMisuraGas.MENSILE,
			talkManager);
		return getRecords(query, creator);
	}
	
	@Override
	public List<MisuraGas> getMisureMensiliRettifica(
		String codicePdr,
		int anno, 
		Month mese,
		TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(queryRettificheMensili);
		query.replace(":pdr:", codicePdr);
		fillDates(query, anno, mese);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(TipoMisuraGas.RETTIFICA_MENSILE,
			talkManager);
		return getRecords(query, creator);
	}

	@Override
	public List<GasPdrRegime> getPdrRegime() {
		QueryTemplate query = new QueryTemplate(queryPdrRegime);
		RecordCreator<GasPdrRegime> creator = new GasPdrRegimeCreator();
		return getRecords(query, creator);
	}

	@Override
	public void updateDatiRegime(
		int id, 
		Date today) {
		// One handler serves both statements, so it must bind ID and then TIMESTAMP, the order
		// both the update and the insert use. The update has no WHERE clause and so rewrites every
		// row of GAS_DATI_REGIME. The insert runs only when the update changes no row, for example
		// a count of 0 on an empty table.
		PrepareStatementHandler datiRegimeSPH = new DatiRegimePSH(id, today);
		if (updateDatiRegime(datiRegimeSPH)) {
			return;
		} else {
			insertDatiRegime(datiRegimeSPH);
		}
	}
	
	@Override
	public List<MisuraGas> getMisureRettifica(
		String codicePdr, 
		int anno, 
		Month mese,
		TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(queryMisureRettifiche);
		query.replace(":pdr:", codicePdr);
		fillDates(query, anno, mese);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(TipoMisuraGas.RETTIFICA,
			talkManager);
		return getRecords(query, creator);
	}

	@Override
	public MisuraGas getMisuraPeriodicaRiferimento(
		ContrattoGas contratto, 
		Date today,
		TalkManager talkManager) {
		return getMisuraRiferimento(contratto, today, queryMisuraPeriodicaRiferimento,
			TipoMisuraGas.PERIODICA, talkManager);
	}

	@Override
	public MisuraGas getMisuraRettificaRiferimento(
		ContrattoGas contratto, 
		Date today,
		TalkManager talkManager) {
		return getMisuraRiferimento(contratto, today, queryMisuraRettificaRiferimento,
			TipoMisuraGas.RETTIFICA, talkManager);
	}
	
	/**
	 * Only :pdr: and :end_date: are bound, with today as the end. The first row is returned, or
	 * null when there is none, so which row counts as the reference depends on the template's
	 * ordering.
	 */
	private MisuraGas getMisuraRiferimento(
		ContrattoGas contratto, 
		Date today,
		String template,
		TipoMisuraGas tipo,
		TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":pdr:", contratto.getCodice());
		DateFormat df = StrategyHelper.getStandardDateFormat();
		query.replace(":end_date:", today, df);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(tipo, talkManager);
		List<MisuraGas> misure = getRecords(query, creator);
		return misure.isEmpty() ? null : misure.get(0);
	}

	@Override
	public MisuraGas getFirstMisuraPeriodica(
		String codicePdr,
		TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(queryFirstMisuraPeriodica);
		query.replace(":pdr:", codicePdr);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(TipoMisuraGas.PERIODICA, 
			talkManager);
		List<MisuraGas> misure = getRecords(query, creator);
		return misure.isEmpty() ? null : misure.get(0);
	}
	
	@Override
	public MisuraGas getFirstMisuraRettifica(
		String codicePdr,
		TalkManager talkManager) {
		QueryTemplate query = new QueryTemplate(queryFirstMisuraRettifica);
		query.replace(":pdr:", codicePdr);
		RecordCreator<MisuraGas> creator = new MisuraPeriodicaCreator(TipoMisuraGas.RETTIFICA,
			talkManager);
		List<MisuraGas> misure = getRecords(query, creator);
		return misure.isEmpty() ? null : misure.get(0);
	}

	@Override
	public void savePrezzo(
		String indice, 
		Date today, 
		double value) {
		// Upsert keyed on indice and data: the update binds VALORE, INDICE, DATA in that order and
		// the insert lists its columns in the same order, which is why one PrezzoPSH serves both.
		// When the update changes at least one row, no insert runs.
		PrepareStatementHandler prezzoSPH = new PrezzoPSH(indice, today, value);
		if (updatePrezzo(prezzoSPH)) {
			return;
		} else {
			insertPrezzo(prezzoSPH);
		}
	}
	
	@Override
	public void deleteConsumi(
		Date startDate,
		Date endDate, 
		String codiceRemi) {
		// Steps one day at a time from startDate through endDate inclusive and runs one delete per
		// day for the remi code. A three-day span runs three deletes; a startDate after endDate
		// deletes nothing.
		PelvadexCalendar ec = new PelvadexCalendar(startDate);
		Date current = ec.getDate();
		while (!current.after(endDate)) {
			PrepareStatementHandler consumoSPH = new ConsumoPSH(codiceRemi, current);
			deleteConsumo(consumoSPH);
			// Calendar.add on DATE carries over month and year ends, so the loop crosses them
			// without special handling.
			Calendar next = Calendar.getInstance();
			next.setTime(current);
			next.add(Calendar.DATE, 1);
			current = next.getTime();
		}
	}
	
	private void deleteConsumo(PrepareStatementHandler consumoSPH) {
		String sql = "delete from "
			+ " gas_consumi_diretti"
			+ " where CDREMI=? and DTMISURA=?";
		executePrepared(sql, consumoSPH);
	}

	private void insertPrezzo(PrepareStatementHandler prezzoSPH) {
		String sql = "insert into GAS_PREZZI (VALORE, INDICE, DATA) values(?, ?, ?)";
		executePrepared(sql, prezzoSPH);
	}
	
	private void insertDatiRegime(PrepareStatementHandler datiRegimeSPH) {
		String sql = "insert into GAS_DATI_REGIME (ID, TIMESTAMP) values(?, ?)";
		executePrepared(sql, datiRegimeSPH);
	}
	
	/**
	 * Only a positive count from executePrepared counts as an update; a count of 0 makes
	 * savePrezzo fall back to insertPrezzo.
	 */
	private boolean updatePrezzo(PrepareStatementHandler prezzoSPH) {
		String sql = "update GAS_PREZZI set VALORE=? where indice=? and data=?";
		int count = executePrepared(sql, prezzoSPH);
		if (count > 0) {
			return true;
		}
		return false;
	}
	
	private boolean updateDatiRegime(PrepareStatementHandler datiRegimeSPH) {
		String sql = "update GAS_DATI_REGIME set ID=?, TIMESTAMP=?";
		int count = executePrepared(sql, datiRegimeSPH);
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Runs one statement on the connection from getConnection. Try-with-resources closes the
	 * statement, but the connection is not closed here and stays available to later calls.
	 * psh.prepare binds the parameters before execute, and the JDBC update count is returned,
	 * which for insert, update and delete is the number of rows affected. An SQLException from
	 * preparing, binding or executing is rethrown as the unchecked DataAccessException.
	 */
	private int executePrepared(String query,
		PrepareStatementHandler psh) {
		try {
			Connection threadConnection = getConnection();
			try (PreparedStatement ps = threadConnection.prepareStatement(query)) {
				psh.prepare(ps);
				ps.execute();
				return ps.getUpdateCount();
			}
		} catch (SQLException exc) {
			throw new DataAccessException(exc);
		}
	}

	@Override
	public SafeListMap<String, PrezzoGas> getPrezzi(int anno, Month mese) {
		// Builds the same one-month window as fillDates(query, anno, mese), written inline, then
		// groups the prices into a SimpleSafeListMap labelled prezzi.
		QueryTemplate query = new QueryTemplate(queryPrezzi);
		PelvadexCalendar ec = new PelvadexCalendar(anno, mese);
		Date start = ec.getDate();
		ec.addMesi(1);
		Date end = ec.getDate();
		fillDates(query, start, end);
		RecordCreator<PrezzoGas> rc = new PrezzoGasCreator();
		SimpleSafeListMap<String, PrezzoGas> bundle = new SimpleSafeListMap<String, PrezzoGas>("prezzi");
		buildClassifier(bundle, query, rc);
		return bundle;
	}

	@Override
	public List<Cliente> getDiretti(int anno, Month mese) {
		// The start is day 1 of the month and the end comes from CalendarTools.getNextMese;
		// getConsumiDiretti, getMultipuntoOptions and getPdrMap build their bounds the same way.
		QueryTemplate query = new QueryTemplate(queryDiretti);
		Date startDate = CalendarTools.getDate(anno, mese, 1);
		query.replace(":start_date:", startDate, standardDateFormat);
		Date endDate = CalendarTools.getNextMese(anno, mese);
		query.replace(":end_date:", endDate, standardDateFormat);
		RecordCreator<Cliente> creator = new ClienteCreator();
		return getRecords(query, creator);
	}
	
	@Override
	public List<Cliente> getClienti(
		String codiceRemi,
		Date startDate,
		Date endDate) {
		// Unlike the month-based queries, the caller gives the date range directly; the remi code
		// replaces :cdremi:.
		QueryTemplate query = new QueryTemplate(queryDirettoRemi);
		query.replace(":start_date:", startDate, standardDateFormat);
		query.replace(":end_date:", endDate, standardDateFormat);
		RecordCreator<Cliente> creator = new ClienteCreator();
		query.replace(":cdremi:", codiceRemi);
		return getRecords(query, creator);
	}

	@Override
	public void saveConsumo(
		Date data, 
		double consumo, 
		String codiceRemi, 
		String codicePdr) {
		// Always inserts and never updates an existing row. Both status pairs, the main one and
		// the reseller one, start as VALIDATO with error OK, and DATA_ESTRAZIONE takes the
		// configuration's today rather than the measurement date.
		Date toDay = configuration.getToDay();
		PrepareStatementHandler consumoSPH = new ConsumoInsertPSH(codicePdr, codiceRemi, data,
			consumo, 
			StatoMisure.VALIDATO, ErroreElaborazioneGas.OK,
			StatoMisure.VALIDATO, ErroreElaborazioneGas.OK, 
			toDay);
		insertConsumo(consumoSPH);
	}
	
	private void insertConsumo(PrepareStatementHandler consumoSPH) {
		// Eleven placeholders; ConsumoInsertPSH must bind them in this column order.
		String sql = "insert into gas_consumi_diretti (PDR, CDREMI, DTMISURA, QTCONSUM, STATO, COD_ERRORE, "
				+ "DESC_ERRORE, STATO_TARIFFE_RESELLER, COD_ERRORE_TARIFFE_RESELLER, DESC_ERRORE_TARIFFE_RESELLER, "
				+ "DATA_ESTRAZIONE)"
				+ " values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		executePrepared(sql, consumoSPH);
	}

	@Override
	public List<ConsumoDiretto> getConsumiDiretti(String codiceRemi, int anno, Month mese) {
		// Passes STATI, so rows in any StatoMisure state are included.
		return getConsumiDiretti(codiceRemi, anno, mese, STATI);
	}

	@Override
	public List<ConsumoDiretto> getConsumiDiretti(String codiceRemi, int anno, Month mese,
		List<StatoMisure> stati) {
		QueryTemplate q = new QueryTemplate(queryConsumiDiretti);
		q.replace(":cdremi:", codiceRemi);
		Date inizio = CalendarTools.getDate(anno, mese, 1);
		Date fine = CalendarTools.getNextMese(anno, mese);
		this.fillDates(q, inizio, fine);
		// BasicDaoHelper turns the states into their integer codes, and that list replaces
		// :stati:.
		List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(stati);
		q.replace(":stati:", codici);
		RecordCreator<ConsumoDiretto> creator = new ConsumoDirettoCreator();
		return this.getRecords(q, creator);
	}

	@Override
	public StatoElaborazione getStato(
		List<Funzionalita> funzionalita,
		List<String> ambiti) throws DataNotFoundException {
		// Rows whose tipostato is NO_ESECUZIONE are excluded; with an empty ambiti list no
		// cdaziend filter is added.
		String sql = "SELECT * FROM stato WHERE funzionalita in (:funzionalita) AND tipostato != 'NO_ESECUZIONE'";
		if (!ambiti.isEmpty()) {
			// Each ambito becomes a LIKE term joined by OR, so SQL wildcards in an ambito can
			// match several cdaziend values. For ambiti A1 and B2 the suffix is AND (cdaziend LIKE
			// 'A1' OR cdaziend LIKE 'B2'), and String.valueOf turns a null entry into the text
			// null.
			sql += " AND (";
			String separator = "";
			for (String ambito : ambiti) {
				sql += separator;
				// single quotes are doubled so the value stays inside the SQL literal
				sql += "cdaziend LIKE '" + String.valueOf(ambito).replace("'", "''") + "'";
				separator = " OR ";
			}
			sql += ")";
		}
		QueryTemplate query = new QueryTemplate(sql);
		query.replace(":funzionalita", funzionalita);
		RecordCreator<StatoElaborazione> creator = new StatoCreator();
		// funzionalita must not be empty: get(0) is evaluated as an argument before getRecord
		// runs, so an empty list throws IndexOutOfBoundsException before any query. Its first name
		// goes with the key applicazione.notfound.
		return getRecord(query, creator, "applicazione.notfound", funzionalita.get(0).name());
	}

	@Override
	public void saveStato(
		Funzionalita funzionalita,
		String cdazienda,
		TipoStato tipostato, 
		Date data,
		String loggerName) {
		String query = "update stato set " +
			"TIPOSTATO=?, " +
			"DATA=?, " +
			"ID_LOG=? " +
			"where " +
			"FUNZIONALITA=? and " +
			"CDAZIEND=?";
		// Upsert keyed on FUNZIONALITA and CDAZIEND: the update sets TIPOSTATO, DATA and ID_LOG
		// and then matches FUNZIONALITA and CDAZIEND. The insert lists the same five columns in
		// the same order, so the one StatoPSH, built with longDateFormat, binds both.
		PrepareStatementHandler handler = new StatoPSH(funzionalita, cdazienda,
			tipostato, data, loggerName, longDateFormat);
		int count = executePrepared(query, handler);
		// Only a zero update count triggers the insert.
		if (count == 0) {
			query = "insert into stato " +
				"(TIPOSTATO, DATA, ID_LOG, FUNZIONALITA, CDAZIEND) values (?, ?, ?, ?, ?)";
			executePrepared(query, handler);
		}
	}

	@Override
	public boolean recordStatoTariffe(GasServiceStatus status, TalkManager talkManager) {
		// All five handlers share this one connection and one PrebillingExceptionHandler tied to
		// the status logger.
		Connection threadConnection = getConnection();
		Logger logger = status.getLogger();
		MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler(talkManager,
			logger);
		List<MisuraGasResult> misure = status.getMisureResult();
		MultiUpdateHandler misureUH = new ResultUpdateHandler<>(misure,
			"GAS_MISURE_PERIODICHE", threadConnection);
		boolean ok = executeMultiUpdate(misureUH, exceptionHandler);
		List<MisuraGasResult> rettifiche = status.getRettificheResult();
		MultiUpdateHandler rettificheUH = new ResultUpdateHandler<>(rettifiche,
			"GAS_MISURE_RETTIFICHE", threadConnection);
		// A compound &= on booleans always evaluates its right side, so a failed step does not
		// skip the later tables. The result is true only when all five executeMultiUpdate calls
		// return true.
		ok &= executeMultiUpdate(rettificheUH, exceptionHandler);
		List<IgmgResult> igmgResult = status.getIgmgResult();
		MultiUpdateHandler igmgUH = new ResultUpdateHandler<>(igmgResult, "GAS_MISURE_IGMG",
			threadConnection);
		ok &= executeMultiUpdate(igmgUH, exceptionHandler);
		List<ConsumoResult> consumiResult = status.getConsumiResult();
		MultiUpdateHandler consumiUH = new ResultUpdateHandler<>(consumiResult,
			"GAS_CONSUMI_DIRETTI", threadConnection);
		ok &= executeMultiUpdate(consumiUH, exceptionHandler);
		// Tariffe are nested three levels deep with String keys at each level, and are written by
		// TariffeUpsertHandler rather than a ResultUpdateHandler.
		Map<String, Map<String, Map<String, TariffePdr>>> tariffe = status.getTariffe();
		MultiUpdateHandler tariffeUH = new TariffeUpsertHandler(tariffe, threadConnection);
		ok &= executeMultiUpdate(tariffeUH, exceptionHandler);
		return ok;
	}

	@Override
	public SafeMap<String, OffertaGas> getOfferte() {
		QueryTemplate query = new QueryTemplate("select * from GAS_OFFERTE order by cdindene");
		RecordCreator<OffertaGas> creator = new OfferteGasCreator();
		// Rows are read ordered by cdindene into a DefaultSafeMap built with a GasErrorWrapper
		// carrying MISSING_OFFERTA.
		SafeMapError error = new GasErrorWrapper(ErroreElaborazioneGas.MISSING_OFFERTA);
		SafeMap<String, OffertaGas> ret = new DefaultSafeMap<>(error);
		buildMap(ret, query, creator);
		return ret;
	}

	@Override
	public List<Igmg> getIgmg(String codicePdr, int anno, Month mese) {
		// Only a lower date bound is in the SQL, so of the two placeholders fillDates fills only
		// :start_date: appears: rows from the start of the month onward, with no upper limit, for
		// FLUSSO IGMG and the listed reseller states, ordered by DATA_MISURA.
		QueryTemplate query = new QueryTemplate("select " +
			"*" +
			"  from GAS_MISURE_IGMG" +
			"  where" +
			"    FLUSSO='IGMG'" +
			"    and PDR=:pdr:" +
			"    and STATO_TARIFFE_RESELLER in (4,5,8)" +
			"    and to_char(DATA_MISURA, 'yyyy-mm-dd') >= :start_date:" +
			"  order by DATA_MISURA");
		query.replace(":pdr:", codicePdr);
		fillDates(query, anno, mese);
		RecordCreator<Igmg> creator = new IgmgCreator();
		return getRecords(query, creator);
	}

	@Override
	public Set<String> getActivePdr(int anno, Month mese) {
		// endDate is formatted with the year-month format and compared with to_char(..., 'yyyymm')
		// by strict less-than, so a PDR qualifies when its date falls in a month before endDate's
		// month.
		Date endDate = CalendarTools.getNextMese(anno, mese);
		DateFormat df = StrategyHelper.getAnnoMeseDateFormat();
		String querySql = "SELECT DISTINCT pdr FROM GAS_MISURE_PERIODICHE"
				+ " WHERE "
				+ " FLUSSO='TGL' "
				+ " AND to_char(LET_DATA_COMP, 'yyyymm') < :mese: "
				+ " AND STATO_TARIFFE_RESELLER in (4,5)"
				+ " GROUP BY pdr"
				+ " ORDER BY pdr";
		QueryTemplate query = new QueryTemplate(querySql);
		query.replace(":mese:", endDate, df);
		RecordCreator<String> creator = new StringCreator("pdr");
		// LinkedHashSet keeps the periodiche PDRs in query order, appends the rettifiche PDRs
		// after them and drops duplicates, so a PDR found in both tables appears once, at its
		// first position. The same StringCreator on column pdr reads both queries.
		Set<String> ret = new LinkedHashSet<String>(getRecords(query, creator));
		querySql = "SELECT DISTINCT pdr FROM GAS_MISURE_RETTIFICHE"
				+ " WHERE "
				+ " FLUSSO='RGL' "
				+ " AND to_char(LET_DATA_RACC, 'yyyymm') < :mese: "
				+ " AND STATO_TARIFFE_RESELLER in (4,5)"
				+ " GROUP BY pdr"
				+ " ORDER BY pdr";
		query = new QueryTemplate(querySql);
		query.replace(":mese:", endDate, df);
		ret.addAll(getRecords(query, creator));
		return ret;
	}

	@Override
	public Date getFirstActiveMonth(String codicePdr) {
		DateFormat df = StrategyHelper.getAnnoMeseDateFormat();
		// Each query returns one aggregate row: the minimum date of the PDR's TGL periodiche or
		// RGL rettifiche as a yyyymm string, parsed back with the year-month format.
		String querySql = "SELECT to_char(min(LET_DATA_COMP), 'yyyymm') as data FROM GAS_MISURE_PERIODICHE"
				+ " WHERE "
				+ " PDR=:pdr: "
				+ " AND FLUSSO='TGL' "
				+ " AND STATO_TARIFFE_RESELLER in (4,5)";
		QueryTemplate query = new QueryTemplate(querySql);
		query.replace(":pdr:", codicePdr);
		RecordCreator<Date> creator = new DateCreator("data", df, true);
		Date firstActiveDatePeriodiche = getFirst(getRecords(query, creator));
		querySql = "SELECT to_char(min(LET_DATA_RACC), 'yyyymm') as data FROM GAS_MISURE_RETTIFICHE"
				+ " WHERE "
				+ " PDR=:pdr: "
				+ " AND FLUSSO='RGL' "
				+ " AND STATO_TARIFFE_RESELLER in (4,5)";
		query = new QueryTemplate(querySql);
		query.replace(":pdr:", codicePdr);
		Date firstActiveDateRettifiche = getFirst(getRecords(query, creator));
		// Returns CalendarTools.minNullable of the two dates; either date is null when getFirst
		// received an empty list.
		return CalendarTools.minNullable(firstActiveDatePeriodiche, firstActiveDateRettifiche);
	}

	/**
	 * Returns the last element the loop visits, which for the single-row min queries is that row's
	 * date; an empty list gives null.
	 */
	private static Date getFirst(List<Date> dates) {
		Date ret = null;
		for (Date date : dates) {
			ret = date;
		}
		return ret;
	}

	@Override
	public List<BasicContratto> getContrattiDirettiNonRegime(Date today) {
		// The placeholder here is :data_fine, without a trailing colon, and today fills it in the
		// standard format.
		QueryTemplate query = new QueryTemplate(queryRegime);
		DateFormat df = StrategyHelper.getStandardDateFormat();
		query.replace(":data_fine", today, df);
		RecordCreator<BasicContratto> creator = new BasicContrattoCreator(false);
		return getRecords(query, creator);
	}

	@Override
	public RegimeContratto getContrattoValido(String pdr, Date data) {
		// Returns the first matching contract, or null; with several matches the template's
		// ordering decides which one.
		QueryTemplate query = new QueryTemplate(queryContrattoValido);
		DateFormat df = StrategyHelper.getStandardDateFormat();
		query.replace(":data:", data, df);
		query.replace(":pdr:", pdr);
		RecordCreator<RegimeContratto> creator = new RegimeContrattoCreator(false);
		List<RegimeContratto> contratti = getRecords(query, creator);
		return contratti.size() > 0 ? contratti.get(0) : null;
	}

	@Override
	public boolean isTariffaElaborata(String codicePdr, Date data) {
		// The date is formatted to text before it is substituted, then compared with to_char of
		// data_inizio for an exact day match; the result is true when any row exists.
		QueryTemplate query = new QueryTemplate("SELECT * "
			+ " FROM gas_tariffe_elaborate "
			+ " WHERE pdr=:codice-pdr: AND to_char(data_inizio, 'yyyy-mm-dd') = :data:");
		query.replace(":codice-pdr:", codicePdr);
		String dataFmt = standardDateFormat.format(data);
		query.replace(":data:", dataFmt);
		return queryForExistence(query);
	}

	@Override
	public Map<String, Applicazione> getApplicazioni() {
		QueryTemplate query = new QueryTemplate("SELECT * FROM gas_applicazioni ORDER BY tipo");
		RecordCreator<Applicazione> creator = new ApplicazioneCreator();
		// LinkedHashMap keeps the insertion order, here ORDER BY tipo, and the map that buildMap
		// returns is handed back.
		Map<String, Applicazione> ret = new LinkedHashMap<>();
		return buildMap(ret, query, creator);
	}

	public List<Integer> getSubapplicazioni(Applicazione applicazione, int anno, Month mese) {
		// Returns appl_sub values active on day 1 of the month: started on or before that day, and
		// with no end or an end after it. The start bound is inclusive and the end bound
		// exclusive.
		QueryTemplate query = new QueryTemplate("SELECT appl_sub"
			+ " FROM gas_applicazioni_sub"
			+ " WHERE tipo=:tipo:"
			+ " AND to_char(dtinicom, 'yyyy-mm-dd') <= :date:"
			+ " AND (dtfincom is null OR to_char(dtfincom, 'yyyy-mm-dd') > :date:)"
			+ " ORDER BY appl_sub");
		query.replace(":tipo:", applicazione.getTipo());
		Date date = CalendarTools.getDate(anno, mese, 1);
		query.replace(":date:", date, standardDateFormat);
		RecordCreator<Integer> creator = new IntegerCreator();
		return getRecords(query, creator);
	}

	@Override
	public Map<String, MultipuntoEntry> getPdrMap(String codicePdr, int anno, Month mese) {
		// The inner select finds every COD_RAGGRUPPAMENTO that the given PDR belongs to during the
		// month. The outer select returns every PDR of those groups whose own membership overlaps
		// the same month, keyed by trimmed PDR. Overlap means starting before :end-date: and
		// having a null end or one on or after :start-date:.
		QueryTemplate query = new QueryTemplate("SELECT trim(PDR) as key, COD_RAGGRUPPAMENTO, dtinicom, dtfincom"
			+ " FROM gas_multipunto_ass"
			+ " WHERE COD_RAGGRUPPAMENTO in ("
			+ "SELECT COD_RAGGRUPPAMENTO "
			+ " FROM gas_multipunto_ass "
			+ " WHERE "
			+ "   PDR=:pdr: AND "
			+ "   to_char(dtinicom, 'yyyy-mm-dd') < :end-date: AND "
			+ "   (dtfincom is null OR to_char(dtfincom, 'yyyy-mm-dd') >= :start-date:))"
			+ " AND to_char(dtinicom, 'yyyy-mm-dd') < :end-date:"
			+ " AND (dtfincom is null OR to_char(dtfincom, 'yyyy-mm-dd') >= :start-date:)");
		query.replace(":pdr:", codicePdr);
		DateFormat df = StrategyHelper.getStandardDateFormat();
		Date startDate = CalendarTools.getDate(anno, mese, 1);
		query.replace(":start-date:", startDate, df);
		Date endDate = CalendarTools.getNextMese(anno, mese);
		query.replace(":end-date:", endDate, df);
		RecordCreator<MultipuntoEntry> creator = new MultipuntoEntryCreator();
		return getMap(query, creator);
	}

	/**
	 * Reads the next value of the identificativo_esecuzione sequence from dual; a
	 * DataNotFoundException is rethrown as an unchecked RuntimeException, so callers need no
	 * checked handling.
	 */
	public long getNextValue() {
		try {
			long identificativo = queryForInt("select identificativo_esecuzione.nextval from dual");
			return identificativo;
		} catch (DataNotFoundException exc) {
			throw new RuntimeException(exc);
		}
	}
}
