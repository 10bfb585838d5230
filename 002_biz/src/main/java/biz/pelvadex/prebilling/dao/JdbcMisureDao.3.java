package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.AbstractJdbcMisureDao;
import biz.pelvadex.prebilling.common.dao.PrebillingExceptionHandler;
import biz.pelvadex.prebilling.dao.creator.FlussoResellerCreator;
import biz.pelvadex.prebilling.dao.creator.MnoCreator;
import biz.pelvadex.prebilling.dao.creator.Pdo2GCreator;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.reseller.FlussoReseller;
import biz.pelvadex.prebilling.web.xml.Partition;
import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.CalendarCreator;
import org.lanbenex.pelvadex.db.MultiExceptionHandler;
import org.lanbenex.pelvadex.db.MultiUpdateHandler;
import org.lanbenex.pelvadex.db.QueryTemplate;
import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;

/**
 * DAO for hourly and non-hourly POD readings: lists the months and pod_id-prefix partitions that
 * still have rows to process, assigns resellers, and loads consolidation and late-reading data.
 * Each query is built as text and its placeholders are filled through QueryTemplate.
 */
public class JdbcMisureDao extends AbstractJdbcMisureDao implements MisureDao {

	/**
	 * Produces the same text as the SQL to_char(..., 'yyyy-mm') used in the queries. Both are
	 * zero-padded year-month, so string comparisons with <= follow calendar order.
	 */
	public static final DateFormat DATE_MONTH_FORMAT = new SimpleDateFormat("yyyy-MM");
	private static final DateFormat DATE_FORMAT_MISURE = CommonHelper.getStandardDateFormat();
	/**
	 * Matches to_char(mpe.data,'yyyymmdd') in getRfosPod. The fixed eight-digit form keeps string
	 * comparison in date order.
	 */
	public static final DateFormat DATE_FORMAT_DIESIS = new SimpleDateFormat("yyyyMMdd");

	private String queryPnoConsolidamento;
	private String queryPdoConsolidamento;
	private String queryPnoSoTardivo;
	private String queryPdo2GRSoTardivo;
	private String queryRfoXmlPod;

