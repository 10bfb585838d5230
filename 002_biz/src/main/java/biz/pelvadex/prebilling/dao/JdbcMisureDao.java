package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.AbstractJdbcMisureDao;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.creator.Pdo2GCreator;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.Partition;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.QueryTemplate;
import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Data access for hourly (orari) and non-hourly (non_orari) measurements. Every query text is read
 * from the classpath once at construction. Each query then has its clause placeholders replaced as
 * text, followed by binding of named parameters in a QueryTemplate.
 */
public class JdbcMisureDao extends AbstractJdbcMisureDao implements MisureDao {

	private static final String[] FLUSSI_VNO = {"VNO", "VNO2G"};
	private static final String[] FLUSSI_SNM = {"SNM", "SNM2G"};
	/**
	 * The bounds compare yyyymmdd strings, so both ends are inclusive and the whole day is
	 * covered. The trailing AND is needed because this text replaces the date-clause placeholder,
	 * which is followed by more conditions.
	 */
	private static final String DATE_CLAUSE_XML = "to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND";
	/**
	 * A row matches if it falls inside the range, or if it is dated exactly :data_extra: and has
	 * raccolta 'M'. The outer parentheses keep the OR from escaping into the rest of the WHERE.
	 */
	private static final String DATE_CLAUSE_SMIS_XML = "((to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio:) OR (to_char(data_misura,'yyyymmdd') = :data_extra: AND raccolta='M')) AND";
	/**
	 * For templates that join the orari table with its ea table under the alias mpe. The date is
	 * taken from mpe.data.
	 */
	private static final String DATE_CLAUSE_PDO_XML = "to_char(mpe.data,'yyyymmdd') <= :data_fine: AND to_char(mpe.data,'yyyymmdd') >= :data_inizio: AND";
	/**
	 * This one filters on the data_inizio column, not data_misura. The :data_inizio: here is the
	 * bound parameter.
	 */
	private static final String DATE_CLAUSE_FUN_XML = "to_char(data_inizio,'yyyymmdd') <= :data_fine: AND to_char(data_inizio,'yyyymmdd') >= :data_inizio: AND";
	public static final DateFormat DATE_MONTH_FORMAT = new SimpleDateFormat("yyyy-MM");
	private static final DateFormat DATE_FORMAT_MISURE = CommonHelper
			.getStandardDateFormat();
	/**
	 * Dates are bound as eight digits (year, month, day) to match the to_char(...,'yyyymmdd')
	 * strings in the date clauses. That fixed width is what makes the string comparisons in those
	 * clauses follow calendar order.
	 */
	public static final DateFormat DATE_FORMAT_DIESIS = new SimpleDateFormat(
			"yyyyMMdd");
	/**
	 * The states used when PDO rows are selected by state.
	 */
	private static final Iterable<StatoMisure> STATI_PDO = Arrays.asList(
			StatoMisure.VALIDATO, StatoMisure.SOSPESO, StatoMisure.ELABORATO);

