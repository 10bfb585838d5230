package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.AbstractJdbcMisureDao;
import biz.pelvadex.prebilling.common.dao.BasicDaoHelper;
import biz.pelvadex.prebilling.common.dao.MultiPuntoOptionCreator;
import biz.pelvadex.prebilling.common.dao.MultipuntoEntry;
import biz.pelvadex.prebilling.common.dao.MultipuntoEntryCreator;
import biz.pelvadex.prebilling.common.dao.MultipuntoOption;
import biz.pelvadex.prebilling.common.dao.PrebillingExceptionHandler;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.dao.creator.ComuneCreator;
import biz.pelvadex.prebilling.dao.creator.LettureCreator;
import biz.pelvadex.prebilling.dao.creator.MnoCreator;
import biz.pelvadex.prebilling.dao.creator.Pdo2GCreator;
import biz.pelvadex.prebilling.dao.creator.PraGiornalieroCreator;
import biz.pelvadex.prebilling.dao.creator.RicalendarizzazioneCreator;
import biz.pelvadex.prebilling.model.ErrorWrapper;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Lettura;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.pra.PraGiornaliero;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.tariffe.Comune;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;
import biz.pelvadex.prebilling.services.tariffe.ValorePicco;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.tariffe.MultipuntoAna;
import java.sql.Connection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.MultiExceptionHandler;
import org.lanbenex.pelvadex.db.MultiUpdateHandler;
import org.lanbenex.pelvadex.db.QueryTemplate;
import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.ClassBuilder;
import org.lanbenex.pelvadex.structures.StructuresHelper;
import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;
import org.lanbenex.pelvadex.structures.safe.BasicSafeMap;
import org.lanbenex.pelvadex.structures.safe.DefaultSafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMapError;

/**
 * JDBC data access class for measurements: queries and helpers for daily and
 * quarter-hour withdrawal records, the multipoint and tariff lookups, and the
 * monthly completeness checks.
 */
public class JdbcMisureDao extends AbstractJdbcMisureDao implements MisureDao {

	private static final DateFormat DATE_FORMAT_MISURE = CommonHelper.getStandardDateFormat();
	private String queryMnoPrestazioni;
	private String queryMnoPrestazioniOrfane;
	private String queryLastPdo2GR;

	/**
	 * Rows are selected by the month of data_reale, the real calendar day, and returned in that
	 * order.
	 */
	private List<Ricalendarizzazione> getRicalendarizzazione(int anno, Month mese) {
		QueryTemplate query = new QueryTemplate("SELECT * FROM ricalendarizzazione "
				+ " WHERE to_char(data_reale, 'yyyymm') = :anno_mese: "
				+ " ORDER BY data_reale");
		Date annoMese = CalendarTools.getDate(anno, mese, 1);
		query.replace(":anno_mese:", annoMese, CommonHelper.getAnnoMeseDateFormat());
		RecordCreator<Ricalendarizzazione> creator = new RicalendarizzazioneCreator();
		return getRecords(query, creator);
	}