	@Override
	public List<Pdo> getRfosPod(String codicePod, Date dataInizio, Date dataFine, String azienda,
			TalkManager talkManager) {
		// The clause replacements edit the raw template text, so they run before any placeholder
		// is filled. The date clause ends in "AND" because another condition follows it in the
		// template.
		String template = replaceAziendaClause(queryRfoXmlPod, azienda);
		// Both bounds are inclusive. Any time of day on dataInizio or dataFine is dropped by the
		// day-only format.
		template = replaceDateClause(template, "to_char(mpe.data,'yyyymmdd')" + " <= :data_fine: AND"
				+ " to_char(mpe.data,'yyyymmdd') >= :data_inizio: AND");
		template = replacePodClause(template, codicePod);
		Iterable<Integer> stati = getStati(0);
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":stati", stati);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		query.replace(":codice:", codicePod);
		return getPdos(query, true, false);
	}

	@Override
	public List<PelvadexCalendar> getMnoMonths() {
		// Only rows with no company code count, whether the code is NULL, a single space or an
		// empty string. The same filter appears in every month and prefix query below.
		QueryTemplate query = new QueryTemplate("SELECT to_char(data_misura, 'yyyy-mm') as month"
				+ " FROM misure_pod_non_orari" + " WHERE (cdaziend is null or cdaziend = ' ' or cdaziend = '') AND"
				+ "\tstato in (4, 5, 6, 7)" + " GROUP BY to_char(data_misura, 'yyyy-mm')");
		RecordCreator<PelvadexCalendar> creator = new CalendarCreator("month",
				JdbcMisureDao.DATE_MONTH_FORMAT);
		return getRecords(query, creator);
	}

	@Override
	public List<PelvadexCalendar> getPdoMonths() {
		QueryTemplate query = new QueryTemplate("SELECT anno, mese" + " FROM misure_pod_orari"
				+ " WHERE (cdaziend is null or cdaziend = ' ' or cdaziend = '') AND"
				+ "\tstato in (4, 5, 6, 7)" + " GROUP BY anno, mese");
		RecordCreator<PelvadexCalendar> creator = new CalendarCreator("anno", "mese");
		return getRecords(query, creator);
	}

	@Override
	@Deprecated
	public List<PelvadexCalendar> getSnfMonths() {
		QueryTemplate query = new QueryTemplate("SELECT to_char(data_inizio, 'yyyy-mm') as month"
				+ " FROM sw_dati_funz_pod_non_orari"
				+ " WHERE (cdaziend is null or cdaziend = ' ' or cdaziend = '') AND"
				+ "\tstato in (4, 5, 6, 7)" + " GROUP BY to_char(data_inizio, 'yyyy-mm')");
		RecordCreator<PelvadexCalendar> creator = new CalendarCreator("month",
				JdbcMisureDao.DATE_MONTH_FORMAT);
		return getRecords(query, creator);
	}

	@Override
	@Deprecated
	public List<PelvadexCalendar> getSofMonths() {
		QueryTemplate query = new QueryTemplate("SELECT to_char(data_inizio, 'yyyy-mm') as month"
				+ " FROM sw_dati_funz_pod_orari"
				+ " WHERE (cdaziend is null or cdaziend = ' ' or cdaziend = '') AND"
				+ "\tstato in (4, 5, 6, 7)" + " GROUP BY to_char(data_inizio, 'yyyy-mm')");
		RecordCreator<PelvadexCalendar> creator = new CalendarCreator("month",
				JdbcMisureDao.DATE_MONTH_FORMAT);
		return getRecords(query, creator);
	}

	@Override
	public List<Partition> getPdoPrefixes(PelvadexCalendar month, String currPrefix,
			int prefixLength) {
		// An empty currPrefix adds no filter and partitions the whole month. Otherwise the clause
		// keeps only pod_ids starting with currPrefix and ends in "AND" to join the next
		// condition. Quotes are doubled so the prefix stays inside its literal.
		int currPrefixLength = currPrefix.length();
		String currPrefixClause = currPrefix.isEmpty() ? "" : new StringBuilder(
				" substr(pod_id, 1, ").append(currPrefixLength)
						.append(") = '")
						.append(currPrefix.replace("'", "''")).append("' AND").toString();

		// Groups by the first prefixLength characters and counts the rows in each group. For
		// example, currPrefix "IT0" with prefixLength 5 splits the rows starting with "IT0" into
		// buckets such as "IT012" and "IT013". No ORDER BY is given, so partitions come back in no
		// set order.
		QueryTemplate query = new QueryTemplate(new StringBuilder("SELECT substr(pod_id, 1, ")
				.append(prefixLength).append(") as prefix, count(*) as count ")
				.append("FROM misure_pod_orari ")
				.append("WHERE").append(currPrefixClause)
				.append(" (cdaziend is null or cdaziend = ' ' or cdaziend = '') AND")
				.append(" anno = :anno: AND mese = :mese: ")
				.append(" AND").append("\tstato in (4,5,6,7) ")
				.append("GROUP BY substr(pod_id, 1, ").append(prefixLength)
				.append(")").toString());

		int anno = month.getAnno();
		Month mese = month.getMese();

		query.replace(":anno:", anno);
		query.replace(":mese:", mese.getIndex());

		return getRecords(query, new PartitionCreator());
	}

	@Override
	public List<Partition> getMnoPrefixes(PelvadexCalendar month, String currPrefix,
			int prefixLength) {
		int currPrefixLength = currPrefix.length();
		String currPrefixClause = currPrefix.isEmpty() ? "" : new StringBuilder(
				" substr(pod_id, 1, ").append(currPrefixLength)
						.append(") = '")
						.append(currPrefix.replace("'", "''")).append("' AND").toString();

		// The month is matched by comparing formatted text, not by an anno/mese column as in the
		// hourly table.
		QueryTemplate query = new QueryTemplate(
				new StringBuilder("SELECT substr(pod_id, 1, ")
						.append(prefixLength).append(") as prefix, count(*) as count ")
						.append("FROM misure_pod_non_orari ")
						.append("WHERE").append(currPrefixClause)
						.append(" (cdaziend is null or cdaziend = ' ' or cdaziend = '') AND")
						.append("\tstato in (4, 5, 6, 7) AND")
						.append(" to_char(data_misura, 'yyyy-mm') = :date: ")
						.append("GROUP BY substr(pod_id, 1, ").append(prefixLength).append(")")
						.toString());

		Date date = month.getDate();

		query.replace(":date:", date, DATE_MONTH_FORMAT);

		return getRecords(query, new PartitionCreator());
	}

	@Override
	@Deprecated
	public List<Partition> getSnfPrefixes(PelvadexCalendar month, String currPrefix,
			int prefixLength) {
		int currPrefixLength = currPrefix.length();
		String currPrefixClause = currPrefix.isEmpty() ? "" : new StringBuilder(
				" substr(pod_id, 1, ").append(currPrefixLength)
						.append(") = '")
						.append(currPrefix.replace("'", "''")).append("' AND").toString();

		QueryTemplate query = new QueryTemplate(new StringBuilder(
				"SELECT substr(pod_id, 1, ").append(prefixLength).append(") as prefix, count(*) as count ")
				.append("FROM sw_dati_funz_pod_non_orari ").append("WHERE").append(currPrefixClause)
				.append(" (cdaziend is null or cdaziend = ' ' or cdaziend = '') AND").append("\tstato in (4, 5, 6, 7) AND")
				.append(" to_char(data_inizio, 'yyyy-mm') = :date:").append("GROUP BY substr(pod_id, 1, ")
				.append(prefixLength).append(")").toString());

		Date date = month.getDate();
		query.replace(":date:", date, DATE_MONTH_FORMAT);
		return getRecords(query, new PartitionCreator());
	}

	@Override
	@Deprecated
	public List<Partition> getSofPrefixes(PelvadexCalendar month, String currPrefix,
			int prefixLength) {
		int currPrefixLength = currPrefix.length();
		String currPrefixClause = currPrefix.isEmpty() ? "" : new StringBuilder(
				" substr(pod_id, 1, ").append(currPrefixLength)
						.append(") = '")
						.append(currPrefix.replace("'", "''")).append("' AND").toString();

		QueryTemplate query = new QueryTemplate(new StringBuilder(
				"SELECT substr(pod_id, 1, ").append(prefixLength).append(") as prefix, count(*) as count ")
				.append("FROM sw_dati_funz_pod_orari ").append("WHERE").append(currPrefixClause)
				.append(" (cdaziend is null or cdaziend = ' ' or cdaziend = '') AND")
				.append("\tstato in (4, 5, 6, 7) AND")
				.append(" to_char(data_inizio, 'yyyy-mm') = :date:").append("GROUP BY substr(pod_id, 1, ")
				.append(prefixLength).append(")").toString());

		Date date = month.getDate();
		query.replace(":date:", date, DATE_MONTH_FORMAT);
		return getRecords(query, new PartitionCreator());
	}

	@Override
	public List<FlussoReseller> getMnoNoReseller(PelvadexCalendar month, String prefix) {
		QueryTemplate query = new QueryTemplate("SELECT id, pod_id, data_misura as data"
				+ " FROM misure_pod_non_orari"
				+ " WHERE (cdaziend is null or cdaziend = ' ' or cdaziend = '') AND"
				+ "  pod_id LIKE :pattern: AND"
				+ "  stato in (4, 5, 6, 7) AND"
				+ "  cod_flusso not in ('SNM', 'SNM2G') AND"
				+ "  to_char(data_misura, 'yyyy-mm') = :date: ORDER BY pod_id");

		Date date = month.getDate();
		query.replace(":date:", date, DATE_MONTH_FORMAT);
		// The prefix is used as given before the trailing '%'. An empty prefix matches every
		// pod_id, and a '%' or '_' inside it also acts as a wildcard.
		query.replace(":pattern:", new StringBuilder().append(prefix).append("%").toString());

		RecordCreator<FlussoReseller> creator = new FlussoResellerCreator();
		return getRecords(query, creator);
	}

	@Override
	public List<FlussoReseller> getSnfNoReseller(PelvadexCalendar month, String prefix) {
		QueryTemplate query = new QueryTemplate("SELECT id, pod_id, data_inizio as data"
				+ " FROM sw_dati_funz_pod_non_orari"
				+ " WHERE (cdaziend is null or cdaziend = ' ' or cdaziend = '') AND"
				+ "  pod_id LIKE :pattern: AND" + "\t stato in (4, 5, 6, 7) AND"
				+ "  to_char(data_inizio, 'yyyy-mm') = :date: ORDER BY pod_id");

		Date date = month.getDate();
		query.replace(":date:", date, DATE_MONTH_FORMAT);
		query.replace(":pattern:", new StringBuilder().append(prefix).append("%").toString());

		RecordCreator<FlussoReseller> creator = new FlussoResellerCreator();
		return getRecords(query, creator);
	}

	@Override
	public List<FlussoReseller> getSofNoReseller(PelvadexCalendar month, String prefix) {
		QueryTemplate query = new QueryTemplate("SELECT id, pod_id, data_inizio as data"
				+ " FROM sw_dati_funz_pod_orari"
				+ " WHERE (cdaziend is null or cdaziend = ' ' or cdaziend = '') AND"
				+ "  pod_id LIKE :pattern: AND" + "\t stato in (4, 5, 6, 7) AND"
				+ "  to_char(data_inizio, 'yyyy-mm') = :date: ORDER BY pod_id");

		Date date = month.getDate();
		query.replace(":date:", date, DATE_MONTH_FORMAT);
		query.replace(":pattern:", new StringBuilder().append(prefix).append("%").toString());

		RecordCreator<FlussoReseller> creator = new FlussoResellerCreator();
		return getRecords(query, creator);
	}

	@Override
	public List<FlussoReseller> getPdoNoReseller(PelvadexCalendar month, String prefix) {
		// This is an inner join on misure_pod_orari_ea, so an hourly row without an ea row is not
		// returned. A row with several ea rows is returned once per ea row, each with its own
		// data.
		QueryTemplate query = new QueryTemplate("SELECT mpo.id, mpo.pod_id, mpoa.data"
				+ " FROM misure_pod_orari mpo, misure_pod_orari_ea mpoa" + " WHERE "
				+ " mpo.anno = :anno: AND mpo.mese = :mese: " + " AND (mpo.cdaziend is null"
				+ " or mpo.cdaziend = ' ' or mpo.cdaziend = '') AND" + "\t mpo.stato in (4, 5, 6, 7) AND"
				+ "  mpo.pod_id LIKE :pattern: AND" + "  mpo.id = mpoa.misure_pod_orari_id" + " ORDER BY mpo.pod_id");

		int anno = month.getAnno();
		Month mese = month.getMese();

		query.replace(":anno:", anno);
		query.replace(":mese:", mese.getIndex());
		query.replace(":pattern:", new StringBuilder().append(prefix)
				.append("%").toString());

		RecordCreator<FlussoReseller> creator = new FlussoResellerCreator();
		return getRecords(query, creator);
	}

	@Override
	public boolean recordMnoReseller(List<FlussoReseller> flussi, TalkManager talkManager,
			Logger logger) {
		return recordReseller(flussi, "misure_pod_non_orari", talkManager, logger);
	}

	@Override
	public boolean recordSnfReseller(List<FlussoReseller> flussi, TalkManager talkManager,
			Logger logger) {
		return recordReseller(flussi, "sw_dati_funz_pod_non_orari", talkManager, logger);
	}

	@Override
	public boolean recordSofReseller(List<FlussoReseller> flussi, TalkManager talkManager,
			Logger logger) {
		return recordReseller(flussi, "sw_dati_funz_pod_orari", talkManager, logger);
	}

	@Override
	public boolean recordPdoReseller(List<FlussoReseller> flussi, TalkManager talkManager,
			Logger logger) {
		return recordReseller(flussi, "misure_pod_orari", talkManager, logger);
	}

	/**
	 * One connection and one handler cover the whole list. Errors go to
	 * PrebillingExceptionHandler, which reports through talkManager and logger. The boolean result
	 * comes straight from executeMultiUpdate.
	 */
	private boolean recordReseller(List<FlussoReseller> flussi, String tabella,
			TalkManager talkManager, Logger logger) {

		Connection connection = getConnection();

		MultiUpdateHandler updateHandler = new RecordResellerUpdateHandler(flussi, tabella,
				connection);
		MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler(talkManager,
				logger);

		return executeMultiUpdate(updateHandler, exceptionHandler);
	}

	@Override
	public List<PelvadexCalendar> getPnoMonths(List<String> pods, int anno, Month mese) {
		QueryTemplate query = new QueryTemplate(
				new StringBuilder("SELECT to_char(data_misura, 'yyyy-mm') as month")
						.append(" FROM misure_pod_non_orari")
						.append(" WHERE").append(getPodsCondition(pods))
						.append(" to_char(data_misura, 'yyyy-mm') <= :data: AND")
						.append("\tcod_flusso IN (")
						.append("\t\t'PNO2G', 'RNO2G', 'VNO2G', 'DS2G', 'DSR2G', 'AV2G', 'AVR2G', 'VP2G', 'VPR2G'")
						.append("\t) AND")
						.append("\tstato = 4 AND")
						.append(" cod_errore = 111 ")
						.append("GROUP BY to_char(data_misura, 'yyyy-mm')")
						.toString());
		// The day is fixed to 1 only to build a Date; the format keeps just year and month. The
		// query then takes every month up to and including this one.
		Date data = CalendarTools.getDate(anno, mese, 1);
		query.replace(":data:", data, DATE_MONTH_FORMAT);

		RecordCreator<PelvadexCalendar> creator = new CalendarCreator("month",
				JdbcMisureDao.DATE_MONTH_FORMAT);
		return getRecords(query, creator);
	}

	/**
	 * Builds " pod_id IN ('A','B''C') AND" from ["A", "B'C"]. An empty list gives "" and so no pod
	 * filter at all, not a filter that matches nothing. The trailing "AND" expects another
	 * condition after it. A null element becomes the literal 'null' through String.valueOf.
	 */
	private static String getPodsCondition(List<String> pods) {
		String podIds = "";
		if (!pods.isEmpty()) {
			for (String pod : pods) {
				// quotes are doubled so that a pod code cannot close the SQL literal
				podIds += "'" + String.valueOf(pod).replace("'", "''") + "',";
			}
			// Drops the comma left after the last code.
			podIds = podIds.substring(0, podIds.length() - 1);
		}
		return podIds.isEmpty() ? "" : new StringBuilder(" pod_id IN (").append(podIds)
				.append(") AND")
				.toString();
	}

	@Override
	public List<PelvadexCalendar> getPdoMonths(List<String> pods, int anno, Month mese) {
		QueryTemplate query = new QueryTemplate(
				new StringBuilder("SELECT anno, mese")
						.append(" FROM misure_pod_orari")
						.append(" WHERE").append(getPodsCondition(pods))
						.append(" (anno < :anno: OR (anno = :anno: AND mese <= :mese:)) ")
						.append(" AND").append("\tcod_flusso IN ('PDO2G', 'RFO2G') AND")
						.append("\tstato = 4 AND")
						.append(" cod_errore = 111 ")
						.append("GROUP BY anno, mese")
						.toString());
		query.replace(":anno:", anno);
		query.replace(":mese:", mese.getIndex());

		RecordCreator<PelvadexCalendar> creator = new CalendarCreator("anno", "mese");
		return getRecords(query, creator);
	}

	@Override
	public List<Partition> getMno2GPartitions(List<String> pods, PelvadexCalendar month,
			String currPrefix, int prefixLength) {
		int currPrefixLength = currPrefix.length();
		String currPrefixClause = currPrefix.isEmpty() ? "" : new StringBuilder(
				" substr(pod_id, 1, ").append(currPrefixLength)
						.append(") = '")
						.append(currPrefix.replace("'", "''")).append("' AND").toString();

		// This is the only prefix query here with ORDER BY, so its partitions come back sorted by
		// prefix.
		QueryTemplate query = new QueryTemplate(
				new StringBuilder("SELECT substr(pod_id, 1, ")
						.append(prefixLength).append(") as prefix, count(*) as count ")
						.append("FROM misure_pod_non_orari ")
						.append("WHERE").append(currPrefixClause).append(getPodsCondition(pods))
						.append(" to_char(data_misura, 'yyyy-mm') = :data:")
						.append(" AND")
						.append("\tcod_flusso IN (")
						.append("\t\t'PNO2G', 'RNO2G', 'VNO2G', 'DS2G', 'DSR2G', 'AV2G', 'AVR2G', 'VP2G', 'VPR2G'")
						.append("\t) AND")
						.append("\tstato = 4 AND")
						.append(" cod_errore = 111 ")
						.append("GROUP BY substr(pod_id, 1, ").append(prefixLength)
						.append(") ")
						.append("ORDER BY substr(pod_id, 1, ")
						.append(prefixLength)
						.append(")")
						.toString());
		Date data = month.getDate();
		query.replace(":data:", data, DATE_MONTH_FORMAT);
		return getRecords(query, new PartitionCreator());
	}

	@Override
	public List<Partition> getPdo2GPartitions(List<String> pods, PelvadexCalendar month,
			String currPrefix, int prefixLength) {
		int currPrefixLength = currPrefix.length();
		String currPrefixClause = currPrefix.isEmpty() ? "" : new StringBuilder(
				" substr(pod_id, 1, ").append(currPrefixLength)
						.append(") = '")
						.append(currPrefix.replace("'", "''")).append("' AND").toString();

		QueryTemplate query = new QueryTemplate(
				new StringBuilder("SELECT substr(pod_id, 1, ")
						.append(prefixLength).append(") as prefix, count(*) as count ")
						.append("FROM misure_pod_orari ")
						.append("WHERE").append(currPrefixClause).append(getPodsCondition(pods))
						.append(" anno = :anno: AND mese = :mese: ")
						.append(" AND")
						.append("\tcod_flusso in ('PDO2G', 'RFO2G') AND")
						.append("\tstato = 4 AND")
						.append(" cod_errore = 111 ")
						.append("GROUP BY substr(pod_id, 1, ").append(prefixLength)
						.append(")")
						.toString());

		int anno = month.getAnno();
		Month mese = month.getMese();

		query.replace(":anno:", anno);
		query.replace(":mese:", mese.getIndex());

		return getRecords(query, new PartitionCreator());
	}

	@Override
	public ListMap<String, Mno> getPnoConsolidamento(List<String> pods, PelvadexCalendar month,
			String prefix) {
		// A new map is built on every call and filled by buildClassifier from the query rows.
		ListMapKey<String, Mno> listMap = new DefaultListMapKey<String, Mno>();

		// The pod clause rewrites the stored template text, so it has to run before the
		// QueryTemplate is created and its placeholders are filled.
		String template = replacePodClause(queryPnoConsolidamento, pods);
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":pattern:", new StringBuilder().append(prefix).append("%").toString());
		Date date = month.getDate();
		query.replace(":data:", date, DATE_MONTH_FORMAT);

		MnoCreator creator = new MnoCreator(true);

		buildClassifier(listMap, query, creator);
		return listMap;
	}

	@Override
	public ListMap<String, Mno> getPdoConsolidamento(List<String> pods, PelvadexCalendar month,
			String prefix) {
		ListMapKey<String, Mno> listMap = new DefaultListMapKey<String, Mno>();

		String template = replacePodClause(queryPdoConsolidamento, pods);
		QueryTemplate query = new QueryTemplate(template);
		int anno = month.getAnno();
		Month mese = month.getMese();
		query.replace(":pattern:", new StringBuilder().append(prefix).append("%").toString());
		query.replace(":anno:", anno);
		query.replace(":mese:", mese.getIndex());
		Pdo2GCreator creator = new Pdo2GCreator(true);

		buildClassifier(listMap, query, creator);
		return listMap;
	}

	@Override
	public List<Mno> getPdo2GRSoTardivo(Date data, int scostamento, String codicePod) {
		QueryTemplate query = new QueryTemplate(queryPdo2GRSoTardivo);
		query.replace(":codice_pod:", codicePod);
		fillQueryDataScostamento(query, data, scostamento);
		Pdo2GCreator creator = new Pdo2GCreator(true);
		return getRecords(query, creator);
	}

	/**
	 * Fills a window from scostamento days before data to scostamento days after it. For example,
	 * data on the 10th with scostamento 3 gives the 7th to the 13th, and 0 gives data for both
	 * bounds.
	 */
	private static void fillQueryDataScostamento(QueryTemplate query, Date data, int scostamento) {
		PelvadexCalendar calendar = new PelvadexCalendar(data);
		// addGiorni changes the calendar itself. That is why a fresh PelvadexCalendar is made from
		// data before computing the upper bound.
		calendar.addGiorni(-scostamento);
		Date dataMin = calendar.getDate();
		calendar = new PelvadexCalendar(data);
		calendar.addGiorni(scostamento);
		Date dataMax = calendar.getDate();
		// DATE_FORMAT_MISURE is used here, not the month or yyyyMMdd formats, so the template's
		// comparison must expect that text form.
		query.replace(":data_min:", dataMin, DATE_FORMAT_MISURE);
		query.replace(":data_max:", dataMax, DATE_FORMAT_MISURE);
	}

	@Override
	public List<Mno> getPnoSoTardivo(Date data, int scostamento, String codicePod) {
		QueryTemplate query = new QueryTemplate(queryPnoSoTardivo);
		query.replace(":codice_pod:", codicePod);
		fillQueryDataScostamento(query, data, scostamento);
		RecordCreator<Mno> creator = new MnoCreator(true);
		return getRecords(query, creator);
	}

	/**
	 * Fills :codice_pod:, :data: in DATE_FORMAT_MISURE, and :tipi: from tipiDato on the given
	 * template. It returns the query without running it.
	 */
	private static QueryTemplate fillQueryMisuraPraticaTardiva(String codicePod, Date data,
			Iterable<String> tipiDato, String template) {
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":codice_pod:", codicePod);
		query.replace(":data:", data, DATE_FORMAT_MISURE);
		query.replace(":tipi:", tipiDato);
		return query;
	}

}