	// query templates
	private String queryPdoXml;
	private String queryPdoMese;
	private String queryPdoConsumi;
	private String queryPdoTariffeMese;
	private String queryPnoTariffeMese;
	private String queryPnoConsumiMese;
	private String queryPdoFinoMese;
	private String queryTestatePdoTariffe;
	private String queryTestateMnoTariffe;
	private String queryPdo2GR;
	private String queryPdo2GRDaA;
	private String queryPdo2GRXml;
	private String queryPnoPeriodoXml;
	private String queryPnoPeriodoMese;
	private String queryPnoElaborati;
	private String queryPdo2GRElaborati;
	private String queryPnoConsolidamento;
	private String queryPdoConsolidamento;
	private String queryPnoSoTardivo;
	private String queryPdo2GRSoTardivo;
	private String queryPnoPraticaTardivaLetture;
	private String queryPdo2GRPraticaTardivaLetture;
	private String queryPnoLateProcessing;
	private String queryPnoCP1LateProcessing;
	private String queryVnoLateProcessing;
	private String queryPdo2GRLateProcessing;
	private String queryPdo2GRCP1LateProcessing;
	private String queryPnoTecnicheMese;
	private String queryPnoSospette;
	private String queryPnoXmlPod;
	private String queryRnoXmlPod;
	private String queryVno;
	private String queryPdo2GRV;
	private String queryMnoXml;
	private String queryVnoPratica;
	private String querySnm;
	private String querySnf;
	private String querySnfXml;
	private String querySof;
	private String queryRno;
	private String queryRfo;
	private String queryRfoXml;
	private String queryPnoRiallineamento;
	private String querySmis;
	private String query2gea;
	private String query2ger;
	private String querypnoea;
	private String querypnoer;
	private String querypdoea;
	private String querypdoer;
	private String querypdo2grea;
	private String querypdo2grer;
	private String querypno2geaSingle;
	private String querypno2gerSingle;
	private String querypdo2geaSingle;
	private String querypdo2gerSingle;
	private String queryRsnRnv;
	private String queryRnvXml;
	private String queryRsnXml;
	private String queryRnoXml;
	private Set<String> prestazioniIgnorate;
	private PrebillingConfiguration configuration;
	private String queryPdoSingle;
	private String queryPdoConsolidato;
	private String queryPdoXmlPod;
	private String queryRfoXmlPod;
	private String queryRnvXmlPod;
	private String queryRsnXmlPod;
	private String queryVnoXmlPod;
	private String querySnmXmlPod;
	private String queryFlussiInterni;
	private String queryVoltureIV;
	private String queryVolturaIV;
	private String queryMnoPraticaTardiva;
	private String queryMo2GRPraticaTardiva;
	private String queryMnoPrestazioni;
	private String queryMnoPrestazioniOrfane;
	private String queryLastPdo2GR;

	
	/**
	 * All templates are read here, so a missing SQL resource fails construction rather than the
	 * first query.
	 */
	public JdbcMisureDao(PrebillingConfiguration configuration)
			throws IOException {
		super(configuration.getMisureHost(), configuration.getMisureType(),
				configuration.getMisureDbName(),
				configuration.getMisureDbUser(),
				configuration.getMisureDbPassword());
		ClassLoader classLoader = JdbcMisureDao.class.getClassLoader();
		this.queryLastPdo2GR = loadTemplate(classLoader, "query-last-pdo2gr.sql");
		this.queryPdoXml = loadTemplate(classLoader, "query-pdo-xml.sql");
		this.queryPdoMese = loadTemplate(classLoader, "query-pdo-mese.sql");
		this.queryPdoConsumi = loadTemplate(classLoader, "query-pdo-consumi.sql");
		this.queryPdoTariffeMese = loadTemplate(classLoader, "query-pdo-tariffe-mese.sql");
		this.queryPnoTariffeMese = loadTemplate(classLoader, "query-pno-tariffe-mese.sql");
		this.queryPnoConsumiMese = loadTemplate(classLoader, "query-pno-consumi-mese.sql");
		this.queryTestatePdoTariffe = loadTemplate(classLoader, "query-testate-pdo-tariffe.sql");
		this.queryTestateMnoTariffe = loadTemplate(classLoader, "query-testate-mno-tariffe.sql");
		this.queryPdoFinoMese = loadTemplate(classLoader, "query-pdo-fino-mese.sql");
		this.queryPdo2GR = loadTemplate(classLoader, "query-pdo2gr.sql");
		this.queryPdo2GRDaA = loadTemplate(classLoader, "query-pdo2gr-da-a.sql");
		this.queryPdo2GRXml = loadTemplate(classLoader, "query-pdo2gr-xml.sql");
		this.queryPnoPeriodoXml = loadTemplate(classLoader, "query-pno-periodo-xml.sql");
		this.queryPnoSoTardivo = loadTemplate(classLoader, "query-pno-so-tardivo.sql");
		this.queryPnoPraticaTardivaLetture = loadTemplate(classLoader, "query-pno-pratica-tardiva-letture.sql");
		this.queryPdo2GRPraticaTardivaLetture = loadTemplate(classLoader, "query-pdo2gr-pratica-tardiva-letture.sql");
		this.queryPnoLateProcessing = loadTemplate(classLoader, "query-pno-lateprocessing.sql");
		this.queryPnoCP1LateProcessing = loadTemplate(classLoader, "query-pno-cp1-lateprocessing.sql");
		this.queryVnoLateProcessing = loadTemplate(classLoader, "query-vno-lateprocessing.sql");
		this.queryPdo2GRLateProcessing = loadTemplate(classLoader, "query-pdo2gr-lateprocessing.sql");
		this.queryPdo2GRCP1LateProcessing = loadTemplate(classLoader, "query-pdo2gr-cp1-lateprocessing.sql");
		this.queryPdo2GRSoTardivo = loadTemplate(classLoader, "query-pdo2gr-so-tardivo.sql");
		this.queryPnoPeriodoMese = loadTemplate(classLoader, "query-pno-periodo-mese.sql");
		this.queryPnoElaborati = loadTemplate(classLoader, "query-pno-elaborati.sql");
		this.queryPdo2GRElaborati = loadTemplate(classLoader, "query-pdo2gr-elaborati.sql");
		this.queryPnoConsolidamento = loadTemplate(classLoader, "query-pno-consolidamento.sql");
		this.queryPdoConsolidamento = loadTemplate(classLoader, "query-pdo-consolidamento.sql");
		this.queryPnoRiallineamento = loadTemplate(classLoader, "query-pno-riallineamento.sql");
		this.queryPnoTecnicheMese = loadTemplate(classLoader, "query-pno-tecniche-mese.sql");
		this.queryPnoSospette = loadTemplate(classLoader, "query-pno-sospette.sql");
		this.queryVnoPratica = loadTemplate(classLoader, "query-vno-pratica.sql");
		this.queryVno = loadTemplate(classLoader, "query-vno.sql");
		this.queryPdo2GRV = loadTemplate(classLoader, "query-pdo2g-r-v.sql");
		this.queryMnoXml = loadTemplate(classLoader, "query-mno-xml.sql");
		this.querySnm = loadTemplate(classLoader, "query-snm.sql");
		this.querySnf = loadTemplate(classLoader, "query-snf.sql");
		this.querySnfXml = loadTemplate(classLoader, "query-snf-xml.sql");
		this.querySof = loadTemplate(classLoader, "query-sof.sql");
		this.queryRno = loadTemplate(classLoader, "query-rno.sql");
		this.queryRfo = loadTemplate(classLoader, "query-rfo.sql");
		this.queryRfoXml = loadTemplate(classLoader, "query-rfo-xml.sql");
		this.querySmis = loadTemplate(classLoader, "query-smis.sql");
		this.query2gea = loadTemplate(classLoader, "query-2gea.sql");
		this.query2ger = loadTemplate(classLoader, "query-2ger.sql");
		this.querypnoea = loadTemplate(classLoader, "query-pno-ea.sql");
		this.querypnoer = loadTemplate(classLoader, "query-pno-er.sql");
		this.querypdoea = loadTemplate(classLoader, "query-pdo-ea.sql");
		this.querypdoer = loadTemplate(classLoader, "query-pdo-er.sql");
		this.querypdo2grea = loadTemplate(classLoader, "query-pdo2gea.sql");
		this.querypdo2grer = loadTemplate(classLoader, "query-pdo2ger.sql");
		// One template file is reused for four table pairs by textual substitution. replaceAll
		// treats the pattern as a regex, so placeholder names must stay free of regex
		// metacharacters.
		this.querypno2geaSingle = loadTemplate(classLoader, "query-2gea-single.sql").replaceAll(":tabella_princ",
				"misure_pod_non_orari").replaceAll(":tabella_sec", "misure_pod_non_orari_ea");
		this.querypno2gerSingle = loadTemplate(classLoader, "query-2ger-single.sql").replaceAll(":tabella_princ",
				"misure_pod_non_orari").replaceAll(":tabella_sec", "misure_pod_non_orari_er");
		this.querypdo2geaSingle = loadTemplate(classLoader, "query-2gea-single.sql").replaceAll(":tabella_princ",
				"misure_pod_orari").replaceAll(":tabella_sec", "misure_pod_orari_ea");
		this.querypdo2gerSingle = loadTemplate(classLoader, "query-2ger-single.sql").replaceAll(":tabella_princ",
				"misure_pod_orari").replaceAll(":tabella_sec", "misure_pod_orari_er");
		this.queryRsnRnv = loadTemplate(classLoader, "query-rsnrnv.sql");
		this.queryRnvXml = loadTemplate(classLoader, "query-rnv-xml.sql");
		this.queryRsnXml = loadTemplate(classLoader, "query-rsn-xml.sql");
		this.queryRnoXml = loadTemplate(classLoader, "query-rno-xml.sql");
		this.queryPdoSingle = loadTemplate(classLoader, "query-pdo-single.sql");
		this.queryPdoConsolidato = loadTemplate(classLoader, "query-pdo-consolidato.sql");
		this.queryFlussiInterni = loadTemplate(classLoader, "query-flussi-interni.sql");
		this.queryVoltureIV = loadTemplate(classLoader, "query-volture-iv.sql");
		this.queryVolturaIV = loadTemplate(classLoader, "query-voltura-iv.sql");
		this.queryMnoPraticaTardiva = loadTemplate(classLoader, "query-mno-pratica-tardiva.sql");
		this.queryMo2GRPraticaTardiva = loadTemplate(classLoader, "query-mo2gr-pratica-tardiva.sql");
		this.queryMnoPrestazioni = loadTemplate(classLoader, "query-mno-prestazioni.sql");
		this.queryMnoPrestazioniOrfane = loadTemplate(classLoader, "query-mno-prestazioni-orfane.sql");
		this.prestazioniIgnorate = configuration.getPrestazioniIgnorate();
		this.configuration = configuration;
	}