	/**
	 * Builds one PRA per day of the month by copying, for each real day, the profile of the day it
	 * is recalendarized to. Throws DataNotFoundException keyed by the month, carrying
	 * INVALID_RICALENDARIZZAZIONE or INVALID_PRA.
	 */
	private List<PraGiornaliero> ricalendarizzazione(String pivaDistributore, int idZona, int anno, Month mese) throws DataNotFoundException {
		List<Ricalendarizzazione> ricalMese = getRicalendarizzazione(anno, mese);
		Date date = CalendarTools.getDate(anno, mese, 1);
		// Only the row count is checked: the month needs exactly one row per day, but duplicate or
		// missing dates are not detected here.
		if (!isComplete(ricalMese.size(), anno, mese)) {
			String message = ErroriElaborazione.INVALID_RICALENDARIZZAZIONE.getMessage();
			String key = CommonHelper.getMeseAnnoDateFormat().format(date);
			int error = ErroriElaborazione.INVALID_RICALENDARIZZAZIONE.ordinal();
			throw new DataNotFoundException(message, key, error);
		} else {
			// The starting values are extremes, so the first row sets both bounds; a complete
			// month always has at least one row.
			Date maxDate = new Date(0);
			Date minDate = CalendarTools.getEndOfTime();
			for (Ricalendarizzazione current : ricalMese) {
				Date dataRical = current.getDataRical();
				minDate = CalendarTools.min(minDate, dataRical);
				maxDate = CalendarTools.max(maxDate, dataRical);
			}
			// One query covers every referenced day from the earliest to the latest recalendarized
			// date.
			SafeMap<Date, PraGiornaliero> rifPra = this.getPraEsatto(pivaDistributore, idZona, minDate, maxDate);
			List<PraGiornaliero> pra = new ArrayList<PraGiornaliero>();
			// Output order follows data_reale, as given by the query's ORDER BY, which the day
			// numbering in isCompletePra depends on.
			for (Ricalendarizzazione current : ricalMese) {
				Date dataRical = current.getDataRical();
				Date dataReale = current.getDataReale();
				PraGiornaliero praRical = rifPra.get(dataRical).newPra(dataReale);
				praRical.setDate(dataReale);
				pra.add(praRical);
			}

			// The count matches ricalMese by construction; the check that matters here is the
			// number of values per day.
			int size = pra.size();
			if (!isCompletePra(pra, size, anno, mese)) {
				String message = ErroriElaborazione.INVALID_PRA.getMessage();
				String key = CommonHelper.getMeseAnnoDateFormat().format(date);
				int error = ErroriElaborazione.INVALID_PRA.ordinal();
				throw new DataNotFoundException(message, key, error);
			} else {
				return pra;
			}
		}
	}

	public SafeMap<Date, PraGiornaliero> getPraEsatto(String pivaDistributore, int idZona, Date minDate, Date maxDate) {
		// The table is chosen from minDate alone: days before 2025-01-01 are read from the hourly
		// table and later ones from the quarter-hour table, so a range that crosses that day is
		// read entirely from the hourly table.
		boolean orario = minDate.before(CalendarTools.getDate(2025, Month.JANUARY, 1));
		SafeMap<Date, PraGiornaliero> rifPra;
		if (orario) {
			rifPra = this.getPraOrario(pivaDistributore, idZona, minDate, maxDate);
		} else {
			rifPra = this.getPraQuartorario(pivaDistributore, idZona, minDate, maxDate);
		}

		return rifPra;
	}

	private static boolean isCompletePra(Iterable<PraGiornaliero> pra, int size, int anno, Month mese) {
		boolean ok = isComplete(size, anno, mese);
		if (ok) {
			int giorno = 0;
			// Days are numbered from 1 in iteration order, so the list must be in calendar order
			// starting on the first of the month.
			for (PraGiornaliero praGiornaliero : pra) {
				++giorno;
				double[] values = praGiornaliero.getValues();
				int hoursOfDay = CalendarTools.getHoursOfDay(anno, mese, giorno);
				// Every day must carry four values per hour: a 24-hour day needs 96 values, a
				// 23-hour day 92 and a 25-hour day 100.
				if (values.length != hoursOfDay * 4) {
					ok = false;
					break;
				}
			}
		}

		return ok;
	}

	/**
	 * True only when size equals the number of days in the month.
	 */
	private static boolean isComplete(int size, int anno, Month mese) {
		int daysOfMonth = CalendarTools.getDaysOfMonth(anno, mese);
		if (size == daysOfMonth) {
			return true;
		} else {
			return false;
		}
	}

	private SafeMap<Date, PraGiornaliero> getPraOrario(String pivaDistributore, int idZona, Date startDate, Date endDate) {
		QueryTemplate query = new QueryTemplate("SELECT * FROM prelievi_residui_area"
				+ " WHERE piva_distributore = :piva_distributore:"
				+ " AND zona_id = :id_zona:"
				+ " AND to_char(data_riferimento, 'yyyy-mm-dd') >= :start_date:"
				+ " AND to_char(data_riferimento, 'yyyy-mm-dd') <= :end_date:"
				+ " ORDER BY data_riferimento");
		query.replace(":piva_distributore:", pivaDistributore);
		query.replace(":id_zona:", idZona);
		DateFormat formatter = CommonHelper.getStandardDateFormat();
		query.replace(":start_date:", startDate, formatter);
		query.replace(":end_date:", endDate, formatter);
		// The flag tells the creator whether rows hold hourly values (false) or quarter-hour
		// values (true).
		PraGiornalieroCreator creator = new PraGiornalieroCreator(false);
		SafeMapError error = new ErrorWrapper(ErroriElaborazione.INVALID_PRA);
		SafeMap<Date, PraGiornaliero> map = new DefaultSafeMap<>(error);
		return buildMap(map, query, creator);
	}

