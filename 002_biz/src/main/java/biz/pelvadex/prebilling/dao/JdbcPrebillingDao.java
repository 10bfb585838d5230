/*
 * Reads and writes the prebilling database's reference tables through QueryTemplate statements
 * whose named placeholders are replaced with values before running. The inherited helpers
 * getRecord, getRecords, buildMap and the execute family run the SQL, and the creator classes turn
 * result rows into model objects. The tables covered are time-band calendars, offers,
 * applications, resellers, processing state, dispatching flows, commercial offers, measure types
 * and distributor lookups by POD prefix. Saving a calendar deletes its year first and then inserts
 * it one month at a time. Each month is inserted in its own transaction. Saving a state tries an
 * update first and inserts only when the update reports no data.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.misure.model.fasce.CalendarioFasce;
import biz.pelvadex.misure.model.fasce.CalendarioFasceGiornaliero;
import biz.pelvadex.misure.model.fasce.CalendarioFasceMensile;
import biz.pelvadex.misure.model.fasce.CalendarioFasceOrario;
import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.AbstractJdbcMisureDao;
import biz.pelvadex.prebilling.common.dao.ApplicazioneCreator;
import biz.pelvadex.prebilling.common.dao.StatoElaborazione;
import biz.pelvadex.prebilling.common.dao.TipoStato;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.creator.ApplicazioneResellerCreator;
import biz.pelvadex.prebilling.dao.creator.CalendarioFasceCreator;
import biz.pelvadex.prebilling.dao.creator.DispatchingFlussoCreator;
import biz.pelvadex.prebilling.dao.creator.DistributoreCreator;
import biz.pelvadex.prebilling.dao.creator.MisureTypeCreator;
import biz.pelvadex.prebilling.dao.creator.OffertaCommercialeCreator;
import biz.pelvadex.prebilling.dao.creator.OffertaCreator;
import biz.pelvadex.prebilling.dao.creator.ResellerCreator;
import biz.pelvadex.prebilling.dao.creator.StatoCreator;
import biz.pelvadex.prebilling.model.ErrorWrapper;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.calendar.OffertaCommerciale;
import biz.pelvadex.prebilling.model.prebilling.DispatchingFlussi;
import biz.pelvadex.prebilling.model.prebilling.DispatchingFlusso;
import biz.pelvadex.prebilling.model.prebilling.MisuraType;
import biz.pelvadex.prebilling.model.prebilling.Offerta;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.tariffe.ApplicazioneReseller;

import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataAccessException;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.DuplicateKeyException;
import org.lanbenex.pelvadex.db.MultipleRowException;
import org.lanbenex.pelvadex.db.NotDeletableException;
import org.lanbenex.pelvadex.db.QueryTemplate;
import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.structures.safe.DefaultSafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class JdbcPrebillingDao extends AbstractJdbcMisureDao implements PrebillingDao {

	/**
	 * The ORDER BY gives the rows to the calendar creator by day, then by hour, within the
	 * requested month.
	 */
	private static final String GET_CALENDARIO_FASCE = "SELECT * FROM fasce WHERE ID_CALENDARIO = :id: AND anno = :anno AND mese = :mese ORDER BY giorno, ora";
	private static final String INSERT_FASCIA_ORARIA = "INSERT INTO fasce (ID_CALENDARIO, anno, mese, giorno, ora, fascia) VALUES (:id:, :anno, :mese, :giorno, :ora, :fascia) ";
	/**
	 * Only the calendar id and year are matched, so this removes every month of that year.
	 */
	private static final String DELETE_CALENDARIO_FASCIE_ORARIE = "DELETE FROM fasce WHERE ID_CALENDARIO = :id: AND anno = :anno";
	
	private static final String GET_OFFERTE = "SELECT * FROM offerte ORDER BY indice";
	private static final String GET_OFFERTA = "SELECT * FROM offerte WHERE indice = :indice";
	private static final String INSERT_OFFERTA = "INSERT INTO offerte (indice, mercato, zona) VALUES (:indice, :mercato, :zona)";
	private static final String DELETE_OFFERTA = "DELETE FROM offerte WHERE indice = :indice";
	private static final String UPDATE_OFFERTA = "UPDATE offerte SET mercato = :mercato, zona = :zona WHERE indice = :indice";

	private static final String GET_SPREAD_APPLICATION = "SELECT * FROM applicazioni ORDER BY tipo";
	private static final String INSERT_APPLICAZIONE = "INSERT INTO applicazioni (tipo, spread) VALUES (:tipo, :spread)";
	private static final String GET_APPLICAZIONE = "SELECT * FROM applicazioni WHERE tipo = :tipo";
	private static final String DELETE_APPLICAZIONE = "DELETE FROM applicazioni WHERE tipo = :tipo";
	private static final String UPDATE_APPLICAZIONE = "UPDATE applicazioni SET spread = :spread WHERE tipo = :tipo";

	private static final String UPDATE_STATO = "UPDATE stato SET tipostato = :tipostato, data = :data, id_log = :id_log WHERE funzionalita = :funzionalita AND cdaziend=:cdaziend";
	/**
	 * Rows in state NO_ESECUZIONE are never returned; getStato adds the company filters after this
	 * text.
	 */
	private static final String GET_STATO = "SELECT * FROM stato WHERE funzionalita = :funzionalita AND tipostato != 'NO_ESECUZIONE'";
	private static final String INSERT_STATO = "INSERT INTO stato (funzionalita, cdaziend, tipostato, data, id_log) VALUES (:funzionalita, :cdaziend, :tipostato, :data, :id_log)";

	/**
	 * Because of the LEFT JOIN, a prefix with no matching distributor still returns a row, with
	 * null PIVA and FLEE columns.
	 */
	private static final String GET_PIVA_DISTRIBUTORE = 
			"SELECT d.PIVA, d.FLEE FROM PREFISSI_POD_DISTRIBUTORE p " +
			"LEFT JOIN DISTRIBUTORI d ON p.ID_DISTRIBUTORE = d.ID " + 
			"WHERE p.PREFISSO_POD = :prefisso_pod ";
	
	/**
	 * longDateFormat formats the stato dates, and standardDateFormat formats the date given to the
	 * distributor lookup.
	 */
	private final DateFormat longDateFormat = CommonHelper.getLongDateFormat();
	private final DateFormat standardDateFormat = CommonHelper.getStandardDateFormat();
	
	/**
	 * Each connection parameter comes from the prebilling section of the configuration and is
	 * passed to the base DAO.
	 */
	public JdbcPrebillingDao(PrebillingConfiguration configuration) {
		super(configuration.getPrebillingHost(), 
				configuration.getPrebillingType(),
				configuration.getPrebillingDbName(), 
				configuration.getPrebillingDbUser(),
				configuration.getPrebillingDbPassword());
	}


	@Override
	public CalendarioFasceMensile getCalendarioFasce(String id, int anno, Month mese) throws DataNotFoundException {
		QueryTemplate query = new QueryTemplate(GET_CALENDARIO_FASCE);
		query.replace(":id:", id);
		query.replace(":anno", anno);
		query.replace(":mese", mese.getIndex());
		CalendarioFasceCreator creator = new CalendarioFasceCreator();
		// The key joins the id, the year and the month's string form with slashes, and it is
		// reused in both not-found paths.
		String key = id + "/" + anno + "/" + mese;
		try {
			CalendarioFasceMensile record = getRecord(query, creator, "fasce.notfound", key, false);
			return record;
		} catch (DataAccessException exc) {
			throw new DataNotFoundException("fasce.notfound", key);
		}
	}


	@Override
	public void saveCalendarioFasce(CalendarioFasce calendario) {
		String id = calendario.getId();
		int anno = calendario.getAnno();
		this.deleteCalendarioFasce(id, anno);
		for (CalendarioFasceMensile fascia : calendario) {
			this.saveCalendarioFasceMensile(fascia);
		}	
	}

	
	protected void deleteCalendarioFasce(String id, int anno) {
		QueryTemplate query = new QueryTemplate(DELETE_CALENDARIO_FASCIE_ORARIE);
		query.replace(":id:", id);
		query.replace(":anno", anno);
		// The delete runs through execute, before any of the per-month transactions are opened.
		execute(query);
	}
	
	
	/**
	 * Opens one transaction per month, inserts one row per hourly entry, and reaches commit only
	 * after every hour of every day in the month has been inserted.
	 */
	protected void saveCalendarioFasceMensile(CalendarioFasceMensile mensile) {
		startTransaction();
		for (CalendarioFasceGiornaliero giornaliero : mensile) {
			for (CalendarioFasceOrario orario : giornaliero) {
				String id = orario.getId();
				int anno = orario.getAnno();
				Month mese = orario.getMese();
				int giorno = orario.getGiorno();
				int ora = orario.getOra();
				FasciaOraria fascia = orario.getFascia();
				QueryTemplate query = new QueryTemplate(INSERT_FASCIA_ORARIA);
				query.replace(":id:", id);
				query.replace(":anno", anno);
				// The month is stored as its index, not as its name.
				query.replace(":mese", mese.getIndex());
				query.replace(":giorno", giorno);
				query.replace(":ora", ora);
				// The band is stored as its enum ordinal, so reordering the FasciaOraria constants
				// would change what existing rows mean.
				query.replace(":fascia", fascia.ordinal());
				execute(query);
			}
		}
		commit();
	}


	@Override
	public List<Offerta> getOfferte() {
		QueryTemplate query = new QueryTemplate(GET_OFFERTE);
		OffertaCreator creator = new OffertaCreator();
		return getRecords(query, creator);
	}


	@Override
	public Offerta getOfferta(int indice) throws DataNotFoundException {		
		OffertaCreator creator = new OffertaCreator();
		QueryTemplate query = new QueryTemplate(GET_OFFERTA);
		query.replace(":indice", indice); 
		// The numeric index is passed as text, to serve as the key in the offerta.notfound error.
		return getRecord(query, creator, "offerta.notfound", String.valueOf(indice));
	}


	@Override
	public void insertOfferta(Offerta offerta) throws DuplicateKeyException  {
		QueryTemplate query = new QueryTemplate(INSERT_OFFERTA);
		// The energy index code is the row key, used for insert, delete and update alike;
		// inserting an existing index raises DuplicateKeyException.
		String indice = offerta.getCodIndiceEnergetico();
		int mercato = offerta.getMercato();
		int zona = offerta.getZona();
		query.replace(":indice", indice);
		query.replace(":mercato", mercato);
		query.replace(":zona", zona);
		executeInsert(query);
	}
	

	@Override
	public void deleteOfferta(Offerta offerta) throws NotDeletableException {
		QueryTemplate query = new QueryTemplate(DELETE_OFFERTA);
		// Only the index code is bound, so the offer's other fields play no part in the delete.
		String indice = offerta.getCodIndiceEnergetico();
		query.replace(":indice", indice);
		super.executeDelete(query);
	}
	

	@Override
	public void updateOfferta(Offerta offerta) throws DataNotFoundException, DuplicateKeyException {
		QueryTemplate query = new QueryTemplate(UPDATE_OFFERTA);
		String indice = offerta.getCodIndiceEnergetico();
		int mercato = offerta.getMercato();
		int zona = offerta.getZona();
		// The index selects the row, and mercato and zona are overwritten with the offer's current
		// values.
		query.replace(":indice", indice);
		query.replace(":mercato", mercato);
		query.replace(":zona", zona); 
		super.executeUpdate(query);
	}

	
	@Override
	public List<Reseller> getResellers() {
		QueryTemplate query = new QueryTemplate("select * from resellers order by codice");		
		RecordCreator<Reseller> creator = new ResellerCreator();
		return getRecords(query, creator);
	}


	/**
	 * Never throws for a missing code. Instead it returns a catch-all Reseller built with code "*"
	 * and name "tutti", a null third argument and both flags false.
	 */
	@Override
	public Reseller getReseller(String codice) {
		QueryTemplate query = new QueryTemplate("select * from resellers where codice = :codice");
		query.replace(":codice", codice);		
		RecordCreator<Reseller> creator = new ResellerCreator();
		Reseller reseller;
		try {
			reseller = getRecord(query, creator, null, null);
		} catch (DataNotFoundException e) {
			reseller = new Reseller("*", "tutti", null, false, false);
		}
		return reseller;
	}


	@Override
	public Reseller getResellerByPiva(String pIvaReseller) throws DataNotFoundException {
		// rownum = 1 keeps only the first matching row, so several resellers sharing a VAT number
		// do not cause a multiple-row error. No match raises DataNotFoundException with null
		// message and key.
		QueryTemplate query = new QueryTemplate("select * from resellers where rownum = 1 AND p_iva = :pIvaReseller");
		query.replace(":pIvaReseller", pIvaReseller);		
		RecordCreator<Reseller> creator = new ResellerCreator();
		return getRecord(query, creator, null, null);
	}
	

	@Override
	public Map<String, Applicazione> getApplicazioni() {
		QueryTemplate query = new QueryTemplate(GET_SPREAD_APPLICATION);
		RecordCreator<Applicazione> creator = new ApplicazioneCreator();
		// A LinkedHashMap keeps entries in the order buildMap adds them, so iteration can follow
		// the ORDER BY tipo of the query.
		Map<String, Applicazione> applicazioni = new LinkedHashMap<>();
		return buildMap(applicazioni, query, creator);
	}


	@Override
	public void insertApplicazione(Applicazione applicazione) throws DuplicateKeyException  {
		QueryTemplate query = new QueryTemplate(INSERT_APPLICAZIONE);
		// The numeric type is the row key for applications, and spread is the only other stored
		// column.
		int tipo = applicazione.getTipo();
		boolean spread = applicazione.isSpread();
		query.replace(":tipo", tipo);
		query.replace(":spread", spread);
		executeInsert(query);
	}


	@Override
	public Applicazione getApplicazione(int tipo) throws DataNotFoundException {
		ApplicazioneCreator creator = new ApplicazioneCreator();
		QueryTemplate query = new QueryTemplate(GET_APPLICAZIONE);
		query.replace(":tipo", tipo);
		// The type is passed as text, to serve as the key in the applicazione.notfound error.
		return getRecord(query, creator, "applicazione.notfound", String.valueOf(tipo));
	}
	

	@Override
	public void deleteApplicazione(Applicazione applicazione) throws NotDeletableException {
		QueryTemplate query = new QueryTemplate(DELETE_APPLICAZIONE);
		int tipo = applicazione.getTipo();
		query.replace(":tipo", tipo);
		// Only the type is bound, so the application's spread value is ignored when deleting.
		executeDelete(query);
	}


	@Override
	public void updateApplicazione(Applicazione applicazione) throws DataNotFoundException, DuplicateKeyException {
		QueryTemplate query = new QueryTemplate(UPDATE_APPLICAZIONE);
		int tipo = applicazione.getTipo();
		boolean spread = applicazione.isSpread();
		query.replace(":tipo", tipo);
		query.replace(":spread", spread);
		// Only spread is changed, and the type picks the row.
		executeUpdate(query);
	}


	@Override
	public StatoElaborazione getStato(Funzionalita funzionalita, List<String> ambiti) throws DataNotFoundException {
		// Builds the SQL by hand. For ambiti ["A%", "B"] the text becomes "... AND (cdaziend LIKE
		// 'A%' OR cdaziend LIKE 'B')". An empty list adds no company filter, and a null list
		// throws NullPointerException.
		String template = GET_STATO;
		if (!ambiti.isEmpty()) {
			template += " AND (";
			String connettore = "";
			for (String ambito : ambiti) {
				// The connector is empty before the first term and " OR " after it, so there is no
				// leading OR.
				template += connettore;				
				// single quotes are doubled so the value cannot close the SQL literal
				template += "cdaziend LIKE '" + String.valueOf(ambito).replace("'", "''") + "'";
				connettore = " OR ";
			}
			template += ")";
		}
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":funzionalita", funzionalita.name());
		RecordCreator<StatoElaborazione> creator = new StatoCreator();
		// The functionality name is the error key, with no message.
		return getRecord(query, creator, null, funzionalita.name());
	}


	@Override
	public void saveStato(Funzionalita funzionalita, String azienda, TipoStato stato, Date date, String idEsecuzione) {
		try {
			try {
				updateStato(funzionalita, azienda, stato, date, idEsecuzione);
			} catch (DataNotFoundException exc) {
				insertStato(funzionalita, azienda, stato, date, idEsecuzione);
			}
		} catch (DuplicateKeyException exc) {
			throw new RuntimeException(exc);
		}
	}


	/**
	 * Matches on both functionality and company code. The date is rendered with the long format,
	 * and a DuplicateKeyException from the update is rethrown unchecked.
	 */
	private void updateStato(Funzionalita funzionalita, String azienda, TipoStato tipoStato, Date data, String idEsecuzione) throws DataNotFoundException {
		QueryTemplate query = new QueryTemplate(UPDATE_STATO);
		query.replace(":funzionalita", funzionalita.name());
		query.replace(":cdaziend", azienda);
		query.replace(":tipostato", tipoStato.name());
		query.replace(":data", data, longDateFormat);
		query.replace(":id_log", idEsecuzione);		
		try {
			executeUpdate(query);
		} catch (DuplicateKeyException e) {
			throw new RuntimeException(e);
		}		
	}


	private void insertStato(Funzionalita funzionalita, String azienda, TipoStato tipoStato, Date data, String idEsecuzione) throws DuplicateKeyException {
		// Writes the same five columns that updateStato sets, using the same long date format.
		QueryTemplate query = new QueryTemplate(INSERT_STATO);
		query.replace(":funzionalita", funzionalita.name());
		query.replace(":cdaziend", azienda);
		query.replace(":tipostato", tipoStato.name());
		query.replace(":data", data, longDateFormat);
		query.replace(":id_log", idEsecuzione);
		executeInsert(query);
	}


	@Override
	public DispatchingFlussi getDispatchingFlussi() {
		DispatchingFlussi map = new DispatchingFlussi();
		QueryTemplate query = new QueryTemplate("SELECT * FROM dispatching_flussi");
		RecordCreator<DispatchingFlusso> creator = new DispatchingFlussoCreator();		
		// The DispatchingFlussi instance is itself the map that buildMap fills, so the result of
		// buildMap can be ignored and the filled map returned.
		buildMap(map, query, creator);
		return map;
	}


	@Override
	public SafeMap<String, OffertaCommerciale> getOfferteCommerciali() {
		// The map is built with an ErrorWrapper labelled offertacommerciale and carrying
		// OFFERTA_COMMERCIALE_NOTFOUND.
		ErrorWrapper safeMapError = new ErrorWrapper("offertacommerciale", ErroriElaborazione.OFFERTA_COMMERCIALE_NOTFOUND);
		SafeMap<String, OffertaCommerciale> map = new DefaultSafeMap<>(safeMapError);
		QueryTemplate query = new QueryTemplate("select * from offerte_commerciali");
		OffertaCommercialeCreator creator = new OffertaCommercialeCreator();
		return buildMap(map, query, creator);
	}


	@Override
	public Map<String, String> getMisureType() {
		QueryTemplate query = new QueryTemplate("SELECT * FROM tipi_dettagli_misure");
		MisureTypeCreator creator = new MisureTypeCreator();
		// Each row is flattened to id mapped to tipo. The query has no ORDER BY, so the order
		// follows the database. If a row repeats an id, it replaces the earlier value through
		// Map.put.
		List<MisuraType> records = getRecords(query, creator);
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (MisuraType record : records) {
			String id = record.getId();
			String tipo = record.getTipo();
			map.put(id, tipo);
		}
		return map;
	}
	

	@Override
	public Iterable<ApplicazioneReseller> getApplicazioniReseller() {
		// Ordered by company code and then by dispatcher application id.
		QueryTemplate query = new QueryTemplate("select * from applicazioni_reseller order by cdaziend, id_app_dispatcher");
		RecordCreator<ApplicazioneReseller> creator = new ApplicazioneResellerCreator();
		return getRecords(query, creator);		
	}


	@Override
	public String getPivaDistributore(String codicePod, Date data) throws DataNotFoundException {
		QueryTemplate query = new QueryTemplate(GET_PIVA_DISTRIBUTORE);
		// For example, "IT001E12345678" yields prefix "IT001".
		String prefissoPod = codicePod.substring(0, 5);
		query.replace(":prefisso_pod", prefissoPod);
		query.replace(":data", data, standardDateFormat);		
		DistributoreCreator creator = new DistributoreCreator();
		ErroriElaborazione errore = ErroriElaborazione.PREFISSO_POD_NOTFOUND;
		String message = errore.getMessage();
		int ordinal = errore.ordinal();
		// The not-found key names both the POD and its prefix, as in "IT001E12345678: prefisso
		// IT001".
		String key = codicePod + ": prefisso " + prefissoPod;
		try {
			// A missing prefix raises DataNotFoundException carrying PREFISSO_POD_NOTFOUND's
			// message and ordinal.
			Distributore distributore = getRecord(query, creator, message, key, ordinal);
			int flee = distributore.getFlee();
			String piva = distributore.getPiva();
			// A distributor whose FLEE is 0 is treated as not found, with error FLEE_ZERO and a
			// key naming the distributor's VAT number, even though the row exists.
			if (flee == 0) {
				ErroriElaborazione erroreFlee = ErroriElaborazione.FLEE_ZERO;
				String messageErroreFlee = erroreFlee.getMessage();
				int ordinalErroreFlee = erroreFlee.ordinal();
				String keyFlee = codicePod + ": distributore PIVA " + piva;
				throw new DataNotFoundException(messageErroreFlee, keyFlee, ordinalErroreFlee);	
			}
			return piva;
		} catch (MultipleRowException exc) {
			ErroriElaborazione erroreToManyDistributori = ErroriElaborazione.TOOMANY_DISTRIBUTORI;
			String messageErroreToManyDistributori = erroreToManyDistributori.getMessage();
			int ordinalErroreToManyDistributori = erroreToManyDistributori.ordinal();
			String keyToManyDistributori = codicePod;		
			throw new DataNotFoundException(messageErroreToManyDistributori, keyToManyDistributori, ordinalErroreToManyDistributori);
		} 

	}
}