	@Override
	public List<Pdo> getPdoXml(String azienda, TipoFlusso flusso, String raccolta,
			int stato, String statoEsportazione, Date dataInizio,
			Date dataFine, String codicePod, String regime,
			Partition partition, TalkManager talkManager) {
		
		// Placeholder clauses are spliced into the text before the QueryTemplate is built. The
		// date clause introduces :data_inizio: and :data_fine:, so it must be inserted before
		// those are bound below.
		String template = replaceAziendaClause(this.queryPdoXml, azienda);
		template = replaceDateClause(template, DATE_CLAUSE_PDO_XML);
		template = replaceExportClause(template, statoEsportazione);

		// This overload also receives the partition, unlike the month-count queries, which filter
		// on the POD code only.
		template = replacePodClause(template, codicePod, partition);
		template = replaceRegimeClause(template, regime);
		template = replaceRaccoltaClause(template, raccolta);
		QueryTemplate query = new QueryTemplate(template);
		replaceStati(query, stato);
		// The templates expect a list for :flussi. A single flow is wrapped in a one-element list.
		Iterable<String> flussi = Arrays.asList(flusso.name());
		query.replace(":flussi", flussi);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		List<Pdo> pdos = getPdos(query, true, false);
		return pdos;
	}

	@Override
	public List<Partition> getPdoXmlMonth(String azienda, String regime, TipoFlusso tipoFlusso,
			String currPrefix, int prefixLength, FiltriXml filtri) {
		String codicePod = filtri.getPod();
		int currPrefixLength = currPrefix.length();
		// An empty currPrefix adds no filter, and :curr_prefix is then never bound (see the guard
		// below). The leading space is needed because this follows "WHERE" directly. For example,
		// "ABC" gives " substr(pod_id, 1, 3) = :curr_prefix AND".
		String currPrefixClause = currPrefix.isEmpty() ? "" : new StringBuilder(" substr(pod_id, 1, ")
				.append(currPrefixLength).append(") = :curr_prefix AND").toString();

		// Counts rows grouped by the first prefixLength characters of pod_id, restricted to
		// pod_ids starting with currPrefix. Each placeholder line is replaced by a clause ending
		// in AND, so the fixed conditions that follow stay well formed.
		String template = replaceAziendaClause(new StringBuilder("SELECT substr(pod_id, 1, ")
													.append(prefixLength).append(") as prefix, count(*) as count ")
													.append("  FROM misure_pod_orari mp, misure_pod_orari_ea mpe")
													.append("  WHERE")
													.append(currPrefixClause)
													.append("    azienda-clause")
													.append("    export-clause")
													.append("    pod-clause")
													.append("    date-clause")
													.append("    raccolta-clause")
													.append("    mpe.misure_pod_orari_id=mp.id AND")
													.append("    mp.cod_flusso = :flusso AND")
													.append("    mp.regime = :regime AND")
													.append("    stato IN (:stati)")
													.append("  GROUP BY substr(pod_id, 1, ")
													.append(prefixLength).append(")")
													.append("\t ORDER BY substr(pod_id, 1, ")
													.append(prefixLength).append(")")
													.toString(),
							azienda);
		// This query joins misure_pod_orari with misure_pod_orari_ea, so the date must come from
		// mpe.data.
		template = replaceDateClause(template, DATE_CLAUSE_PDO_XML);
		template = replaceExportClause(template, filtri.getStatoEsportazione());
		template = replacePodClause(template, codicePod);
		template = replaceRaccoltaClause(template, filtri.getRaccolta());
		QueryTemplate query = new QueryTemplate(template);
		replaceStati(query, filtri.getStato());
		// Bound only when the prefix clause was added. Otherwise the template has no :curr_prefix
		// to replace.
		if (!currPrefix.isEmpty()) {
			query.replace(":curr_prefix", currPrefix);
		}
		query.replace(":flusso", tipoFlusso.name());
		query.replace(":regime", regime);
		query.replace(":data_inizio:", filtri.getDataInizio(), DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", filtri.getDataFine(), DATE_FORMAT_DIESIS);
		RecordCreator<Partition> creator = new PartitionCreator();
		List<Partition> partitions = getRecords(query, creator);
		return partitions;
	}

	@Override
	public List<Partition> getPnoXmlMonth(String azienda, TipoFlusso tipoFlusso, String currPrefix,
			int prefixLength, FiltriXml filtri) {
		String codicePod = filtri.getPod();
		int currPrefixLength = currPrefix.length();
		String currPrefixClause = currPrefix.isEmpty() ? "" : new StringBuilder(" substr(pod_id, 1, ")
														.append(currPrefixLength).append(") = :curr_prefix AND")
														.toString();
		String template = replaceAziendaClause(new StringBuilder("SELECT substr(pod_id, 1, ")
													.append(prefixLength).append(") as prefix, count(*) as count")
													.append("  FROM misure_pod_non_orari")
													.append("  WHERE")
													.append(currPrefixClause)
													.append("    azienda-clause")
													.append("    export-clause")
													.append("    pod-clause")
													.append("    date-clause")
													.append("    raccolta-clause")
													.append("    cod_flusso = :flusso AND")
													.append("    stato IN (:stati)")
													.append("  GROUP BY substr(pod_id, 1, ")
													.append(prefixLength).append(")")
													.append("\t ORDER BY substr(pod_id, 1, ")
													.append(prefixLength).append(")")
													.toString(),
							azienda);
		// misure_pod_non_orari is queried alone, so the date clause on data_misura is used here.
		template = replaceDateClause(template, DATE_CLAUSE_XML);
		template = replaceExportClause(template, filtri.getStatoEsportazione());
		template = replacePodClause(template, codicePod);
		template = replaceRaccoltaClause(template, filtri.getRaccolta());
		QueryTemplate query = new QueryTemplate(template);
		replaceStati(query, filtri.getStato());
		if (!currPrefix.isEmpty()) {
			query.replace(":curr_prefix", currPrefix);
		}
		query.replace(":flusso", tipoFlusso.name());
		query.replace(":data_inizio:", filtri.getDataInizio(), DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", filtri.getDataFine(), DATE_FORMAT_DIESIS);
		RecordCreator<Partition> creator = new PartitionCreator();
		List<Partition> partitions = getRecords(query, creator);
		return partitions;
	}

	@Override
	public List<Mno> getPdo2GRXml(String azienda, TipoFlusso flusso, String raccolta,
			int stato, String statoEsportazione, Date dataInizio,
			Date dataFine, String codicePod, Partition partition,
			TalkManager talkManager) {
		String template = replaceAziendaClause(this.queryPdo2GRXml, azienda);
		template = replaceDateClause(template, DATE_CLAUSE_PDO_XML);
		template = replaceExportClause(template, statoEsportazione);
		template = replacePodClause(template, codicePod, partition);
		template = replaceRaccoltaClause(template, raccolta);
		QueryTemplate query = new QueryTemplate(template);
		replaceStati(query, stato);
		Iterable<String> flussi = Arrays.asList(flusso.name());
		query.replace(":flussi", flussi);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		// Rows are mapped by Pdo2GCreator, so the result is a list of Mno rather than Pdo.
		Pdo2GCreator creator = new Pdo2GCreator(false);
		List<Mno> pdoXs = getRecords(query, creator);
		return pdoXs;
	}

	@Override
	public List<Pdo> getPdoPod(String codicePod, Date dataInizio, Date dataFine,
			String reseller, TipoFlusso flusso, String regime, TalkManager talkManager) {
		String template = replaceAziendaClause(queryPdoXmlPod, reseller);
		template = replaceDateClause(template, DATE_CLAUSE_PDO_XML);
		template = replacePodClause(template, codicePod);
		template = replaceRegimeClause(template, regime);
		QueryTemplate query = new QueryTemplate(template);
		// The state filter is fixed to 0 here rather than taken from the caller.
		replaceStati(query, 0);
		Iterable<String> flussi = Arrays.asList(flusso.name());
		query.replace(":flussi", flussi);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		List<Pdo> pdos = getPdos(query, true, false);
		return pdos;
	}

	@Override
	public Pdo getPdo(String id, TalkManager talkManager) throws DataNotFoundException {
		// :id is the only parameter of the single-row template.
		QueryTemplate query = new QueryTemplate(queryPdoSingle);
		query.replace(":id", id);
		List<Pdo> pdos = getPdos(query, true, false);
		// An id with no matching row surfaces as DataNotFoundException from getSingle. The table
		// name is passed along with it.
		return getSingle(id, pdos, "misure_pod_orari");
	}

	@Override
	public Pdo getPdo(String codicePod, int anno, Month mese, String reseller,
			Iterable<StatoMisure> stati) throws DataNotFoundException {
		List<Pdo> pdos = getPdoMese(anno, mese, codicePod, reseller, stati);
		// No rows is reported as DataNotFoundException, carrying the POD_MISURENOTFOUND ordinal as
		// the error code. When several rows come back, only the first is returned.
		if (pdos.isEmpty()) {
			throw new DataNotFoundException("pod.misurenotfound", codicePod,
					ErroriElaborazione.POD_MISURENOTFOUND.ordinal());
		}
		return pdos.get(0);
	}

	@Override
	public Pdo getPdoConsumi(String codicePod, int anno, Month mese,
			String reseller, Iterable<StatoMisure> stati) {
		String template = replacePodClause(queryPdoConsumi, codicePod);
		template = replaceAziendaClause(template, reseller);
		List<Pdo> pdos = getPdo(template, anno, mese, stati, true);
		// Unlike getPdo, no match here yields null rather than an exception. Callers must check
		// for it.
		return pdos.isEmpty() ? null : pdos.get(0);
	}

	@Override
	public Pdo getPdoConsolidato(String codicePod, int anno, Month mese, Date last)
			throws DataNotFoundException {
		// The :last: bound is the day after last. The id built below for lookup errors uses the
		// unshifted last.
		PelvadexCalendar calendar = new PelvadexCalendar(last);
		calendar.addGiorni(1);
		Date date = calendar.getDate();
		QueryTemplate query = new QueryTemplate(queryPdoConsolidato);
		query.replace(":codice:", codicePod);
		query.replace(":anno:", anno);
		// The month is bound by its numeric index, not by its name.
		query.replace(":mese:", mese.getIndex());
		query.replace(":last:", date, DATE_FORMAT_DIESIS);
		List<Pdo> pdos = getPdos(query, true, false);
		// String.valueOf turns a null codicePod into "null", so the id can always be built.
		String id = new StringBuilder(String.valueOf(codicePod)).append("|").append(anno)
				.append("|").append(mese).append("|").append(last).toString();
		Pdo pdo = getSingle(id, pdos, "misure_pod_orari");
		return pdo;
	}

	
}