	private SafeMap<Date, PraGiornaliero> getPraQuartorario(String pivaDistributore, int idZona, Date startDate, Date endDate) {
		// data is aliased to data_riferimento so the same creator can read rows from both tables.
		QueryTemplate query = new QueryTemplate("SELECT pra.*, data as data_riferimento FROM "
				+ "prelievi_residui_area_m15 pra "
				+ "WHERE piva_distrib = :piva_distributore:"
				+ " AND zona_id = :id_zona:"
				+ " AND to_char(data, 'yyyy-mm-dd') >= :start_date:"
				+ " AND to_char(data, 'yyyy-mm-dd') <= :end_date:"
				+ " ORDER BY data");
		query.replace(":piva_distributore:", pivaDistributore);
		query.replace(":id_zona:", idZona);
		DateFormat formatter = CommonHelper.getStandardDateFormat();
		query.replace(":start_date:", startDate, formatter);
		query.replace(":end_date:", endDate, formatter);
		PraGiornalieroCreator creator = new PraGiornalieroCreator(true);
		SafeMapError error = new ErrorWrapper(ErroriElaborazione.INVALID_PRA);
		SafeMap<Date, PraGiornaliero> map = new DefaultSafeMap<>(error);
		return buildMap(map, query, creator);
	}

	/**
	 * Reads the PRA from the first to the last day of the month, both inclusive.
	 */
	private SafeMap<Date, PraGiornaliero> getPraMeseEsatto(String pivaDistributore, int idZona, int anno, Month mese) {
		Date dataInizio = CalendarTools.getDate(anno, mese, 1);
		Date dataFine = CalendarTools.getEndOfMonth(dataInizio);
		return this.getPraEsatto(pivaDistributore, idZona, dataInizio, dataFine);
	}

	@Override
	public SafeMap<String, Comune> getComuniMap() {
		SafeMapError mapError = new ErrorWrapper(ErroriElaborazione.COMUNE_NOTFOUND);
		SafeMap<String, Comune> comuniMap = new DefaultSafeMap<>(mapError);
		QueryTemplate query = new QueryTemplate("select * from comuni");
		RecordCreator<Comune> creator = new ComuneCreator();
		buildMap(comuniMap, query, creator);
		return comuniMap;
	}

	@Override
	public boolean recordTariffeElaborate(ServiceStatus status, TalkManager talkManager) {
		Connection connection = getConnection();
		MultiUpdateHandler handler = new RecordTariffeElaborateHandler(connection, status);
		Logger logger = status.getLogger();
		MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler(talkManager, logger);
		return executeMultiUpdate(handler, exceptionHandler);
	}

	@Override
	public Set<String> getPodTariffeElaborate(Set<String> podCandidatiScivoloBatch, int anno, Month mese, Destinatari destinatari) {
		// Keeps only the candidate PODs already processed for the given month and dispatcher flag.
		QueryTemplate query = new QueryTemplate("SELECT * FROM tariffe_elaborate"
				+ " WHERE  pod in (:codicipod:) "
				+ " AND dispatcher = :dispatcher: "
				+ " AND to_char(data_inizio, 'yyyy-mm') = :annomese:");
		query.replace(":codicipod:", podCandidatiScivoloBatch);
		// The dispatcher flag is stored as the text "1" or "0".
		query.replace(":dispatcher:", (destinatari.isDispatcher() ? "1" : "0"));
		query.replace(":annomese:", formatAnnoMese(anno, mese));
		RecordCreator<String> creator = new KeyTariffaElaborataCreator();
		return getSet(query, creator);
	}

	@Override
	public List<Lettura> getLetture(String codicePod, Date data) {
		// The window starts on the day before data, inclusive, and stops before getNextMese(data),
		// exclusive.
		Date startDate = CalendarTools.previousDay(data);
		Date endDate = CalendarTools.getNextMese(data);
		QueryTemplate query = new QueryTemplate("SELECT * FROM letture LEFT JOIN misure_pod_non_orari_tar mpnot ON (id_riferimento = mpnot.id)"
				+ " WHERE pod = :codicePod:"
				+ " AND to_char(data, 'yyyy-mm-dd') >= :start_date:"
				+ " AND to_char(data, 'yyyy-mm-dd') < :end_date: "
				+ " AND tipo != 'S'"
				+ " ORDER BY data");
		query.replace(":codicePod:", codicePod);
		DateFormat formatter = CommonHelper.getStandardDateFormat();
		query.replace(":start_date:", startDate, formatter);
		query.replace(":end_date:", endDate, formatter);
		LettureCreator creator = new LettureCreator();
		return getRecords(query, creator);
	}

	@Override
	public Map<String, DistributoreSotteso> getPivaMap() {
		Map<String, DistributoreSotteso> pivaMap = new HashMap<>();
		QueryTemplate query = new QueryTemplate("SELECT * FROM ANAGR_DISTR_SOTT");
		RecordCreator<DistributoreSotteso> creator = new DistributoreSottesoCreator();
		buildMap(pivaMap, query, creator);
		return pivaMap;
	}

	@Override
	public Map<String, Multipunto> getMultiPodMap(int anno, Month mese) {
		ListMap<String, MultipuntoOption> optionsMap = getMultipuntoOptions(anno, mese);
		// An association is kept if it overlaps the month at all: it starts before the first day
		// of the following month and has no end or ends on or after the first day.
		QueryTemplate query = new QueryTemplate("SELECT trim(pod) as key, cod_raggruppamento, dtinicom, dtfincom FROM multipunto_ass WHERE  "
				+ "  to_char(dtinicom, 'yyyy-mm-dd') < :end-date: AND  "
				+ "  (dtfincom is null OR to_char(dtfincom, 'yyyy-mm-dd') >= :start-date:)");
		DateFormat dateFormat = CommonHelper.getStandardDateFormat();
		Date startDate = CalendarTools.getDate(anno, mese, 1);
		query.replace(":start-date:", startDate, dateFormat);
		Date endDate = CalendarTools.getNextMese(anno, mese);
		query.replace(":end-date:", endDate, dateFormat);
		RecordCreator<MultipuntoEntry> creator = new MultipuntoEntryCreator();
		List<MultipuntoEntry> records = getRecords(query, creator);
		Map<String, List<MultipuntoEntry>> entryMap = new HashMap<>();
		KeyExtractor<String, MultipuntoEntry> extractor = new RaggruppamentoExtractor();
		ClassBuilder<List<MultipuntoEntry>> builder = new MultipuntoListBuilder();
		StructuresHelper.buildCollectionsMap(entryMap, records, extractor, builder);
		return buildMultipuntoMap(entryMap, optionsMap);
	}

	/**
	 * Builds one Multipunto per group that has associations; options for groups without
	 * associations are dropped.
	 */
	private static Map<String, Multipunto> buildMultipuntoMap(Map<String, List<MultipuntoEntry>> entryMap, ListMap<String, MultipuntoOption> optionsMap) {
		Map<String, Multipunto> multipuntoMap = new HashMap<>();
		for (Map.Entry<String, List<MultipuntoEntry>> entry : entryMap.entrySet()) {
			String raggruppamento = entry.getKey();
			List<MultipuntoEntry> entries = entry.getValue();
			List<MultipuntoOption> options = optionsMap.get(raggruppamento);
			// Groups without options get an empty list, so Multipunto never receives null.
			if (options == null) {
				options = new ArrayList<>();
			}

			multipuntoMap.put(raggruppamento, new Multipunto(raggruppamento, entries, options));
		}

		return multipuntoMap;
	}

	private ListMap<String, MultipuntoOption> getMultipuntoOptions(int anno, Month mese) {
		ListMapKey<String, MultipuntoOption> map = new DefaultListMapKey<String, MultipuntoOption>();
		// Unlike associations, an option must cover the whole month: valid from the first day or
		// earlier and not expiring before the month's end date.
		QueryTemplate query = new QueryTemplate("SELECT * FROM multipunto_opz "
				+ " WHERE    to_char(dtvalidi,'yyyy-mm-dd')<=:inizio: "
				+ "   AND (dtscaden is null OR to_char(dtscaden,'yyyy-mm-dd')>=:fine:)");
		Date inizio = CalendarTools.getDate(anno, mese, 1);
		DateFormat dateFormat = CommonHelper.getStandardDateFormat();
		query.replace(":inizio:", inizio, dateFormat);
		Date fine = CalendarTools.getEndDate(anno, mese);
		query.replace(":fine:", fine, dateFormat);
		RecordCreator<MultipuntoOption> creator = new MultiPuntoOptionCreator();
		buildClassifier(map, query, creator);
		return map;
	}

	@Override
	public Set<Date> getOrePicco(int anno, Month mese) {
		QueryTemplate query = new QueryTemplate("select * from ore_picco"
				+ " where anno=:anno:"
				+ " AND mese=:mese:");
		query.replace(":anno:", anno);
		query.replace(":mese:", mese.getIndex());
		RecordCreator<Date> creator = new DateCreator();
		// A set, so an hour returned more than once appears once.
		return new HashSet<Date>(getRecords(query, creator));
	}

	@Override
	public List<ValorePicco> getValoriPicco() {
		QueryTemplate query = new QueryTemplate("SELECT * FROM valori_picco ORDER BY start_date");
		RecordCreator<ValorePicco> creator = new ValorePiccoCreator();
		return getRecords(query, creator);
	}

	@Override
	public List<Integer> getSubapplicazioni(Applicazione applicazione, int anno, Month mese) {
		return getSubapplicazioni("applicazioni_sub", applicazione, anno, mese);
	}

	@Override
	public List<Mno> getMnoPrestazione(String codicePod, Date dataPratica, Iterable<StatoMisure> stati, Iterable<String> flussi) {
		QueryTemplate query = new QueryTemplate(queryMnoPrestazioni);
		query.replace(":codice_pod:", codicePod);
		query.replace(":data_prestazione:", dataPratica, DATE_FORMAT_MISURE);
		List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(stati);
		query.replace(":stati:", codici);
		query.replace(":flussi:", flussi);
		MnoCreator creator = new MnoCreator(true);
		return getRecords(query, creator);
	}

	@Override
	public List<Mno> getMnoPrestazione(int anno, Month mese, Iterable<StatoMisure> stati, Iterable<String> flussi) {
		QueryTemplate query = new QueryTemplate(queryMnoPrestazioniOrfane);
		Date endDate = CalendarTools.getNextMese(anno, mese);
		query.replace(":end_date:", endDate, DATE_FORMAT_MISURE);
		List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(stati);
		query.replace(":stati:", codici);
		query.replace(":flussi:", flussi);
		MnoCreator creator = new MnoCreator(true);
		return getRecords(query, creator);
	}

	@Override
	public Mno getLastPno(String codicePod, Date date) throws DataNotFoundException {
		// Takes the latest measurement date before the given date, excluding that date, then the
		// highest id on that date to pick one row. The filters appear at both levels so the chosen
		// row satisfies them too.
		QueryTemplate query = new QueryTemplate("select * from misure_pod_non_orari where id = ("
				+ "  select max(id) from misure_pod_non_orari where"
				+ "    data_misura = ("
				+ "      select max(data_misura) from misure_pod_non_orari where"
				+ "        pod_id = :codice-pod:"
				+ "        and data_misura < to_date(:data:, 'yyyy-mm-dd')"
				+ "        and cod_flusso in (:flussi:)"
				+ "        and (tipo_dato is null or tipo_dato='E')"
				+ "        and stato in (4,5,8)"
				+ "    )"
				+ "    and pod_id = :codice-pod:"
				+ "    and data_misura < to_date(:data:, 'yyyy-mm-dd')"
				+ "    and cod_flusso in (:flussi:)"
				+ "    and (tipo_dato is null or tipo_dato='E')"
				+ "    and stato in (4,5,8))");
		query.replace(":codice-pod:", codicePod);
		DateFormat dateFormat = CommonHelper.getStandardDateFormat();
		query.replace(":data:", date, dateFormat);
		// Every TipoFlusso name is accepted as a flow code.
		List<String> flussi = StructuresHelper.buildList(TipoFlusso.values(), tipo -> {return tipo.name();});
		query.replace(":flussi:", flussi);
		MnoCreator creator = new MnoCreator(false);
		return getRecord(query, creator, null, false);
	}

	@Override
	public Mno getLastPdo2GR(String codicePod, Date date) throws DataNotFoundException {
		QueryTemplate query = new QueryTemplate(queryLastPdo2GR);
		query.replace(":codice-pod:", codicePod);
		DateFormat dateFormat = CommonHelper.getStandardDateFormat();
		query.replace(":data:", date, dateFormat);
		Pdo2GCreator creator = new Pdo2GCreator(false);
		List<Mno> mnos = getRecords(query, creator);
		// No row raises DataNotFoundException; with several rows the first in query order is
		// returned.
		if(mnos.isEmpty()) {
			throw new DataNotFoundException(null);
		}
		return mnos.get(0);
	}

	@Override
	public boolean existFlussi(String codicePod, Date data) {
		// True only for a measurement in state 8 on exactly that day; the 2G flows in the second
		// list count only when raccolta is 'V'.
		QueryTemplate query = new QueryTemplate("SELECT 1 FROM misure_pod_non_orari mpno WHERE "
				+ " pod_id = :codice-pod: "
				+ " AND to_char(data_misura, 'yyyy-mm-dd') = :data: "
				+ " AND stato = 8 "
				+ " AND ("
				+ "    cod_flusso in ('AV','AV2G','VP','VP2G','VNO','VNO2G','AVR','AVR2G','VPR','VPR2G','RNV','RNV2G')"
				+ "    OR (cod_flusso in ('PDO2G', 'PNO2G', 'RFO2G', 'RNO2G') AND raccolta = 'V')"
				+ "  )");
		query.replace(":codice-pod:", codicePod);
		DateFormat format = CommonHelper.getStandardDateFormat();
		query.replace(":data:", data, format);
		return queryForExistence(query);
	}

	@Override
	public Map<String, SafeMap<String, MultipuntoAna>> getMultipuntoAnaMap() {
		SafeMapError error = new ErrorWrapper(ErroriElaborazione.MULTIPUNTO_ANA_NOTFOUND);
		QueryTemplate query = new QueryTemplate("select * from multipunto_ana order by cdaziend, cod_raggruppamento");
		RecordCreator<MultipuntoAna> creator = new MultipuntoAnaCreator();
		// Insertion order keeps companies in the order of the query's ORDER BY cdaziend.
		Map<String, SafeMap<String, MultipuntoAna>> map = new LinkedHashMap<String, SafeMap<String, MultipuntoAna>>();
		List<MultipuntoAna> records = getRecords(query, creator);
		for (MultipuntoAna record : records) {
			String azienda = record.getAzienda();
			SafeMap<String, MultipuntoAna> mappaAzienda = map.get(azienda);
			if (mappaAzienda == null) {
				mappaAzienda = new BasicSafeMap<String, MultipuntoAna>(error);
				map.put(azienda, mappaAzienda);
			}

			String raggruppamento = record.getRaggruppamento();
			mappaAzienda.add(raggruppamento, record);
		}

		return map;
	}

	@Override
	public boolean computedMultipuntoEla(String raggruppamento, int anno, Month mese) {
		// The month is encoded as a number: year 2024 with index 3 gives 202403.
		int annomese = anno * 100 + mese.getIndex();
		QueryTemplate query = new QueryTemplate("SELECT stato FROM multipunto_ela"
				+ " WHERE  cod_raggruppamento = :raggruppamento: "
				+ " AND mese_rif = :annomese:");
		query.replace(":raggruppamento:", raggruppamento);
		query.replace(":annomese:", annomese);
		int stato;
		try {
			stato = queryForInt(query);
		} catch (DataNotFoundException exc) {
			// A missing row counts as state 4, so only a stored state of 8 reports the group as
			// computed.
			stato = 4;
		}

		if (stato == 8) {
			return true;
		} else {
			return false;
		}
	}
}
