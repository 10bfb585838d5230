/*
 * Reads and writes measurement, pod-state, PRA and tariff-support data over JDBC, using the
 * connection and record helpers inherited from AbstractJdbcMisureDao. The constructor loads every
 * SQL template from the classpath once. Each query method then copies a template, swaps textual
 * markers such as azienda-clause, pod-clause, date-clause and export-clause for SQL fragments,
 * wraps the result in a QueryTemplate, binds its placeholders with values and date formats, and
 * maps rows through a RecordCreator into lists, single records or keyed maps. Write methods pair a
 * MultiUpdateHandler with a PrebillingExceptionHandler and pass both to executeMultiUpdate.
 */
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
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.creator.AliquotePerditeCreator;
import biz.pelvadex.prebilling.dao.creator.ComuneCreator;
import biz.pelvadex.prebilling.dao.creator.DatiRettificaCreator;
import biz.pelvadex.prebilling.dao.creator.FlussoInternoCreator;
import biz.pelvadex.prebilling.dao.creator.FlussoResellerCreator;
import biz.pelvadex.prebilling.dao.creator.LettureCreator;
import biz.pelvadex.prebilling.dao.creator.Mno2GECreator;
import biz.pelvadex.prebilling.dao.creator.MnoCreator;
import biz.pelvadex.prebilling.dao.creator.Pdo2GCreator;
import biz.pelvadex.prebilling.dao.creator.PdoCreator;
import biz.pelvadex.prebilling.dao.creator.PraGiornalieroCreator;
import biz.pelvadex.prebilling.dao.creator.RicalendarizzazioneCreator;
import biz.pelvadex.prebilling.dao.creator.RnoCreator;
import biz.pelvadex.prebilling.dao.creator.SnfCreator;
import biz.pelvadex.prebilling.dao.creator.SofCreator;
import biz.pelvadex.prebilling.dao.creator.StatoPodCreator;
import biz.pelvadex.prebilling.dao.creator.VirtualPivCreator;
import biz.pelvadex.prebilling.model.ErrorWrapper;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.Lettura;
import biz.pelvadex.prebilling.model.misure.Misure;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.Rno;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.model.pra.PraGiornaliero;
import biz.pelvadex.prebilling.model.pra.PraMensile;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.tariffe.Comune;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.reseller.FlussoReseller;
import biz.pelvadex.prebilling.services.tariffe.AliquotaPerdite;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;
import biz.pelvadex.prebilling.services.tariffe.ValorePicco;
import biz.pelvadex.prebilling.services.volture.model.FlussoInterno;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.tariffe.MultipuntoAna;
import biz.pelvadex.prebilling.web.xml.Partition;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.io.IOException;
import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.db.CalendarCreator;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.DuplicateKeyException;
import org.lanbenex.pelvadex.db.MultiExceptionHandler;
import org.lanbenex.pelvadex.db.MultiUpdateHandler;
import org.lanbenex.pelvadex.db.MultipleRowException;
import org.lanbenex.pelvadex.db.QueryTemplate;
import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.ClassBuilder;
import org.lanbenex.pelvadex.structures.StructuresHelper;
import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.BasicSafeMap;
import org.lanbenex.pelvadex.structures.safe.DefaultSafeMap;
import org.lanbenex.pelvadex.structures.safe.RecordSafeListMap;
import org.lanbenex.pelvadex.structures.safe.RecordSafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMapError;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeListMap;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeMap;
import org.lanbenex.pelvadex.structures.setmap.SetMap;
import org.lanbenex.pelvadex.structures.setmap.SetMapKey;
import org.lanbenex.pelvadex.structures.setmap.TreeSetMapKey;
import org.lanbenex.pelvadex.tools.StringUtils;

public class JdbcMisureDao extends AbstractJdbcMisureDao implements MisureDao {

	/**
	 * Flow codes that getRettificaSenzaMisura turns into the :flussi: list: this pair serves
	 * getVno(Mno), the next one getSnm(Mno).
	 */
	private static final String[] FLUSSI_VNO = {"VNO", "VNO2G"};
	private static final String[] FLUSSI_SNM = {"SNM", "SNM2G"};
	/**
	 * Fragment for the date-clause marker. It compares the yyyymmdd text of data_misura with
	 * :data_inizio: and :data_fine:, which callers bind with DATE_FORMAT_DIESIS, so both sides are
	 * same-width digit strings and text order matches date order. The trailing AND leads into the
	 * template's next condition.
	 */
	private static final String DATE_CLAUSE_XML = "to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND";
	private static final String DATE_CLAUSE_SMIS_XML = "((to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio:) OR (to_char(data_misura,'yyyymmdd') = :data_extra: AND raccolta='M')) AND";
	/**
	 * Same range test on mpe.data, the day column of the detail table that the hourly templates
	 * join under the alias mpe.
	 */
	private static final String DATE_CLAUSE_PDO_XML = "to_char(mpe.data,'yyyymmdd') <= :data_fine: AND to_char(mpe.data,'yyyymmdd') >= :data_inizio: AND";
	private static final String DATE_CLAUSE_FUN_XML = "to_char(data_inizio,'yyyymmdd') <= :data_fine: AND to_char(data_inizio,'yyyymmdd') >= :data_inizio: AND";
	/**
	 * Month format yyyy-MM. It binds month placeholders compared with to_char(..., 'yyyy-mm') and
	 * lets CalendarCreator parse the month column. Because yyyy-MM and 'yyyy-mm' render the same
	 * way, the text equality and <= tests in the SQL work.
	 */
	public static final DateFormat DATE_MONTH_FORMAT = new SimpleDateFormat("yyyy-MM");
	/**
	 * Day-level format from CommonHelper, used for placeholders such as :data:, :start_date:,
	 * :end_date:, :data_min: and :data_max:.
	 */
	private static final DateFormat DATE_FORMAT_MISURE = CommonHelper
			.getStandardDateFormat();
	/**
	 * Compact yyyyMMdd format matching the to_char(...,'yyyymmdd') expressions of the export date
	 * clauses, and the data_movimento and data_attivazione values compared on stato_pod.
	 */
	public static final DateFormat DATE_FORMAT_DIESIS = new SimpleDateFormat(
			"yyyyMMdd");
	/**
	 * States bound by the tariff queries getPdoTariffe and getPnoTariffe, and always used for the
	 * :stati: placeholder of getPdo2GRDaA.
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
	/**
	 * Service codes excluded by the stato_pod lookups through cdunipre not in (:cdunipre:). Read
	 * once from the configuration in the constructor.
	 */
	private Set<String> prestazioniIgnorate;
	/**
	 * Source of the giada database user for getRno and of the calendar id for getVirtualPiv. It is
	 * also passed whole to RecordLettureHandler.
	 */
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
	 * The superclass receives host, type, name, user and password of the measurement database.
	 * Every template is then read in turn, and an IOException from any loadTemplate call
	 * propagates, so no instance exists with only part of its templates.
	 */
	public JdbcMisureDao(PrebillingConfiguration configuration)
			throws IOException {
		super(configuration.getMisureHost(), configuration.getMisureType(),
				configuration.getMisureDbName(),
				configuration.getMisureDbUser(),
				configuration.getMisureDbPassword());
		// Templates are resolved as resources of the class loader that loaded this class.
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
		// One single-record file serves four tables. The :tabella_princ and :tabella_sec tokens
		// are replaced once here with a main table and its _ea or _er detail table, giving ready
		// texts for hourly and non-hourly EA and ER lookups. Neither token contains regex
		// metacharacters, so replaceAll acts as a literal replacement.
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
		this.queryPdoXmlPod = loadTemplate(classLoader, "query-pdo-xml-pod.sql");
		this.queryPnoXmlPod = loadTemplate(classLoader, "query-pno-xml-pod.sql");
		this.queryRnoXmlPod = loadTemplate(classLoader, "query-rno-xml-pod.sql");
		this.queryRnvXmlPod = loadTemplate(classLoader, "query-rnv-xml-pod.sql");
		this.queryRfoXmlPod = loadTemplate(classLoader, "query-rfo-xml-pod.sql");
		this.queryVnoXmlPod = loadTemplate(classLoader, "query-vno-xml-pod.sql");
		this.querySnmXmlPod = loadTemplate(classLoader, "query-snm-xml-pod.sql");
		this.queryRsnXmlPod = loadTemplate(classLoader, "query-rsn-xml-pod.sql");
		this.queryPdoSingle = loadTemplate(classLoader, "query-pdo-single.sql");
		this.queryPdoConsolidato = loadTemplate(classLoader, "query-pdo-consolidato.sql");
		this.queryFlussiInterni = loadTemplate(classLoader, "query-flussi-interni.sql");
		this.queryVoltureIV = loadTemplate(classLoader, "query-volture-iv.sql");
		this.queryVolturaIV = loadTemplate(classLoader, "query-voltura-iv.sql");
		this.queryMnoPraticaTardiva = loadTemplate(classLoader, "query-mno-pratica-tardiva.sql");
		this.queryMo2GRPraticaTardiva = loadTemplate(classLoader, "query-mo2gr-pratica-tardiva.sql");
		this.queryMnoPrestazioni = loadTemplate(classLoader, "query-mno-prestazioni.sql");
		this.queryMnoPrestazioniOrfane = loadTemplate(classLoader, "query-mno-prestazioni-orfane.sql");
		// Both values are kept for the whole life of the DAO; no method reassigns them.
		this.prestazioniIgnorate = configuration.getPrestazioniIgnorate();
		this.configuration = configuration;
	}

	/**
	 * Export query for hourly measures of one flow. Markers are filled on the plain string in
	 * order: azienda, date on mpe.data, export flag, pod or partition, regime, raccolta. States
	 * and flows are then bound, and a stato of 0 expands to every state through getStati. A
	 * non-empty codicePod takes precedence over partition.
	 */
	@Override
	public List<Pdo> getPdoXml(String azienda, TipoFlusso flusso, String raccolta,
			int stato, String statoEsportazione, Date dataInizio,
			Date dataFine, String codicePod, String regime,
			Partition partition, TalkManager talkManager) {
		
		// Markers are replaced before the QueryTemplate is created because the date clause itself
		// brings in :data_inizio: and :data_fine:. Those placeholders exist only after the
		// replacement and are bound last.
		String template = replaceAziendaClause(this.queryPdoXml, azienda);
		template = replaceDateClause(template, DATE_CLAUSE_PDO_XML);
		template = replaceExportClause(template, statoEsportazione);

		template = replacePodClause(template, codicePod, partition);
		template = replaceRegimeClause(template, regime);
		template = replaceRaccoltaClause(template, raccolta);
		QueryTemplate query = new QueryTemplate(template);
		replaceStati(query, stato);
		// The flow list holds only the given flow's name, turned into the IN list of :flussi.
		Iterable<String> flussi = Arrays.asList(flusso.name());
		query.replace(":flussi", flussi);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		// PdoCreator is asked for complete records with attivaOnly false. getPdos turns a missing
		// result into an empty list instead of an exception.
		List<Pdo> pdos = getPdos(query, true, false);
		return pdos;
	}

	/**
	 * Counts hourly detail rows grouped by the first prefixLength characters of pod_id, restricted
	 * to pods starting with currPrefix when it is not empty. For example, currPrefix AB and
	 * prefixLength 4 return rows like (AB12, n). This lets a caller split an export into
	 * partitions and drill down by calling again with a longer prefix.
	 */
	@Override
	public List<Partition> getPdoXmlMonth(String azienda, String regime, TipoFlusso tipoFlusso,
			String currPrefix, int prefixLength, FiltriXml filtri) {
		String codicePod = filtri.getPod();
		int currPrefixLength = currPrefix.length();
		// An empty currPrefix adds no condition, so :curr_prefix never appears in the SQL. The
		// placeholder is therefore bound only in the non-empty case further down.
		String currPrefixClause = currPrefix.isEmpty() ? "" : new StringBuilder(" substr(pod_id, 1, ")
				.append(currPrefixLength).append(") = :curr_prefix AND").toString();

		// The SQL is built inline but uses the same markers as the file templates, so the shared
		// replace helpers apply unchanged. The detail table is joined on misure_pod_orari_id, so
		// the count is of detail rows, not headers.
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
		template = replaceDateClause(template, DATE_CLAUSE_PDO_XML);
		template = replaceExportClause(template, filtri.getStatoEsportazione());
		// The two-argument pod helper only handles a single pod code. The prefix restriction comes
		// from currPrefixClause, not from a partition.
		template = replacePodClause(template, codicePod);
		template = replaceRaccoltaClause(template, filtri.getRaccolta());
		QueryTemplate query = new QueryTemplate(template);
		replaceStati(query, filtri.getStato());
		if (!currPrefix.isEmpty()) {
			query.replace(":curr_prefix", currPrefix);
		}
		// Flow and regime are single values here (:flusso, :regime), unlike the :flussi list of
		// getPdoXml.
		query.replace(":flusso", tipoFlusso.name());
		query.replace(":regime", regime);
		query.replace(":data_inizio:", filtri.getDataInizio(), DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", filtri.getDataFine(), DATE_FORMAT_DIESIS);
		RecordCreator<Partition> creator = new PartitionCreator();
		List<Partition> partitions = getRecords(query, creator);
		return partitions;
	}

	/**
	 * Non-hourly counterpart of getPdoXmlMonth. It counts misure_pod_non_orari rows by pod prefix,
	 * with the date range on data_misura and no regime filter.
	 */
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
		// DATE_CLAUSE_XML tests data_misura, because this table has no joined detail day.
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

	/**
	 * Same filtering as getPdoXml without the regime marker. Rows are mapped by
	 * Pdo2GCreator(false) into Mno records instead of grouped Pdo lists.
	 */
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
		Pdo2GCreator creator = new Pdo2GCreator(false);
		List<Mno> pdoXs = getRecords(query, creator);
		return pdoXs;
	}

	/**
	 * Single-pod variant of getPdoXml. The reseller fills the azienda clause, stato 0 selects
	 * every state of StrategyHelper.STATI_ALL, and no export or raccolta marker is filled.
	 */
	@Override
	public List<Pdo> getPdoPod(String codicePod, Date dataInizio, Date dataFine,
			String reseller, TipoFlusso flusso, String regime, TalkManager talkManager) {
		String template = replaceAziendaClause(queryPdoXmlPod, reseller);
		template = replaceDateClause(template, DATE_CLAUSE_PDO_XML);
		template = replacePodClause(template, codicePod);
		template = replaceRegimeClause(template, regime);
		QueryTemplate query = new QueryTemplate(template);
		replaceStati(query, 0);
		Iterable<String> flussi = Arrays.asList(flusso.name());
		query.replace(":flussi", flussi);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		List<Pdo> pdos = getPdos(query, true, false);
		return pdos;
	}

	/**
	 * Looks up a Pdo by primary key and requires exactly one grouped result. None raises
	 * DataNotFoundException and several raise a RuntimeException, as decided by getSingle.
	 */
	@Override
	public Pdo getPdo(String id, TalkManager talkManager) throws DataNotFoundException {
		QueryTemplate query = new QueryTemplate(queryPdoSingle);
		query.replace(":id", id);
		List<Pdo> pdos = getPdos(query, true, false);
		return getSingle(id, pdos, "misure_pod_orari");
	}

	/**
	 * Returns the first Pdo of the month from getPdoMese. An empty result becomes a
	 * DataNotFoundException carrying the POD_MISURENOTFOUND ordinal and the pod code as key.
	 */
	@Override
	public Pdo getPdo(String codicePod, int anno, Month mese, String reseller,
			Iterable<StatoMisure> stati) throws DataNotFoundException {
		List<Pdo> pdos = getPdoMese(anno, mese, codicePod, reseller, stati);
		if (pdos.isEmpty()) {
			throw new DataNotFoundException("pod.misurenotfound", codicePod,
					ErroriElaborazione.POD_MISURENOTFOUND.ordinal());
		}
		return pdos.get(0);
	}

	/**
	 * Month lookup on the consumption template with attivaOnly true. Unlike the getPdo overloads,
	 * it returns null rather than throwing when nothing matches.
	 */
	@Override
	public Pdo getPdoConsumi(String codicePod, int anno, Month mese,
			String reseller, Iterable<StatoMisure> stati) {
		String template = replacePodClause(queryPdoConsumi, codicePod);
		template = replaceAziendaClause(template, reseller);
		List<Pdo> pdos = getPdo(template, anno, mese, stati, true);
		return pdos.isEmpty() ? null : pdos.get(0);
	}

	@Override
	public Pdo getPdoConsolidato(String codicePod, int anno, Month mese, Date last)
			throws DataNotFoundException {
		// :last: is bound to the day after last, not to last itself. For example, a last date on
		// the 31st of a month binds the 1st of the next month as yyyyMMdd.
		PelvadexCalendar calendar = new PelvadexCalendar(last);
		calendar.addGiorni(1);
		Date date = calendar.getDate();
		QueryTemplate query = new QueryTemplate(queryPdoConsolidato);
		query.replace(":codice:", codicePod);
		query.replace(":anno:", anno);
		query.replace(":mese:", mese.getIndex());
		query.replace(":last:", date, DATE_FORMAT_DIESIS);
		List<Pdo> pdos = getPdos(query, true, false);
		// The composed key codicePod|anno|mese|last only names the lookup in getSingle's error
		// messages. Date.toString is used for last, so the key is not yyyyMMdd.
		String id = new StringBuilder(String.valueOf(codicePod)).append("|").append(anno)
				.append("|").append(mese).append("|").append(last).toString();
		Pdo pdo = getSingle(id, pdos, "misure_pod_orari");
		return pdo;
	}

	

	/**
	 * Loads one hourly record by id through queryPdoSingle and maps it with Pdo2GCreator(false).
	 * getRecord decides the not-found behaviour, with the table name and id as context.
	 */
	@Override
	public Mno getPdo2GRXml(String id, TalkManager talkManager)
			throws DataNotFoundException {
		QueryTemplate query = new QueryTemplate(this.queryPdoSingle);
		query.replace(":id", id);
		RecordCreator<Mno> creator = new Pdo2GCreator(false);
		return getRecord(query, creator, "misure_pod_orari", id);
	}
	

	/**
	 * @param id l'id del record
	 * @param records i record dalla tabella {@code tabella} con {@code id}
	 * @param tabella il nome della tabella
	 * @return l'unico record presente in {@code records}
	 * @throws DataNotFoundException se non esiste un record con id {@code id}
	 * nella tabella {@code tabella}
	 */
	private static <T> T getSingle(String id, List<T> records, String tabella)
			throws DataNotFoundException {
		// An empty list is the expected miss and raises the checked DataNotFoundException. More
		// than one row means the id matched several records and raises an unchecked
		// RuntimeException, so callers only declare the not-found case.
		switch (records.size()) {
		case 0:
			throw new DataNotFoundException("non esiste un record con id " + id
					+ " nella tabella " + tabella);
		case 1:
			T record = records.get(0);
			return record;
		default:
			throw new RuntimeException("molti record con id " + id
					+ " nella tabella " + tabella);
		}
	}
	
	/**
	 * @param id l'id del record
	 * @param records i record dalla tabella {@code tabella} con {@code id}
	 * @param tabella il nome della tabella
	 * @return null se non esiste un record con id {@code id}
	 * nella tabella {@code tabella}
	 */
	private static <T> T getSingleFacoltativo(String id, List<T> records, String tabella) {
		// Same decision as getSingle, except that an empty list yields null. Used by the optional
		// ERC and ERI single lookups.
		T record;
		switch (records.size()) {
		case 0:
			record = null;
			break;
		case 1:
			record = records.get(0);
			break;
		default:
			throw new RuntimeException("molti record con id " + id
					+ " nella tabella " + tabella);
		}
		return record;
	}

	/**
	 * @return il Mno con id {@code id}
	 * @throws DataNotFoundException se non esiste un mno con id {@code id}
	 */
	@Override
	public Mno getMno(String id) throws DataNotFoundException {
		// The id is bound as a value by QueryTemplate, and the ORDER BY only matters if several
		// rows come back before getSingle rejects them.
		QueryTemplate query = new QueryTemplate(
				"SELECT * FROM misure_pod_non_orari WHERE id = :id"
						+ " ORDER by pod_id, data_misura");
		query.replace(":id", id);
		RecordCreator<Mno> creator = new MnoCreator(false);
		List<Mno> mnos = getRecords(query, creator);
		Mno mno = getSingle(id, mnos, "misure_pod_non_orari");
		return mno;
	}

	/**
	 * Loads one sw_dati_funz_pod_non_orari record by id through SnfCreator. getSingle requires
	 * exactly one match.
	 */
	@Override
	public Snf getSnf(String id) throws DataNotFoundException {
		QueryTemplate query = new QueryTemplate(
				"SELECT * FROM sw_dati_funz_pod_non_orari WHERE id = :id"
						+ " ORDER by pod_id, data_inizio");
		query.replace(":id", id);
		RecordCreator<Snf> creator = new SnfCreator();
		List<Snf> records = getRecords(query, creator);
		Snf snf = getSingle(id, records, "sw_dati_funz_pod_non_orari");
		return snf;
	}

	/**
	 * Same lookup for sw_dati_funz_pod_orari mapped by SofCreator. Exactly one match is required.
	 */
	@Override
	public Sof getSof(String id) throws DataNotFoundException {
		QueryTemplate query = new QueryTemplate(
				"SELECT * FROM sw_dati_funz_pod_orari WHERE id = :id"
						+ " ORDER by pod_id");
		query.replace(":id", id);
		RecordCreator<Sof> creator = new SofCreator();
		List<Sof> records = getRecords(query, creator);
		Sof sof = getSingle(id, records, "sw_dati_funz_pod_orari");
		return sof;
	}

	/**
	 * Runs queryPdoFinoMese for one pod and one reseller. The shared getPdo chain binds :anno,
	 * :mese and :stati, and requests complete records with attivaOnly false.
	 */
	@Override
	public List<Pdo> getPdoFinoMese(int anno, Month mese, String reseller,
			String pod, Iterable<StatoMisure> stati) {
		String template = replacePodClause(queryPdoFinoMese, pod);
		template = replaceAziendaClause(template, reseller);
		return getPdo(template, anno, mese, stati, false);
	}

	/**
	 * Differs from the single-pod overload only in building the pod clause from a list of codes.
	 */
	@Override
	public List<Pdo> getPdoFinoMese(int anno, Month mese, String reseller,
			List<String> pods, Iterable<StatoMisure> stati) {
		String template = replacePodClause(queryPdoFinoMese, pods);
		template = replaceAziendaClause(template, reseller);
		return getPdo(template, anno, mese, stati, false);
	}

	/**
	 * Binds year, month index and state codes directly into queryPdo2GR with the :anno:, :mese:
	 * and :stati: placeholders. Rows are mapped by Pdo2GCreator(true).
	 */
	@Override
	public List<Mno> getPdo2GRFinoMese(
			int anno, Month mese, String filtroPod, Iterable<StatoMisure> stati) {
		String template = replacePodClause(this.queryPdo2GR, filtroPod);
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":anno:", anno);
		query.replace(":mese:", mese.getIndex());
		List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(stati);
		query.replace(":stati:", codici);
		RecordCreator<Mno> creator = new Pdo2GCreator(true);
		return getRecords(query, creator);
	}

	/**
	 * List version of the previous method; only the pod clause differs.
	 */
	@Override
	public List<Mno> getPdo2GRFinoMese(int anno, Month mese, List<String> pods,
			Iterable<StatoMisure> stati) {
		String template = replacePodClause(this.queryPdo2GR, pods);
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":anno:", anno);
		query.replace(":mese:", mese.getIndex());
		List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(stati);
		query.replace(":stati:", codici);
		RecordCreator<Mno> creator = new Pdo2GCreator(true);
		return getRecords(query, creator);
	}

	/**
	 * The destinatari handler chooses which state column the destinatari-clause tests, and the
	 * stati argument supplies its codes. The separate :stati: placeholder is always bound to
	 * STATI_PDO. Start and end dates are formatted with DATE_FORMAT_MISURE.
	 */
	@Override
	public List<Mno> getPdo2GRDaA(String codicePod, Date startDate,
			Date endDate, StatoFieldHandler destinatari,
			Iterable<StatoMisure> stati) {
		String template = replaceDestinatariClause(destinatari, this.queryPdo2GRDaA, stati);
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":codice_pod:", codicePod);
		query.replace(":start_date:", startDate, DATE_FORMAT_MISURE);
		query.replace(":end_date:", endDate, DATE_FORMAT_MISURE);
		List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(STATI_PDO);
		query.replace(":stati:",codici);
		RecordCreator<Mno> creator = new Pdo2GCreator(true);
		return getRecords(query, creator);
	}

	/**
	 * One pod (or the pod clause's handling of the given value) and one reseller for a single
	 * month, with complete records and attivaOnly false.
	 */
	@Override
	public List<Pdo> getPdoMese(int anno, Month mese, String pod, String reseller,
			Iterable<StatoMisure> stati) {
		String template = replacePodClause(this.queryPdoMese, pod);
		template = replaceAziendaClause(template, reseller);
		return getPdo(template, anno, mese, stati, false);
	}

	/**
	 * Runs the monthly tariff query for a batch of pods with attivaOnly true. It loads the results
	 * into a DefaultListMapKey, so every Pdo that yields the same key lands in the same list.
	 */
	@Override
	public ListMap<String, Pdo> getPdoTariffe(Destinatari destinatari,
			Set<String> podBatch, int anno, Month mese) {
		String template = replaceDestinatariClause(destinatari, this.queryPdoTariffeMese,
				STATI_PDO);
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":codicipod:", podBatch);
		query.replace(":anno:", anno);
		query.replace(":mese:", mese.getIndex());
		List<Pdo> pdoList = getPdos(query, true, true);
		DefaultListMapKey<String, Pdo> pdoMap = new DefaultListMapKey<String, Pdo>();
		pdoMap.addAll(pdoList);
		return pdoMap;
	}

	/**
	 * The destinatari clause is built over STATI_PDO, then getPnoMap binds the pod batch and the
	 * month range.
	 */
	@Override
	public ListMap<String, Mno> getPnoTariffe(Destinatari destinatari,
			Iterable<String> podBatch, int annoStart, Month meseStart,
			int annoStop, Month meseStop) {
		String template = replaceDestinatariClause(destinatari, this.queryPnoTariffeMese,
				STATI_PDO);
		return getPnoMap(podBatch, annoStart, meseStart, annoStop, meseStop,
				template);
	}
	
	/**
	 * Same month-range lookup on the consumption template. No destinatari clause is filled for
	 * this template.
	 */
	@Override
	public ListMap<String, Mno> getPnoConsumi(Iterable<String> podBatch,
			int annoStart, Month meseStart, int annoStop, Month meseStop) {
		return getPnoMap(podBatch, annoStart, meseStart, annoStop, meseStop,
				this.queryPnoConsumiMese);
	}

	/**
	 * The pod batch becomes an IN list. Start and stop months are rendered by formatAnnoMese, with
	 * the stop month going into :annomese:. buildClassifier then streams rows from
	 * MnoCreator(true) into the list map, grouping them by key.
	 */
	public ListMap<String, Mno> getPnoMap(Iterable<String> podBatch,
			int annoStart, Month meseStart, int annoStop, Month meseStop,
			String template) {
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":codicipod:", podBatch);
		String annomeseStart = formatAnnoMese(annoStart, meseStart);
		query.replace(":annomesestart:", annomeseStart);
		String annomeseStop = formatAnnoMese(annoStop, meseStop);
		query.replace(":annomese:", annomeseStop);
		RecordCreator<Mno> creator = new MnoCreator(true);
		DefaultListMapKey<String, Mno> pnoMap = new DefaultListMapKey<String, Mno>();
		buildClassifier(pnoMap, query, creator);
		return pnoMap;
	}

	/**
	 * :end_date is the first day of the given month in DATE_FORMAT_MISURE, and :max_rows caps the
	 * returned headers. The destinatari clause tests StrategyHelper.STATI.
	 */
	@Override
	public List<Mno> getTestateMnoTariffe(Destinatari destinatari, int anno,
			Month mese, int maxRows) {
		QueryTemplate query = new QueryTemplate(replaceDestinatariClause(destinatari,
				this.queryTestateMnoTariffe, StrategyHelper.STATI));
		query.replace(":end_date", CalendarTools.getDate(anno, mese, 1),
				DATE_FORMAT_MISURE);
		query.replace(":max_rows", maxRows);
		RecordCreator<Mno> creator = new MnoCreator(true);
		return getRecords(query, creator);
	}

	/**
	 * Binds :anno, :mese and :max_rows, then calls the four-argument getPdo, which also binds
	 * :stati to StrategyHelper.STATI. Both complete and attivaOnly are false, so only header-level
	 * Pdo data is requested.
	 */
	@Override
	public List<Pdo> getTestatePdoTariffe(Destinatari destinatari, int anno,
			Month mese, int maxRows) {
		QueryTemplate query = new QueryTemplate(replaceDestinatariClause(destinatari,
				this.queryTestatePdoTariffe, StrategyHelper.STATI));
		query.replace(":anno", anno);
		query.replace(":mese", mese.getIndex());
		query.replace(":max_rows", maxRows);
		return getPdo(query, StrategyHelper.STATI, false, false);
	}

	/**
	 * Produces "<column> in (codes)" with the column from the handler and the codes from
	 * buildStati, and puts it in place of every destinatari-clause marker. For example, a handler
	 * returning stato and states with codes 1 and 2 gives "stato in (1,2)". An empty stati gives
	 * "stato in ()".
	 */
	private static String replaceDestinatariClause(StatoFieldHandler destinatari,
			String template, Iterable<StatoMisure> stati) {
		final String statoFieldName = destinatari.getStatoFieldName();
		final String statiStr = buildStati(stati);
		final String destinatariStr = statoFieldName + " in (" + statiStr + ")";
		return template.replaceAll("destinatari-clause", destinatariStr);
	}

	/**
	 * Joins the state codes with commas and no spaces. A separator is added only once statiStr
	 * already holds a code, so no leading comma appears.
	 */
	private static String buildStati(Iterable<StatoMisure> stati) {
		String statiStr = "";
		for (StatoMisure stato : stati) {
			statiStr += (statiStr.isEmpty() ? "" : ",") + stato.getCodice();
		}
		return statiStr;
	}

	/**
	 * Entry point of the chain that turns a template into a query, binds the month, binds the
	 * states and finally maps rows in getPdos.
	 */
	private List<Pdo> getPdo(String template, int anno, Month mese,
			Iterable<StatoMisure> stati, boolean attivaOnly) {
		QueryTemplate query = new QueryTemplate(template);
		return getPdo(query, anno, mese, stati, attivaOnly);
	}

	/**
	 * Binds :anno and the month index into :mese, then asks for complete records.
	 */
	private List<Pdo> getPdo(QueryTemplate query, int anno, Month mese,
			Iterable<StatoMisure> stati, boolean attivaOnly) {
		query.replace(":anno", anno);
		query.replace(":mese", mese.getIndex());
		return getPdo(query, stati, true, attivaOnly);
	}

	/**
	 * PdoCreator consumes the whole result set and returns one List<Pdo>, which is why the
	 * single-record getRecord is used. When getRecord reports no data, an empty list is returned
	 * instead.
	 */
	private List<Pdo> getPdos(QueryTemplate query, boolean complete,
			boolean attivaOnly) {
		RecordCreator<List<Pdo>> creator = new PdoCreator(complete, attivaOnly);
		List<Pdo> pdos;
		try {
			pdos = getRecord(query, creator, null, null, 0);
		} catch (DataNotFoundException exc) {
			pdos = new ArrayList<Pdo>();
		}
		return pdos;
	}

	private List<Pdo> getPdo(QueryTemplate query,
			Iterable<StatoMisure> stati, boolean complete, boolean attivaOnly) {
		// :stato is replaced raw with the column name stato, so the template's state test uses
		// that column. :stati then receives the numeric codes as values.
		query.replaceRaw(":stato", "stato");
		List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(stati);
		query.replace(":stati", codici);
		return getPdos(query, complete, attivaOnly);
	}

	/**
	 * Pods and states are filled as in getPdo. :regime: is bound to
	 * funzionalita.getRegimeRFO2GBanned().
	 */
	@Override
	public List<Pdo> getRfo(Funzionalita funzionalita, List<String> pods,
			Iterable<StatoMisure> stati) {
		String template = replacePodClause(this.queryRfo, pods);
		final List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(stati);
		QueryTemplate query = new QueryTemplate(template);
		query.replaceRaw(":stato", "stato");
		query.replace(":stati", codici);
		query.replace(":regime:", funzionalita.getRegimeRFO2GBanned());
		return getPdos(query, true, false);
	}

	/**
	 * RFO export query: azienda, export flag, date range on mpe.data and pod markers are filled in
	 * turn, and the integer stato is expanded by getStati.
	 */
	@Override
	public List<Pdo> getRfoXml(String azienda, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine,
			String codicePod) {
		String template = replaceAziendaClause(this.queryRfoXml, azienda);
		template = replaceExportClause(template, statoEsportazione);
		String clause = "to_char(mpe.data,'yyyymmdd') <= :data_fine: AND to_char(mpe.data,'yyyymmdd') >= :data_inizio: AND";
		template = replaceDateClause(template, clause);
		template = replacePodClause(template, codicePod);
		Iterable<Integer> stati = getStati(stato);
		return getRfoXml(stati, dataInizio, dataFine, template);
	}

	/**
	 * :flussi: is always RFO here, whatever the caller passes elsewhere.
	 */
	private List<Pdo> getRfoXml(Iterable<Integer> stati, Date dataInizio,
			Date dataFine, String template) {
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":stati", stati);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		query.replace(":flussi:", "RFO");
		return getPdos(query, true, false);
	}

	/**
	 * Non-hourly export query for one flow. The pod clause uses the partition prefix only when
	 * codicePod is empty. stato 0 means every state.
	 */
	@Override
	public List<Mno> getPnoPeriodoXml(String azienda, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine,
			TipoFlusso flusso, String codicePod, Partition partition) {
		Iterable<String> flussi = Arrays.asList(flusso.name());
		String template = replaceAziendaClause(this.queryPnoPeriodoXml, azienda);
		template = replaceExportClause(template, statoEsportazione);
		template = replacePodClause(template, codicePod, partition);
		String dateClause = "to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND";
		template = replaceDateClause(template, dateClause);
		Iterable<Integer> stati = getStati(stato);
		RecordCreator<Mno> creator = new MnoCreator(false);
		return getPnoXml(template, stati, dataInizio, dataFine, flussi, creator);
	}

	/**
	 * Same steps as getPnoPeriodoXml with the flow given as the last argument.
	 */
	@Override
	public List<Mno> getPno2GPeriodoXml(String azienda, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine,
			String codicePod, Partition partition, TipoFlusso tipoFlusso) {
		Iterable<String> flussi = Arrays.asList(tipoFlusso.name());
		String template = replaceAziendaClause(this.queryPnoPeriodoXml, azienda);
		template = replaceExportClause(template, statoEsportazione);
		template = replacePodClause(template, codicePod, partition);
		String dateClause = "to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND";
		template = replaceDateClause(template, dateClause);
		Iterable<Integer> stati = getStati(stato);
		RecordCreator<Mno> creator = new MnoCreator(false);
		return getPnoXml(template, stati, dataInizio, dataFine, flussi, creator);
	}

	/**
	 * Monthly lookup for one pod. getPnosMese binds the month as yyyy-MM and the state codes.
	 */
	@Override
	public List<Mno> getPnoPeriodo(int anno, Month mese, String pod,
			Iterable<StatoMisure> stati) {
		String template = replacePodClause(this.queryPnoPeriodoMese, pod);
		return getPnosMese(anno, mese, template, stati);
	}

	/**
	 * Same as the single-pod version, with the pod clause built from a list.
	 */
	@Override
	public List<Mno> getPnoPeriodo(int anno, Month mese, List<String> pods,
			Iterable<StatoMisure> stati) {
		String template = replacePodClause(this.queryPnoPeriodoMese, pods);
		return getPnosMese(anno, mese, template, stati);
	}
	
	/**
	 * Binds the pod code to :codicepod and the start date with DATE_FORMAT_MISURE. Rows are mapped
	 * by MnoCreator(true).
	 */
	@Override
	public List<Mno> getPnoElaborati(String codicePod, Date startDate) {
		QueryTemplate query = new QueryTemplate(this.queryPnoElaborati);
		query.replace(":codicepod", codicePod);
		query.replace(":data:", startDate, DATE_FORMAT_MISURE);
		RecordCreator<Mno> creator = new MnoCreator(true);
		return getRecords(query, creator);
	}

	/**
	 * Hourly counterpart of getPnoElaborati. Its rows pass through filter, which keeps one record
	 * per run of equal measure dates.
	 */
	@Override
	public List<Mno> getPdo2GRElaborati(String codicePod, Date startDate) {
		QueryTemplate query = new QueryTemplate(this.queryPdo2GRElaborati);
		query.replace(":codicepod", codicePod);
		query.replace(":data:", startDate, DATE_FORMAT_MISURE);
		RecordCreator<Mno> creator = new Pdo2GCreator(true);
		List<Mno> mnos = getRecords(query, creator);
		return filter(mnos);
	}

	/**
	 * Collapses consecutive records with the same data_misura and keeps the last one of each run.
	 * Only adjacent duplicates merge, so the result depends on the query returning equal dates
	 * next to each other. For example, dates D1, D1, D2 give the second D1 followed by D2. Every
	 * record needs a non-null measure date, because equals is called on it.
	 */
	private static List<Mno> filter(List<Mno> mnos) {
		List<Mno> filtered = new ArrayList<Mno>();
		Date prevDate = null;
		for (Mno mno : mnos) {
			Date dataMisura = mno.getDataMisura();
			// prevDate starts as null and equals(null) is false, so the first record is always
			// appended.
			if (dataMisura.equals(prevDate)) {
				int index = filtered.size() - 1;
				filtered.set(index, mno);
			} else {
				filtered.add(mno);
				prevDate = dataMisura;
			}
		}
		return filtered;
	}

	/**
	 * Single-pod non-hourly export over every state with :flussi bound to StrategyHelper.PNO. The
	 * pod code is bound both through the pod clause and through :codice:.
	 */
	@Override
	public List<Mno> getPnoPodXml(String codicePod, Date dataInizio,
			Date dataFine, String azienda) {
		String template = replaceAziendaClause(queryPnoXmlPod, azienda);
		String clause = "to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND";
		template = replaceDateClause(template, clause);
		template = replacePodClause(template, codicePod);
		Iterable<Integer> stati = getStati(0);
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":stati", stati);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		query.replace(":codice:", codicePod);
		query.replace(":flussi", StrategyHelper.PNO);
		RecordCreator<Mno> creator = new MnoCreator(false);
		return getRecords(query, creator);
	}
	
	
	/**
	 * Identical to getPnoPodXml except that :flussi receives StrategyHelper.PNO2G.
	 */
	@Override
	public List<Mno> getPno2GPodXml(String codicePod, Date dataInizio,
			Date dataFine, String azienda) {
		String template = replaceAziendaClause(queryPnoXmlPod, azienda);
		String clause = "to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND";
		template = replaceDateClause(template, clause);
		template = replacePodClause(template, codicePod);
		Iterable<Integer> stati = getStati(0);
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":stati", stati);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		query.replace(":codice:", codicePod);
		query.replace(":flussi", StrategyHelper.PNO2G);
		RecordCreator<Mno> creator = new MnoCreator(false);
		return getRecords(query, creator);
	}

	/**
	 * The pod code reaches this template only through the :codice: placeholder. The states are all
	 * those of StrategyHelper.STATI_ALL.
	 */
	@Override
	public List<Mno> getRnosPodXml(String codicePod, Date dataInizio,
			Date dataFine, String azienda) {
		String template = replaceAziendaClause(queryRnoXmlPod, azienda);
		String clause = "to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND";
		template = replaceDateClause(template, clause);
		Iterable<Integer> stati = getStati(0);
		QueryTemplate query = new QueryTemplate(template);
		
		query.replace(":stati", stati);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		query.replace(":codice:", codicePod);
		RecordCreator<Mno> creator = new MnoCreator(false);
		return getRecords(query, creator);
	}

	/**
	 * All states are selected through replaceStati(query, 0). The pod is bound both via pod-clause
	 * and :codice:.
	 */
	@Override
	public List<Mno> getRnvPod(String codicePod, Date dataInizio, Date dataFine,
			String azienda) {
		String template = replaceAziendaClause(queryRnvXmlPod, azienda);	
		String clause = "to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND";
		template = replaceDateClause(template, clause);
		template = replacePodClause(template, codicePod);
		QueryTemplate query = new QueryTemplate(template);
		replaceStati(query, 0);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		query.replace(":codice:", codicePod);
		RecordCreator<Mno> creator = new MnoCreator(false);
		return getRecords(query, creator);
	}

	/**
	 * The date range is applied to mpe.data, the day of the joined detail rows, and grouped Pdo
	 * objects are returned through getPdos.
	 */
	@Override
	public List<Pdo> getRfosPod(String codicePod, Date dataInizio, Date dataFine, String azienda,
			TalkManager talkManager) {
		String template = replaceAziendaClause(queryRfoXmlPod, azienda);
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

	/**
	 * Lists the yyyy-mm months that have non-hourly rows whose cdaziend is null, a single space or
	 * empty, and whose stato is 4, 5, 6 or 7. CalendarCreator parses each month string with
	 * DATE_MONTH_FORMAT.
	 */
	@Override
	public List<PelvadexCalendar> getMnoMonths() {
		QueryTemplate query = new QueryTemplate("SELECT to_char(data_misura, 'yyyy-mm') as month"
				+ " FROM misure_pod_non_orari" + " WHERE (cdaziend is null or cdaziend = ' ' or cdaziend = '') AND"
				+ "\tstato in (4, 5, 6, 7)" + " GROUP BY to_char(data_misura, 'yyyy-mm')");
		RecordCreator<PelvadexCalendar> creator = new CalendarCreator("month",
				JdbcMisureDao.DATE_MONTH_FORMAT);
		return getRecords(query, creator);
	}

	/**
	 * Hourly rows carry anno and mese columns, so months are grouped on those. CalendarCreator
	 * builds each calendar from the two fields instead of parsing text.
	 */
	@Override
	public List<PelvadexCalendar> getPdoMonths() {
		QueryTemplate query = new QueryTemplate("SELECT anno, mese" + " FROM misure_pod_orari"
				+ " WHERE (cdaziend is null or cdaziend = ' ' or cdaziend = '') AND"
				+ "\tstato in (4, 5, 6, 7)" + " GROUP BY anno, mese");
		RecordCreator<PelvadexCalendar> creator = new CalendarCreator("anno", "mese");
		return getRecords(query, creator);
	}

	/**
	 * Same month listing over data_inizio of sw_dati_funz_pod_non_orari.
	 */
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

	/**
	 * Same month listing over data_inizio of sw_dati_funz_pod_orari.
	 */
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

	/**
	 * Prefix counts for hourly rows without an azienda in the given month. currPrefix is written
	 * into the SQL as a quoted literal with single quotes doubled, so O'X becomes 'O''X'. There is
	 * no ORDER BY, so row order is left to the database.
	 */
	@Override
	public List<Partition> getPdoPrefixes(PelvadexCalendar month, String currPrefix,
			int prefixLength) {
		int currPrefixLength = currPrefix.length();
		String currPrefixClause = currPrefix.isEmpty() ? "" : new StringBuilder(
				" substr(pod_id, 1, ").append(currPrefixLength)
						.append(") = '")
						.append(currPrefix.replace("'", "''")).append("' AND").toString();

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

	/**
	 * Non-hourly variant. The month is matched as to_char(data_misura, 'yyyy-mm') against :date:
	 * formatted with DATE_MONTH_FORMAT, since this table has no anno or mese column.
	 */
	@Override
	public List<Partition> getMnoPrefixes(PelvadexCalendar month, String currPrefix,
			int prefixLength) {
		int currPrefixLength = currPrefix.length();
		String currPrefixClause = currPrefix.isEmpty() ? "" : new StringBuilder(
				" substr(pod_id, 1, ").append(currPrefixLength)
						.append(") = '")
						.append(currPrefix.replace("'", "''")).append("' AND").toString();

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

	/**
	 * Same prefix counting over data_inizio of sw_dati_funz_pod_non_orari.
	 */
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

	/**
	 * Same prefix counting over data_inizio of sw_dati_funz_pod_orari.
	 */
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

	/**
	 * Returns id, pod and measure date of the month's non-hourly rows that have no azienda,
	 * excluding SNM and SNM2G flows. The LIKE pattern is prefix followed by %, so an empty prefix
	 * matches every pod, and a % or _ inside the prefix also acts as a wildcard.
	 */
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
		query.replace(":pattern:", new StringBuilder().append(prefix).append("%").toString());

		RecordCreator<FlussoReseller> creator = new FlussoResellerCreator();
		return getRecords(query, creator);
	}

	/**
	 * Same selection over sw_dati_funz_pod_non_orari, with data_inizio returned as data and no
	 * flow exclusion.
	 */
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

	/**
	 * Same selection over sw_dati_funz_pod_orari.
	 */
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

	/**
	 * Joins each hourly header with its _ea detail rows, so a header appears once per detail row,
	 * each time with that row's day as data.
	 */
	@Override
	public List<FlussoReseller> getPdoNoReseller(PelvadexCalendar month, String prefix) {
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

	/**
	 * The four record*Reseller methods differ only in the table name handed to recordReseller.
	 */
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
	 * A connection from getConnection is handed to RecordResellerUpdateHandler for the chosen
	 * table. PrebillingExceptionHandler reports failures through talkManager and logger, and the
	 * boolean from executeMultiUpdate is returned unchanged.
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

	/**
	 * Months up to and including the given one that hold 2G non-hourly rows with stato 4 and
	 * cod_errore 111 for the listed pods. The bound is the first day of the month rendered as
	 * yyyy-MM, and the text <= comparison orders correctly because both sides have the same width.
	 * An empty pod list drops the pod filter.
	 */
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
		Date data = CalendarTools.getDate(anno, mese, 1);
		query.replace(":data:", data, DATE_MONTH_FORMAT);

		RecordCreator<PelvadexCalendar> creator = new CalendarCreator("month",
				JdbcMisureDao.DATE_MONTH_FORMAT);
		return getRecords(query, creator);
	}

	/**
	 * Builds " pod_id IN ('a','b') AND" and drops the trailing comma with substring. An empty list
	 * returns an empty string, so the WHERE continues straight into the next condition.
	 * String.valueOf turns a null entry into the text null inside quotes.
	 */
	private static String getPodsCondition(List<String> pods) {
		String podIds = "";
		if (!pods.isEmpty()) {
			for (String pod : pods) {
				// quotes are doubled so that a pod code cannot close the SQL literal
				podIds += "'" + String.valueOf(pod).replace("'", "''") + "',";
			}
			podIds = podIds.substring(0, podIds.length() - 1);
		}
		return podIds.isEmpty() ? "" : new StringBuilder(" pod_id IN (").append(podIds)
				.append(") AND")
				.toString();
	}

	/**
	 * Hourly counterpart of getPnoMonths. It selects months up to the given one with (anno < Y OR
	 * (anno = Y AND mese <= M)), so for Y and M = 3 it keeps every month of earlier years and
	 * months 1 to 3 of Y.
	 */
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

	/**
	 * Prefix counts for the same 2G non-hourly selection as getPnoMonths but for one month only.
	 * The currPrefix literal and the pod-list filter are combined, and rows are ordered by prefix.
	 */
	@Override
	public List<Partition> getMno2GPartitions(List<String> pods, PelvadexCalendar month,
			String currPrefix, int prefixLength) {
		int currPrefixLength = currPrefix.length();
		String currPrefixClause = currPrefix.isEmpty() ? "" : new StringBuilder(
				" substr(pod_id, 1, ").append(currPrefixLength)
						.append(") = '")
						.append(currPrefix.replace("'", "''")).append("' AND").toString();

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

	/**
	 * Hourly variant for PDO2G and RFO2G with the month bound as anno and mese index. There is no
	 * ORDER BY.
	 */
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

	/**
	 * The pod list fills pod-clause while :pattern: further restricts to pods starting with
	 * prefix. The month is bound as yyyy-MM, and rows are classified into a list map.
	 */
	@Override
	public ListMap<String, Mno> getPnoConsolidamento(List<String> pods, PelvadexCalendar month,
			String prefix) {
		ListMapKey<String, Mno> listMap = new DefaultListMapKey<String, Mno>();

		String template = replacePodClause(queryPnoConsolidamento, pods);
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":pattern:", new StringBuilder().append(prefix).append("%").toString());
		Date date = month.getDate();
		query.replace(":data:", date, DATE_MONTH_FORMAT);

		MnoCreator creator = new MnoCreator(true);

		buildClassifier(listMap, query, creator);
		return listMap;
	}

	/**
	 * Hourly variant: the month is bound as anno and mese index, and rows are mapped by
	 * Pdo2GCreator(true).
	 */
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

	/**
	 * Hourly records of one pod dated within scostamento days on either side of data, as bounded
	 * by fillQueryDataScostamento.
	 */
	@Override
	public List<Mno> getPdo2GRSoTardivo(Date data, int scostamento, String codicePod) {
		QueryTemplate query = new QueryTemplate(queryPdo2GRSoTardivo);
		query.replace(":codice_pod:", codicePod);
		fillQueryDataScostamento(query, data, scostamento);
		Pdo2GCreator creator = new Pdo2GCreator(true);
		return getRecords(query, creator);
	}

	/**
	 * Builds a window of scostamento days around data. For example, data on the 10th with
	 * scostamento 3 binds :data_min: to the 7th and :data_max: to the 13th. A negative scostamento
	 * inverts the two bounds.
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
		query.replace(":data_min:", dataMin, DATE_FORMAT_MISURE);
		query.replace(":data_max:", dataMax, DATE_FORMAT_MISURE);
	}

	/**
	 * Non-hourly counterpart of getPdo2GRSoTardivo, mapped by MnoCreator(true).
	 */
	@Override
	public List<Mno> getPnoSoTardivo(Date data, int scostamento, String codicePod) {
		QueryTemplate query = new QueryTemplate(queryPnoSoTardivo);
		query.replace(":codice_pod:", codicePod);
		fillQueryDataScostamento(query, data, scostamento);
		RecordCreator<Mno> creator = new MnoCreator(true);
		return getRecords(query, creator);
	}

	/**
	 * Binds pod, the exact day and the tipiDato list. Shared by the pratica-tardiva and CP1
	 * lookups, which need no window.
	 */
	private static QueryTemplate fillQueryMisuraPraticaTardiva(String codicePod, Date data,
			Iterable<String> tipiDato, String template) {
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":codice_pod:", codicePod);
		query.replace(":data:", data, DATE_FORMAT_MISURE);
		query.replace(":tipi:", tipiDato);
		return query;
	}
	
	/**
	 * Same as fillQueryMisuraPraticaTardiva with a window of scostamento days around data and a
	 * raccolte list. Callers that do not filter on raccolta pass an empty list.
	 */
	private static QueryTemplate fillQueryMisuraPraticaTardivaScostamento(
			String codicePod, Date data, int scostamento, Iterable<String> tipiDato, 
			Iterable<String> raccolte, String template) {
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":codice_pod:", codicePod);
		query.replace(":tipi:", tipiDato);
		query.replace(":raccolte:", raccolte);
		fillQueryDataScostamento(query, data, scostamento);
		return query;
	}
	
	/**
	 * Single non-hourly record for the pod, day and data types. getRecord decides the not-found
	 * handling, with table name and pod as context.
	 */
	@Override
	public Mno getPnoPraticaTardiva(String codicePod, Date data, Iterable<String> tipiDato) throws DataNotFoundException {
		QueryTemplate query =  fillQueryMisuraPraticaTardiva(codicePod, data, tipiDato, queryPnoPraticaTardivaLetture);				
		RecordCreator<Mno> creator = new MnoCreator(true);
		return getRecord(query, creator, "misure_pod_non_orari", codicePod);
	}
	
	/**
	 * Hourly counterpart, mapped by Pdo2GCreator(true).
	 */
	@Override
	public Mno getPdo2GRPraticaTardiva(String codicePod, Date data, Iterable<String> tipiDato) throws DataNotFoundException {
		QueryTemplate query =  fillQueryMisuraPraticaTardiva(codicePod, data, tipiDato, queryPdo2GRPraticaTardivaLetture);				
		RecordCreator<Mno> creator = new Pdo2GCreator(true);
		return getRecord(query, creator, "misure_pod_orari", codicePod);
	}
	
	/**
	 * Takes the first of possibly several rows, so the template's ordering decides which record
	 * wins. An empty result raises DataNotFoundException with code -1 instead of going through
	 * getRecord.
	 */
	@Override
	public Mno getPnoLateProcessing(String codicePod, Date data, int scostamento, Iterable<String> tipiDato) throws DataNotFoundException {
		QueryTemplate query =  fillQueryMisuraPraticaTardivaScostamento(codicePod, data, scostamento, tipiDato, new ArrayList<>(), queryPnoLateProcessing);
		RecordCreator<Mno> creator = new MnoCreator(true);
		List<Mno> records = getRecords(query, creator);
		if (records.isEmpty()) {
			throw new DataNotFoundException("misure_pod_non_orari", codicePod, -1);
		}
		return records.get(0);
	}
	
	/**
	 * CP1 variant without a window; getRecord handles a miss.
	 */
	@Override
	public Mno getPnoCP1LateProcessing(String codicePod, Date data, Iterable<String> tipiDato) throws DataNotFoundException {
		QueryTemplate query =  fillQueryMisuraPraticaTardiva(codicePod, data, tipiDato, queryPnoCP1LateProcessing);
		RecordCreator<Mno> creator = new MnoCreator(true);
		return getRecord(query, creator, "misure_pod_non_orari", codicePod);
	}
	
	/**
	 * Window lookup with empty tipi and raccolte lists, left to the VNO template's own conditions.
	 */
	@Deprecated
	@Override
	public Mno getVnoTardiva(String codicePod, Date dataPratica, int scostamento) throws DataNotFoundException {
		QueryTemplate query = fillQueryMisuraPraticaTardivaScostamento(
				codicePod, dataPratica, scostamento, new ArrayList<>(), new ArrayList<>(), queryVnoLateProcessing);
		RecordCreator<Mno> creator = new MnoCreator(true);
		return getRecord(query, creator, "misure_pod_non_orari", codicePod);
	}
	
	/**
	 * Hourly window lookup with Pdo2GCreator(true). getRecord handles a miss.
	 */
	@Override
	public Mno getPdo2GRLateProcessing(String codicePod, Date data, int scostamento, Iterable<String> tipiDato) throws DataNotFoundException {
		QueryTemplate query =  fillQueryMisuraPraticaTardivaScostamento(codicePod, data, scostamento, tipiDato, new ArrayList<>(), queryPdo2GRLateProcessing);
		RecordCreator<Mno> creator = new Pdo2GCreator(true);
		return getRecord(query, creator, "misure_pod_orari", codicePod);
	}

	/**
	 * Hourly CP1 lookup that returns the first row and raises DataNotFoundException with code -1
	 * when there is none.
	 */
	@Override
	public Mno getPdo2GRCP1LateProcessing(String codicePod, Date data, Iterable<String> tipiDato) throws DataNotFoundException {
		QueryTemplate query =  fillQueryMisuraPraticaTardiva(codicePod, data, tipiDato, queryPdo2GRCP1LateProcessing);
		RecordCreator<Mno> creator = new Pdo2GCreator(true);
		List<Mno> items = getRecords(query, creator);
		int size = items.size();
		if (size == 0) {
			throw new DataNotFoundException("misure pod orari", codicePod, -1);
		}
		return items.get(0);
	}
	
	/**
	 * The order argument is pasted as text in place of :order:, and the <tipi-clause> marker is
	 * removed before the window, tipi, raccolte, flows and state codes are bound. The first row in
	 * that ordering is returned. On a miss the key pod|day|+-scostamento identifies the failed
	 * lookup.
	 */
	@Override
	public Mno getMnoPraticaTardiva(String codicePod, Date dataPratica, int scostamento,
			Iterable<String> flussi, Iterable<StatoMisure> stati, 
			Iterable<String> tipiDato, Iterable<String> raccolte, String order) throws DataNotFoundException {
		String template = queryMnoPraticaTardiva.replaceAll(":order:", order).replaceAll(
				"<tipi-clause>", "");
		QueryTemplate query = fillQueryMisuraPraticaTardivaScostamento(
				codicePod, dataPratica, scostamento, tipiDato, raccolte, template);
		query.replace(":flussi:", flussi);
		List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(stati);
		query.replace(":stati:", codici);
		RecordCreator<Mno> creator = new MnoCreator(true);
		List<Mno> mno = getRecords(query, creator);
		if (mno.isEmpty()) {
			String key = new StringBuilder(String.valueOf(codicePod)).append("|").
					append(DATE_FORMAT_MISURE.format(dataPratica)).
					append("|+-").append(scostamento).toString();
			throw new DataNotFoundException("misure_pod_non_orari", key, 0);
		}
		return mno.get(0);
	}
	
	/**
	 * Hourly twin of getMnoPraticaTardiva. The same text replacements and bindings are applied to
	 * its own template, and rows are mapped by Pdo2GCreator(true).
	 */
	@Override
	public Mno getMo2GRPraticaTardiva(String codicePod, Date dataPratica, int scostamento,
			Iterable<String> flussi, Iterable<StatoMisure> stati, 
			Iterable<String> tipiDato, Iterable<String> raccolte, String order) throws DataNotFoundException {
		String template = queryMo2GRPraticaTardiva.replaceAll(":order:", order).replaceAll(
				"<tipi-clause>", "");
		QueryTemplate query = fillQueryMisuraPraticaTardivaScostamento(
				codicePod, dataPratica, scostamento, tipiDato, raccolte, template);
		query.replace(":flussi:", flussi);
		List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(stati);
		query.replace(":stati:", codici);
		RecordCreator<Mno> creator = new Pdo2GCreator(true);
		List<Mno> mno = getRecords(query, creator);
		if (mno.isEmpty()) {
			String key = new StringBuilder(String.valueOf(codicePod)).append("|").
					append(DATE_FORMAT_MISURE.format(dataPratica)).
					append("|+-").append(scostamento).toString();
			throw new DataNotFoundException("misure_pod_non_orari", key, 0);
		}
		return mno.get(0);
	}

	/**
	 * Azienda, export and date markers are filled with empty values, leaving pods and state codes
	 * as the real filters. raccolte defaults to the fixed set from replaceRaccolte, and rows are
	 * classified into a Misure container named vno.
	 */
	@Override
	public Misure<Mno> getVnos(List<String> pods, Iterable<StatoMisure> stati) {
		String template = replaceAziendaClause(queryVno, "");
		template = replaceExportClause(template, "");
		template = replaceDateClause(template, "");
		template = replacePodClause(template, pods);
		QueryTemplate query = new QueryTemplate(template);
		List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(stati);
		query.replace(":stati", codici);
		replaceRaccolte(query, "");
		RecordCreator<Mno> creator = new MnoCreator(true);
		Misure<Mno> misure = new Misure<Mno>("vno");
		buildClassifier(misure, query, creator);
		return misure;
	}
	
	/**
	 * Pod list and state codes only; rows are classified into a Misure container named pdo2grv
	 * with Pdo2GCreator(true).
	 */
	@Override
	public Misure<Mno> getPdo2GRV(List<String> pods, Iterable<StatoMisure> stati) {
		String template = replacePodClause(queryPdo2GRV, pods);
		QueryTemplate query = new QueryTemplate(template);
		List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(stati);
		query.replace(":stati", codici);
		RecordCreator<Mno> creator = new Pdo2GCreator(true);
		Misure<Mno> misure = new Misure<Mno>("pdo2grv");
		buildClassifier(misure, query, creator);
		return misure;
	}

	/**
	 * Non-hourly export for a single flow bound to :flusso:, with the raccolta marker filled from
	 * raccolta and stato expanded by getStati.
	 */
	@Override
	public List<Mno> getMnoXml(String azienda, String raccolta, int stato, String statoEsportazione, 
			Date dataInizio, Date dataFine, TipoFlusso tipo, String codicePod) {
		String template = replaceAziendaClause(queryMnoXml, azienda);
		template = replaceExportClause(template, statoEsportazione);
		template = replaceDateClause(template, 
				"to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND");
		template = replacePodClause(template, codicePod);
		template = replaceRaccoltaClause(template, raccolta);
		QueryTemplate query = new QueryTemplate(template);
		replaceStati(query, stato);
		query.replace(":flusso:", tipo.name());
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		RecordCreator<Mno> creator = new MnoCreator(false);
		return getRecords(query, creator);
	}

	/**
	 * Single-pod VNO export over every state, with the date range on data_misura.
	 */
	@Override
	public List<Mno> getVnosPodXml(String codicePod, Date dataInizio, Date dataFine, String azienda) {
		String template = replaceAziendaClause(queryVnoXmlPod, azienda);
		template = replaceDateClause(template, 
				"to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND");
		template = replacePodClause(template, codicePod);
		QueryTemplate query = new QueryTemplate(template);
		replaceStati(query, 0);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		RecordCreator<Mno> creator = new MnoCreator(false);
		return getRecords(query, creator);
	}

	/**
	 * All rows of the activation practice code bound to :codpratatt.
	 */
	@Override
	public List<Mno> getVnos(String codPratAtt) {
		QueryTemplate query = new QueryTemplate(this.queryVnoPratica);
		query.replace(":codpratatt", codPratAtt);
		RecordCreator<Mno> creator = new MnoCreator(true);
		return getRecords(query, creator);
	}

	/**
	 * Technical monthly lookup for a pod list through getPnosMese.
	 */
	@Override
	public List<Mno> getPnoTecniche(int anno, Month mese, List<String> pods,
			Iterable<StatoMisure> stati) {
		String template = replacePodClause(queryPnoTecnicheMese, pods);
		return getPnosMese(anno, mese, template, stati);
	}

	/**
	 * :after_date is one month after the calendar built from anno and mese, formatted as a day
	 * with DATE_FORMAT_MISURE.
	 */
	@Override
	public List<Mno> getPnoSospette(int anno, Month mese, List<String> pods) {
		String template = replacePodClause(queryPnoSospette, pods);
		QueryTemplate query = new QueryTemplate(template);
		PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
		calendar.addMesi(1);
		Date after = calendar.getDate();
		query.replace(":after_date", after, DATE_FORMAT_MISURE);
		RecordCreator<Mno> creator = new MnoCreator(true);
		return getRecords(query, creator);
	}

	/**
	 * Binds states, flows and the yyyyMMdd range common to the non-hourly export queries, then
	 * maps rows with the given creator.
	 */
	private <T> List<T> getPnoXml(String queryTemplate, Iterable<Integer> stati,
			Date dataInizio, Date dataFine, Iterable<String> flussi, RecordCreator<T> creator) {
		QueryTemplate query = new QueryTemplate(queryTemplate);
		query.replace(":stati", stati);
		query.replace(":flussi", flussi);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		return getRecords(query, creator);
	}

	/**
	 * The month is bound to :data: as yyyy-MM text and the state codes to :stati.
	 */
	private List<Mno> getPnosMese(int anno, Month mese, String queryTemplate, 
			Iterable<StatoMisure> stati) {
		QueryTemplate query = new QueryTemplate(queryTemplate);
		PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
		Date data = calendar.getDate();
		query.replace(":data:", data, DATE_MONTH_FORMAT);
		List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(stati);
		query.replace(":stati", codici);
		RecordCreator<Mno> creator = new MnoCreator(true);
		return getRecords(query, creator);
	}

	/**
	 * Azienda, export and date markers are emptied, raccolte defaults to the fixed set, and
	 * :flussi is StrategyHelper.SNM_ALL.
	 */
	@Override
	public List<Mno> getSnm(List<String> pods, Iterable<StatoMisure> stati) {
		String template = replaceAziendaClause(querySnm, "");
		template = replaceExportClause(template, "");
		template = replaceDateClause(template, "");
		template = replacePodClause(template, pods);
		QueryTemplate query = new QueryTemplate(template);
		List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(stati);
		query.replace(":stati", codici);
		replaceRaccolte(query, "");
		query.replace(":flussi", StrategyHelper.SNM_ALL);
		RecordCreator<Mno> creator = new MnoCreator(true);
		return getRecords(query, creator);
	}

	/**
	 * Export variant on the same template: the raccolta list comes from replaceRaccolte and the
	 * flow list holds only the given flow's name.
	 */
	@Override
	public List<Mno> getSnmXml(String azienda, String raccolta, int stato, String statoEsportazione,
			Date dataInizio, Date dataFine, TipoFlusso flusso, String codicePod) {
		String template = replaceAziendaClause(querySnm, azienda);
		template = replaceExportClause(template, statoEsportazione);
		template = replaceDateClause(template, 
				"to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND");
		template = replacePodClause(template, codicePod);
		QueryTemplate query = new QueryTemplate(template);
		Iterable<String> flussi = Arrays.asList(flusso.name());
		replaceStati(query, stato);
		replaceRaccolte(query, raccolta);
		query.replace(":flussi", flussi);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		RecordCreator<Mno> creator = new MnoCreator(false);
		return getRecords(query, creator);
	}

	/**
	 * Delegates with the SNM flow.
	 */
	@Override
	public List<Mno> getSnmPod(String codicePod, String azienda, Date dataInizio, Date dataFine) {
		TipoFlusso flusso = TipoFlusso.SNM;
		return getSnmXmlPod(codicePod, azienda, dataInizio, dataFine, flusso);
	}

	/**
	 * Delegates with the SNM2G flow.
	 */
	@Override
	public List<Mno> getSnm2GPod(String codicePod, String azienda, Date dataInizio, Date dataFine) {
		TipoFlusso flusso = TipoFlusso.SNM2G;
		return getSnmXmlPod(codicePod, azienda, dataInizio, dataFine, flusso);
	}

	/**
	 * Per-pod SNM export over every state, with the pod bound through pod-clause.
	 */
	private List<Mno> getSnmXmlPod(String codicePod, String azienda, Date dataInizio, Date dataFine,
			TipoFlusso flusso) {
		String template = replaceAziendaClause(querySnmXmlPod, azienda);
		template = replaceDateClause(template, 
				"to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND");
		template = replacePodClause(template, codicePod);
		QueryTemplate query = new QueryTemplate(template);
		Iterable<String> flussi = Arrays.asList(flusso.name());
		replaceStati(query, 0);
		query.replace(":flussi", flussi);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		RecordCreator<Mno> creator = new MnoCreator(false);
		return getRecords(query, creator);
	}

	/**
	 * Only the azienda and pod markers carry filters; export and date markers are emptied. getSmis
	 * then classifies the rows by key.
	 */
	@Override
	public ListMapKey<String, Mno> getSmis(String reseller, String pod,
			Iterable<StatoMisure> stati) {
		String template = replaceAziendaClause(querySmis, reseller);
		template = replaceExportClause(template, "");
		template = replaceDateClause(template, "");
		template = replacePodClause(template, pod);
		List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(stati);
		return getSmis(codici, template);
	}

	/**
	 * List version of the single-pod getSmis.
	 */
	@Override
	public ListMapKey<String, Mno> getSmis(String reseller, List<String> pods,
			Iterable<StatoMisure> stati) {
		String template = replaceAziendaClause(querySmis, reseller);
		template = replaceExportClause(template, "");
		template = replaceDateClause(template, "");
		template = replacePodClause(template, pods);
		List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(stati);
		return getSmis(codici, template);
	}

	/**
	 * The azienda filter comes from replaceAziendaXmlClause, where null means no filter and a
	 * blank value means rows with any non-empty company.
	 */
	@Override
	public ListMapKey<String, Mno> getSmisXml(String azienda, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine, String codicePod) {
		String template = replaceAziendaXmlClause(querySmis, azienda);
		template = replaceExportClause(template, statoEsportazione);
		// also takes the monthly reading ('M') dated the day after the period end
		template = replaceDateClause(template, 
				"((to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio:)" +
						" OR (to_char(data_misura,'yyyymmdd') = :data_extra: AND raccolta=\'M\')) AND");
		template = replacePodClause(template, codicePod);
		Iterable<Integer> stati = getStati(stato);
		QueryTemplate query = new QueryTemplate(template);
		// data_extra is dataFine plus one day, in yyyyMMdd like the other bounds. For example,
		// dataFine on the 30th binds the 31st, picking up a monthly reading taken on that day.
		PelvadexCalendar calendar = new PelvadexCalendar(dataFine);
		calendar.addGiorni(1);
		Date dataExtra = calendar.getDate();
		query.replace(":stati", stati);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		query.replace(":data_extra:", dataExtra, DATE_FORMAT_DIESIS);
		RecordCreator<Mno> creator = new MnoCreator(false);
		ListMapKey<String, Mno> smis = new DefaultListMapKey<String, Mno>();
		buildClassifier(smis, query, creator);
		return smis;
	}
	
	/**
	 * Per-pod version of getSmisXml over every state, with no export filter.
	 */
	@Override
	public ListMapKey<String, Mno> getSmisPodXml(String codicePod, Date dataInizio, Date dataFine, String azienda) {
		String template = replaceAziendaXmlClause(querySmis, azienda);
		template = replaceExportClause(template, "");
		template = replaceDateClause(template, 
				"((to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio:)" +
						" OR (to_char(data_misura,'yyyymmdd') = :data_extra: AND raccolta=\'M\')) AND");
		template = replacePodClause(template, codicePod);
		Iterable<Integer> stati = getStati(0);
		QueryTemplate query = new QueryTemplate(template);
		PelvadexCalendar calendar = new PelvadexCalendar(dataFine);
		calendar.addGiorni(1);
		Date dataExtra = calendar.getDate();
		query.replace(":stati", stati);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		query.replace(":data_extra:", dataExtra, DATE_FORMAT_DIESIS);
		RecordCreator<Mno> creator = new MnoCreator(false);
		ListMapKey<String, Mno> smis = new DefaultListMapKey<String, Mno>();
		buildClassifier(smis, query, creator);
		return smis;
	}

	/**
	 * Binds state codes and lets buildClassifier group MnoCreator(true) rows into a fresh list
	 * map.
	 */
	private ListMapKey<String, Mno> getSmis(Iterable<Integer> stati, String template) {
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":stati", stati);
		RecordCreator<Mno> creator = new MnoCreator(true);
		ListMapKey<String, Mno> smis = new DefaultListMapKey<String, Mno>();
		buildClassifier(smis, query, creator);
		return smis;
	}
	
	/**
	 * Wraps the single pod in a list and reuses the list version.
	 */
	@Override
	public List<Snf> getSnfs(String pod, Iterable<StatoMisure> stati) {
		List<String> pods = Arrays.asList(pod);
		return getSnfs(pods, stati);
	}
	
	/**
	 * The date clause is emptied and getSnf receives null for the date.
	 */
	@Override
	public List<Snf> getSnfs(List<String> pods, Iterable<StatoMisure> stati) {
		String template = replaceAziendaClause(querySnf, "");
		template = replaceExportClause(template, "");
		template = replaceDateClause(template, "");
		template = replacePodClause(template, pods);
		return getSnf(null, BasicDaoHelper.buildCodiciStatoMisure(stati), template);
	}

    /**
     * Export query for one functional-data flow. The flow name is bound to :codice_flusso: and the
     * date range is applied on data_inizio.
     */
    @Override
    public  List<Snf> getSnfXml(TipoFlusso tipoFlusso, String azienda, int stato, String statoEsportazione,Date dataInizio,Date dataFine,String codicePod) {
        String template = replaceAziendaClause(querySnfXml, azienda);
        template = replaceExportClause(template, statoEsportazione);
        template = replaceDateClause(template,"to_char(data_inizio,'yyyymmdd') <= :data_fine: AND to_char(data_inizio,'yyyymmdd') >= :data_inizio: AND");
        template = replacePodClause(template, codicePod);
        Iterable<Integer> stati = getStati(stato);
        QueryTemplate query = new QueryTemplate(template);
        query.replace(":codice_flusso:", tipoFlusso.name());
        query.replace(":stati", stati);
        query.replace(":data_inizio:", dataInizio,DATE_FORMAT_DIESIS);
        query.replace(":data_fine:", dataFine,DATE_FORMAT_DIESIS);
        RecordCreator<Snf> creator = new SnfCreator();
        return getRecords(query, creator);
    }

    /**
     * Delegates to getSnfXmlPod with the F2G flow.
     */
    @Override
    public List<Snf> getF2gPod(String codicePod,Date dataInizio,Date dataFine,String azienda) {
    	TipoFlusso flusso = TipoFlusso.F2G;
        return getSnfXmlPod(codicePod,dataInizio,dataFine,azienda,flusso);
    }
    
    /**
     * Delegates to getSnfXmlPod with the SNF flow.
     */
    @Override
    public List<Snf> getSnfPod(String codicePod,Date dataInizio,Date dataFine,String azienda) {
    	TipoFlusso flusso = TipoFlusso.SNF;
        return getSnfXmlPod(codicePod,dataInizio,dataFine,azienda,flusso);
    }
    
    /**
     * Per-pod variant over every state, with the export marker emptied.
     */
    private List<Snf> getSnfXmlPod(String codicePod,Date dataInizio,Date dataFine,String azienda, TipoFlusso flusso) {
        String template = replaceAziendaClause(querySnfXml, azienda);
        template = replaceDateClause(template, "to_char(data_inizio,'yyyymmdd') <= :data_fine: AND to_char(data_inizio,'yyyymmdd') >= :data_inizio: AND");
        template = replaceExportClause(template, "");
        template = replacePodClause(template, codicePod);
        Iterable<Integer> stati = getStati(0);
        QueryTemplate query = new QueryTemplate(template);
        query.replace(":stati", stati);
        query.replace(":codice_flusso:", flusso.name());
        query.replace(":data_inizio:", dataInizio,DATE_FORMAT_DIESIS);
        query.replace(":data_fine:", dataFine,DATE_FORMAT_DIESIS);
        RecordCreator<Snf> creator = new SnfCreator();
        return getRecords(query, creator);
    }
    
    /**
     * Binds the day with DATE_FORMAT_MISURE and the state codes, then maps rows with SnfCreator.
     */
    private List<Snf> getSnf(Date data, Iterable<Integer> stati,
            String template) {
        QueryTemplate query = new QueryTemplate(template);
        query.replace(":data:", data, DATE_FORMAT_MISURE);
        query.replace(":stati", stati);
        RecordCreator<Snf> creator = new SnfCreator();
        return getRecords(query, creator);
    }
  
    /**
     * Pod list and state codes only; the other markers are emptied.
     */
    @Override
    public  List<Sof> getSofs(List<String> pods,Iterable<StatoMisure> stati) {
        String template = replaceAziendaClause(querySof, "");
        template = replaceExportClause(template, "");
        template = replaceDateClause(template, "");
        template = replacePodClause(template, pods);
        List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(stati);
        return getSofs(codici, template);
    }

    /**
     * Export variant over data_inizio, with states expanded by getStati.
     */
    @Override
    public List<Sof> getSofXml(String azienda,int stato, String statoEsportazione,Date dataInizio,Date dataFine,String codicePod) {
        String template = replaceAziendaClause(querySof, azienda);
        template = replaceExportClause(template, statoEsportazione);
        template = replaceDateClause(template, "to_char(data_inizio,'yyyymmdd') <= :data_fine: AND to_char(data_inizio,'yyyymmdd') >= :data_inizio: AND");
        template = replacePodClause(template, codicePod);
        Iterable<Integer> stati = getStati(stato);
        return getSofsXml(stati, dataInizio, dataFine,template);
    }
    
   /**
    * Per-pod variant over every state with no export filter.
    */
   @Override
   public List<Sof> getSofPod(String codicePod,String azienda,Date dataInizio,Date dataFine) {
        String template = replaceAziendaClause(querySof, azienda);
        template = replaceExportClause(template, "");
        template = replaceDateClause(template, "to_char(data_inizio,'yyyymmdd') <= :data_fine: AND to_char(data_inizio,'yyyymmdd') >= :data_inizio: AND");
        template = replacePodClause(template, codicePod);
        Iterable<Integer> stati = getStati(0);
        return getSofsXml(stati,dataInizio, dataFine, template);
    }
   
    /**
     * Binds states and the yyyyMMdd range for the sof export queries.
     */
    private List<Sof> getSofsXml(Iterable<Integer> stati,Date dataInizio,Date dataFine,String template) {
        QueryTemplate query = new QueryTemplate(template);
        query.replace(":stati", stati);
        query.replace(":data_inizio:", dataInizio,DATE_FORMAT_DIESIS);
        query.replace(":data_fine:", dataFine,DATE_FORMAT_DIESIS);
        RecordCreator<Sof> creator = new SofCreator();
        return getRecords(query, creator);
    } 
    /**
     * Binds only the state codes.
     */
    private List<Sof> getSofs(Iterable<Integer> stati, String template) {
        QueryTemplate query = new QueryTemplate(template);
        query.replace(":stati", stati);
        RecordCreator<Sof> creator = new SofCreator();
        return getRecords(query, creator);
    }

    /**
     * Fills azienda, export, pod and data_misura range markers, then binds the flow name to
     * :codice_flusso:.
     */
    @Override
    public List<Mno> getRnoXml(TipoFlusso flusso,String azienda, int stato, String statoEsportazione,Date dataInizio,Date dataFine,String codicePod) {
        String template = replaceAziendaClause(queryRnoXml, azienda);
        template = replaceExportClause(template, statoEsportazione);
        template = replacePodClause(template, codicePod);
        template = replaceDateClause(template, "to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND");
        Iterable<Integer> stati = getStati(stato);
        return getRnosXml(flusso,stati,dataInizio,dataFine,template);
    }
    
    private List<Mno> getRnosXml(TipoFlusso flusso,Iterable<Integer> stati,Date dataInizio,Date dataFine, String template) {
        QueryTemplate query = new QueryTemplate(template);
        query.replace(":stati", stati);
        query.replace(":data_inizio:", dataInizio,DATE_FORMAT_DIESIS);
        query.replace(":data_fine:", dataFine,DATE_FORMAT_DIESIS);
        query.replace(":codice_flusso:", flusso.name());
        RecordCreator<Mno> creator = new MnoCreator(false);
        return getRecords(query, creator);
    }
    
    /**
     * A '*' azienda becomes an empty value before the clause is built on cdanagra, so azienda must
     * not be null. :giada-db: is replaced with configuration.getGiadaDbUser(), and states are
     * StrategyHelper.STATI.
     */
    @Override
    public List<Rno> getRno(String azienda,List<String> pods) {
        String template = replaceAziendaClauseCdAnagra(queryRno, azienda);
        template = replacePodClause(template, pods);
        template = replaceGiadaDbName(template, configuration.getGiadaDbUser());
        List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(StrategyHelper.STATI);
        RecordCreator<Rno> creator = new RnoCreator(true);
        QueryTemplate query = new QueryTemplate(template);
        query.replace(":stati", codici);
        return getRecords(query, creator);
    }

    /**
     * Loads the month's rows with StrategyHelper.STATI and adds them to a SimpleSafeMap named
     * pnos; addAll decides keys and duplicates.
     */
    @Override
    public SafeMap<String, Mno> getPnosRiallineamento(int anno, Month mese) {
        List<Mno> pnos = getPnosMese(anno,mese,queryPnoRiallineamento,StrategyHelper.STATI);
        RecordSafeMap<String,Mno> map = new SimpleSafeMap<String,Mno>("pnos");
        map.addAll(pnos);
        return map;
    }

    /**
     * Each record* write method follows the same steps: take a connection, build the handler for
     * that kind of update, and report failures through talkManager and the logger held by the
     * status object.
     */
    @Override
    public boolean recordStatoSwitch(
            StatoContainer status,
            TalkManager talkManager) {
        Connection connection = getConnection();
        MultiUpdateHandler handler = new RecordStatoSwitchHandler(connection, status);
        Logger logger = status.getLogger();
        MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler(talkManager,logger);
        return executeMultiUpdate(handler, exceptionHandler);
    }

    /**
     * Pod-state updates through RecordStatoPodHandler.
     */
    @Override
    public boolean recordStatoPod(StatoContainer status,
            TalkManager talkManager) {
        Connection connection = getConnection();
        MultiUpdateHandler handler = new RecordStatoPodHandler(connection, status);
        Logger logger = status.getLogger();
        MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler(talkManager,logger);
        return executeMultiUpdate(handler, exceptionHandler);
    }

    /**
     * Reading-state updates through RecordStatoLettureHandler.
     */
    @Override
    public boolean recordStatoLetture(StatoContainer status,
            TalkManager talkManager) {
        Connection connection = getConnection();
        MultiUpdateHandler handler = new RecordStatoLettureHandler(connection, status);
        Logger logger = status.getLogger();
        MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler(talkManager, logger);
        return executeMultiUpdate(handler, exceptionHandler);
    }
    
    /**
     * Unlike the other write methods, this handler also receives configuration.
     */
    @Override
    public boolean recordLetture(ServiceStatus status,
            TalkManager talkManager) {
        Connection connection = getConnection();
        MultiUpdateHandler handler = new RecordLettureHandler(connection,configuration,status);
        Logger logger = status.getLogger();
        MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler(talkManager, logger);
        return executeMultiUpdate(handler, exceptionHandler);
    }
    
    /**
     * Consolidation-state updates through RecordStatoConsolidamentoHandler.
     */
    @Override
    public boolean recordStatoConsolidamento(StatoContainer status,
            TalkManager talkManager) {
        Connection connection = getConnection();
        MultiUpdateHandler handler = new RecordStatoConsolidamentoHandler(connection, status);
        Logger logger = status.getLogger();
        MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler(talkManager, logger);
        return executeMultiUpdate(handler, exceptionHandler);
    }
    
    /**
     * Tariff-state updates through RecordStatoTariffeHandler.
     */
    @Override
    public boolean recordStatoTariffe(ServiceStatus status,TalkManager talkManager){
    	Connection connection = getConnection();
    	MultiUpdateHandler handler= new RecordStatoTariffeHandler(connection, status);
    	Logger logger = status.getLogger();
        MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler (talkManager,logger);
        return executeMultiUpdate(handler, exceptionHandler);
    }
    /**
     * Internal-flow state updates through RecordStatoFlussiInterniHandler.
     */
    @Override
    public boolean recordStatoFlussiInterni(ServiceStatus status,TalkManager talkManager){
    	Connection connection = getConnection();
    	MultiUpdateHandler handler= new RecordStatoFlussiInterniHandler(connection, status);
    	Logger logger = status.getLogger();
        MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler (talkManager,logger);
        return executeMultiUpdate(handler, exceptionHandler);
    }
    
    /**
     * Transfer-state updates through RecordStatoVoltureHandler.
     */
    @Override
    public boolean recordStatoVolture(ServiceStatus status,TalkManager talkManager){
    	 Connection connection = getConnection();
         MultiUpdateHandler handler= new RecordStatoVoltureHandler(connection, status);
         Logger logger = status.getLogger();
         MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler (talkManager,logger);
         return executeMultiUpdate(handler, exceptionHandler);
    }

    /**
     * Measure-state updates through RecordStatoMisureHandler.
     */
    @Override
    public boolean recordStatoMisure(ServiceStatus status,TalkManager talkManager){
    	 Connection connection = getConnection();
         MultiUpdateHandler handler= new RecordStatoMisureHandler(connection, status);
         Logger logger = status.getLogger();
         MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler (talkManager,logger);
         return executeMultiUpdate(handler, exceptionHandler);
    }

    /**
     * Reads the whole prestazioni table ordered by service, prestazione, flow and progressivo, so
     * each key's list keeps that order in the SimpleSafeListMap.
     */
    @Override
    public SafeListMap<String, Prestazione> getPrestazioni() {
        QueryTemplate query = new QueryTemplate("SELECT * FROM prestazioni ORDER BY codice_servizio,"
                        + " codice_prestazione, codice_flusso, progressivo");
        RecordCreator<Prestazione> creator = new PrestazioneCreator();
        RecordSafeListMap<String,Prestazione> prestazioni = new SimpleSafeListMap<String,Prestazione>("prestazione");
        buildClassifier(prestazioni, query, creator);
        return prestazioni;
    }

    @Override
    public StatoPod getStatoPod(String servizio, String prestazione, String flusso, String codicePod, Date dataMisura,String stato)
            throws DataNotFoundException {
        // The key joins all arguments with | (dates via Date.toString) and names the record in
        // getRecord's not-found message.
        final String key = servizio+"|"+prestazione+"|"+flusso+"|"+codicePod+"|"+dataMisura+"|"+stato;
        // Exact match on service, prestazione, flow, pod, movement day in yyyyMMdd and stato.
        QueryTemplate query = new QueryTemplate("SELECT * FROM stato_pod"
        		+ " WHERE cdserviz=:servizio"
                + " AND cdunipre=:cdunipre"
                + " AND cdflusso=:cdflusso"
                + " AND pod=:pod"
                + " AND data_movimento=:data_movimento"
                + " AND stato=:stato");
           query.replace(":servizio", servizio);
           query.replace(":cdunipre", prestazione);
           query.replace(":cdflusso", flusso);
           query.replace(":pod", codicePod);
           query.replace(":data_movimento", dataMisura,DATE_FORMAT_DIESIS);
           query.replace(":stato", stato);
           RecordCreator<JdbcStatoPod> creator = new StatoPodCreator();
           return getRecord(query, creator, "statopod.notfound", key);
    }
    
    /**
     * Reads all of the pod's stato_pod rows for the service, newest first. It accepts the newest
     * only if it matches.
     */
    @Override
    public StatoPod getLastStatoPod(String servizio, String codicePod, String flusso, Date dataMisura,String statoRic) throws DataNotFoundException {
        final String key = servizio+"|"+codicePod+"|"+flusso+"|"+dataMisura+"|"+statoRic;
        QueryTemplate query = new QueryTemplate("SELECT * FROM stato_pod"
        		+ " WHERE cdserviz=:servizio"
                + " AND pod=:pod order by data_movimento DESC, nuprogre DESC");
          // the most recent movement of the pod must match the requested flow, date and state
          StatoPod lastStatoPod = getStatoPod(servizio, null, codicePod, key, query);
          // Flow, movement day and statoRic must all be equal. Otherwise the same not-found error
          // as an empty result is raised, so an older matching row is never returned.
          if(lastStatoPod.getCdFlusso().equals(flusso) && lastStatoPod.getDataMovimento().equals(dataMisura) && lastStatoPod.getStatoRic().equals(statoRic)){
        	  return lastStatoPod;
          }else{
        	  throw new DataNotFoundException( "statopod.notfound",key,ErroriElaborazione.MOVIMENTORIFERIMENTO_NOTFOUND.ordinal()) ;
          }
    }

    /**
     * Newest stato_pod row for the pod and gestore practice code that is not one of the ignored
     * prestazioni. The ORDER BY puts the latest movement date and then the highest nuprogre first.
     */
    @Override
    public StatoPod getStatoPod(
    		String servizio, String codicePod, String cpGestore)
            throws DataNotFoundException {
    	String key = servizio+"|"+codicePod+"|"+cpGestore;
    	QueryTemplate query = new QueryTemplate("SELECT * FROM stato_pod"
    			+" WHERE cdunipre not in (:cdunipre:)"
    			+" AND cdserviz=:servizio"
    			+" AND pod=:pod"
    			+" AND CP_GESTORE=:codicepratica order by data_movimento DESC, nuprogre DESC");
    	query.replace(":cdunipre:", prestazioniIgnorate);
    	return getStatoPod(servizio, cpGestore, codicePod, key, query);
    }
    
    /**
     * The key uses flussi[0], so flussi must hold at least one element. The lookup takes the
     * highest nuprogre among the pod's rows with those flows on that movement day.
     */
    @Override
    public StatoPod getStatoPodFlusso(
    		String servizio, String[] flussi,String codicePod,Date dataMovimento)throws DataNotFoundException {
    	String key = servizio+"|"+flussi[0]+"|"+codicePod+"|"+dataMovimento;
        QueryTemplate query = new QueryTemplate("SELECT * FROM stato_pod"
				+" WHERE cdunipre not in (:cdunipre:)"
				+" AND cdserviz=:servizio"
				+" AND pod=:pod"
				+" AND cdflusso in (:flussi:)"
				+" AND data_movimento=:data_movimento"
				+" ORDER BY nuprogre DESC");
        query.replace(":flussi:", Arrays.asList(flussi));
        query.replace(":data_movimento", dataMovimento,DATE_FORMAT_DIESIS);
        query.replace(":cdunipre:", prestazioniIgnorate);
        return getStatoPod(servizio, null, codicePod, key, query);
    }

    /**
     * Newest row for one prestazione and gestore practice code of the pod.
     */
    @Override
    public StatoPod getStatoPodGestore(
            String servizio,String codicePrestazione, String codicePod, String cpGestore)
            throws DataNotFoundException {
    	final String key = servizio+"|"+codicePrestazione+"|"+codicePod+"|"+cpGestore;
        QueryTemplate query = new QueryTemplate("SELECT * FROM stato_pod"
							                + " WHERE cdserviz=:servizio"
							                + " AND cdunipre=:cdunipre"
							                + " AND pod=:pod"
							                + " AND CP_GESTORE=:codicepratica ORDER BY data_movimento DESC, nuprogre DESC");
           query.replace(":cdunipre", codicePrestazione);
           return getStatoPod(servizio, cpGestore, codicePod, key, query);
    }

    /**
     * Joins map_cputente to translate the caller's cpUtente, stored as cputente_out for the
     * azienda, into the cp_utente value stato_pod holds as cputente_in.
     */
    @Override
    public StatoPod getStatoPodUtente(String servizio, String codicePrestazione
    		, String azienda, String codicePod, String cpUtente)
            throws DataNotFoundException {
        final String key = servizio+"|" + codicePrestazione+ "|" + codicePod+"|"+cpUtente;
        QueryTemplate query = new QueryTemplate("SELECT * FROM stato_pod, map_cputente"
           		+ " WHERE map_cputente.cdaziend=:azienda:"
                + " AND map_cputente.cputente_out=:codicepratica"
                + " AND stato_pod.cdserviz=:servizio"
                + " AND stato_pod.cdunipre=:cdunipre:"
                + " AND stato_pod.pod=:pod"
                + " AND stato_pod.cp_utente=map_cputente.cputente_in ORDER BY data_movimento DESC, nuprogre DESC");
           query.replace(":cdunipre:", codicePrestazione);
           query.replace(":azienda:", azienda);
           return getStatoPod(servizio, cpUtente, codicePod, key, query);
    }

    // returns the first record of the query, i.e. the most recent one given its ordering
    private StatoPod getStatoPod(String servizio,
            String codicePratica, String codicePod, String key, QueryTemplate query
            ) throws DataNotFoundException {
           // Every caller's query orders rows newest first, so records.get(0) is the newest match.
           query.replace(":servizio", servizio);
           query.replace(":pod", codicePod);
           query.replace(":codicepratica", codicePratica);
           RecordCreator<JdbcStatoPod> creator = new StatoPodCreator();
           List<JdbcStatoPod> records = getRecords(query, creator);
           if (records.isEmpty()) {
        	  throw new DataNotFoundException( "statopod.notfound",key,ErroriElaborazione.MOVIMENTORIFERIMENTO_NOTFOUND.ordinal()) ;
           } else {
               return records.get(0);
           }
    }

    /**
     * Picks the newest row effective at the date: stato_ric E, data_attivazione on or before the
     * day, FLANNRIC not 1 and no ignored prestazione. Rows are ordered by activation, movement and
     * nuprogre, all descending.
     */
    @Override
    public JdbcStatoPod getStatoPod(String servizio, String codicePod,
            Date dataAttivazione) throws DataNotFoundException {
        QueryTemplate query = new QueryTemplate("SELECT * FROM stato_pod WHERE "
                + " cdunipre not in (:cdunipre:)"
                + " AND "
                + " cdserviz=:servizio"
                + " AND "
                + " pod=:pod"
                + " AND "
                + " stato_ric in('E')"
                + " AND "
                + " data_attivazione<=:data:"
                + " AND "
                + " NOT FLANNRIC in (1)"
                + " ORDER BY "
                + " data_attivazione DESC, "
                + " data_movimento DESC, "
                + " nuprogre DESC");
        query.replace(":cdunipre:", prestazioniIgnorate);
        return getStatoPod(servizio, "", codicePod, dataAttivazione, query);
    }

    @Override
    public StatoPod getStatoPodChiusura(String servizio, String codicePrestazione, String codicePod, Date data, StatoPod tecStatoPod) throws DataNotFoundException {
        // Technical data come from tecStatoPod, or from the lookup at data when it is null.
        // Practice codes and the prestazione date come from the stato_pod row of that prestazione
        // activated on the day. WrapStatoPod combines both.
        StatoPod trueTecStatoPod = (tecStatoPod==null) ? getStatoPod(servizio, codicePod, data):tecStatoPod;
        StatoPod praticheStatoPod = getPraticheStatoPod(servizio, codicePrestazione, codicePod, data);
        String cpGestore = praticheStatoPod.getCpGestore();
		String cpUtente = praticheStatoPod.getCpUtente();
		Date dataPrestazione = praticheStatoPod.getDataPrestazione();
		return new WrapStatoPod(trueTecStatoPod,cpGestore,cpUtente,dataPrestazione);
    }

    @Override
    public StatoPod getStatoPodApertura(String servizio, String codicePrestazione, String codicePod,
            Date data, StatoPod tecStatoPod) throws DataNotFoundException {
    	// Copies the technical fields onto the practice row instead of wrapping it, so the
    	// returned object is that row changed in place.
    	StatoPod trueTecStatoPod = (tecStatoPod == null) ? getStatoPod(servizio, codicePod, data) : tecStatoPod;
        JdbcStatoPod statoPod = getPraticheStatoPod(servizio, codicePrestazione, codicePod, data);
        mergeDatiTecnici(statoPod,trueTecStatoPod);
        return statoPod;
    }

	/**
	 * Copies twenty-four technical fields: the NuCifre, ModContatore, FlMis, InMis, NuMatr and
	 * FlAzzCon groups, each for A, R, P and Bio. Any field that should reach getStatoPodApertura's
	 * result has to be copied here.
	 */
	private static void mergeDatiTecnici(JdbcStatoPod statoPod,	StatoPod trueTecStatoPod) {
		statoPod.setNuCifreA(trueTecStatoPod.getNuCifreA());
		statoPod.setNuCifreR(trueTecStatoPod.getNuCifreR());
		statoPod.setNuCifreP(trueTecStatoPod.getNuCifreP());
		statoPod.setNuCifreBio(trueTecStatoPod.getNuCifreBio());
		statoPod.setModContatoreA(trueTecStatoPod.getModContatoreA());
		statoPod.setModContatoreR(trueTecStatoPod.getModContatoreR());
		statoPod.setModContatoreP(trueTecStatoPod.getModContatoreP());
		statoPod.setModContatoreBio(trueTecStatoPod.getModContatoreBio());
		statoPod.setFlMisCon(trueTecStatoPod.getFlmisCon());
		statoPod.setFlMisRea(trueTecStatoPod.getFlmisRea());
		statoPod.setFlMisPot(trueTecStatoPod.getFlmisPot());
		statoPod.setFlMisBio(trueTecStatoPod.isFlMisBio());
		statoPod.setInMisCon(trueTecStatoPod.getInmisCon());
		statoPod.setInMisRea(trueTecStatoPod.getInmisRea());
		statoPod.setInMisPot(trueTecStatoPod.getInmisPot());
		statoPod.setInMisBio(trueTecStatoPod.getInMisBio());
		statoPod.setNuMatrA(trueTecStatoPod.getNuMatrA());
		statoPod.setNuMatrR(trueTecStatoPod.getNuMatrR());
		statoPod.setNuMatrP(trueTecStatoPod.getNuMatrP());
		statoPod.setNuMatrBio(trueTecStatoPod.getNuMatricBio());
		statoPod.setFlAzzConA(trueTecStatoPod.isFlazzconA());
		statoPod.setFlAzzConR(trueTecStatoPod.isFlazzconR());
		statoPod.setFlAzzConP(trueTecStatoPod.isFlazzconP());
		statoPod.setFlAzzConBio(trueTecStatoPod.isFlAzzConBio());
	}
		
	/**
	 * Matches data_attivazione equal to the day and takes the highest nuprogre.
	 */
	private JdbcStatoPod getPraticheStatoPod(String servizio, String codicePrestazione, String codicePod, Date data)
			throws DataNotFoundException {
		QueryTemplate query = new QueryTemplate("SELECT * FROM stato_pod WHERE  cdserviz = :servizio AND  pod = :pod AND  cdunipre = :prestazione AND  data_attivazione = :data: ORDER BY nuprogre DESC");
		return getStatoPod(servizio, codicePrestazione, codicePod, data, query);
	}


	/**
	 * The not-found key formats data with CommonHelper.getDataFormat(), while the query itself
	 * uses yyyyMMdd.
	 */
	private JdbcStatoPod getStatoPod(String servizio, String codicePrestazione, String codicePod, Date data,
			QueryTemplate query) throws DataNotFoundException {
		query.replace(":servizio", servizio);
		query.replace(":prestazione", codicePrestazione);
		query.replace(":pod", codicePod);
		query.replace(":data:", data, DATE_FORMAT_DIESIS);
		RecordCreator<JdbcStatoPod> creator = new StatoPodCreator();
		List<JdbcStatoPod> records = getRecords(query, creator);
		if (!records.isEmpty()) {
			JdbcStatoPod statoPod = records.get(0);
			return statoPod;
		} else {
			int errore = ErroriElaborazione.MOVIMENTORIFERIMENTO_NOTFOUND.ordinal();
			throw new DataNotFoundException("statopod.notfound", (servizio + "|" + codicePrestazione + "|" + codicePod
					+ "|" + CommonHelper.getDataFormat().format(data)), errore);
		}
	}

	@Override
	public int getNuprogre(String servizio, String codicePod,
			Date dataMovimento) {
		// The day is preformatted to yyyyMMdd text before binding. getFieldMaxCondition returns
		// the largest nuprogre among stato_pod rows of the pod on that movement day.
		QueryTemplate condition = new QueryTemplate("pod=:pod AND data_movimento=:data:");
		condition.replace(":pod", codicePod);
		condition.replace(":data:", DATE_FORMAT_DIESIS.format(dataMovimento));
		return getFieldMaxCondition("stato_pod", "nuprogre", condition);
	}

	// -----------------------------------------------------------------------------------------------
	// get Misure 2gEa da esportare completamente in xml
	@Override
	public List<Mno2GE> get2geaXml(String azienda, int stato, String statoEsportazione, Date dataInizio, Date dataFine,
			TipoFlusso flusso, String codicePod, Partition partition) {
		// 2G EA export from query2gea. Markers are filled, states come from getStati, and rows are
		// mapped as EA detail with orario false.
		String template = replaceAziendaClause(query2gea, azienda);
		template = replaceExportClause(template, statoEsportazione);
		template = replaceDateClause(template,
				"to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND");
		template = replacePodClause(template, codicePod, partition);
		List<Integer> stati = getStati(stato);
		return getMisure2gEXml(stati, flusso, false, dataInizio, dataFine, template, TipoDettaglioOrario.EA);
	}

	@Override
	@Deprecated
	public List<Mno2GE> getPdo2gREaXml(String azienda, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine,
			TipoFlusso flusso, String pod, Partition partition) {
		// Hourly EA export on the joined mpe.data day, mapped with orario true.
		String template = replaceAziendaClause(querypdo2grea, azienda);
		template = replaceExportClause(template, statoEsportazione);
		template = replaceDateClause(
				template,
				"to_char(mpe.data,'yyyymmdd') <= :data_fine: AND to_char(mpe.data,'yyyymmdd') >= :data_inizio: AND");
		template = replacePodClause(template, pod, partition);
		List<Integer> stati = getStati(stato);
		return getMisure2gEXml(stati, flusso, true, dataInizio, dataFine,
				template, TipoDettaglioOrario.EA);
	}

	@Override
	public List<Mno2GE> getPnoEAXml(String azienda, TipoFlusso tipo,
			String raccolta, int stato, String statoEsportazione,
			Date dataInizio, Date dataFine, String pod, Partition partition) {
		// Delegates with orario false, an empty regime, segnante A and the non-hourly EA template.
		return getMisureEXml(azienda, tipo, false, "", raccolta, stato, statoEsportazione, dataInizio, dataFine, pod, partition, "A", querypnoea);
	}

	@Override
	public List<Mno2GE> getPnoERXml(String azienda, TipoFlusso tipo,
			String raccolta, int stato, String statoEsportazione,
			Date dataInizio, Date dataFine, String pod, Partition partition) {
		// Same as getPnoEAXml with segnante R and the ER template.
		return getMisureEXml(azienda, tipo, false, "", raccolta, stato, statoEsportazione, dataInizio, dataFine, pod, partition, "R", querypnoer);
	}

	@Override
	public List<Mno2GE> getPdoEAXml(String azienda, TipoFlusso tipo,
			String regime, String raccolta, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine,
			String pod, Partition partition) {
		// Hourly EA export, with the caller's regime bound and orario true.
		return getMisureEXml(azienda, tipo, true, regime, raccolta, stato, statoEsportazione, dataInizio, dataFine, pod, partition, "A", querypdoea);
	}

	@Override
	public List<Mno2GE> getPdoERXml(String azienda, TipoFlusso tipo,
			String regime, String raccolta, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine,
			String pod, Partition partition) {
		// Hourly ER export with segnante R.
		return getMisureEXml(azienda, tipo, true, regime, raccolta, stato, statoEsportazione, dataInizio, dataFine, pod, partition, "R", querypdoer);
	}

	private List<Mno2GE> getMisureEXml(String azienda, TipoFlusso tipo,
			boolean orario, String regime, String raccolta, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine,
			String pod, Partition partition, String tipoSegnante, String query) {
		// Fills azienda, export flag, mpe.data date range, pod or partition and raccolta in that
		// order, then hands the text to the binding overload.
		String template = replaceAziendaClause(query, azienda);
		template = replaceExportClause(template, statoEsportazione);
		template = replaceDateClause(
				template,
				"to_char(mpe.data,'yyyymmdd') <= :data_fine: AND to_char(mpe.data,'yyyymmdd') >= :data_inizio: AND");
		template = replacePodClause(template, pod, partition);
		template = replaceRaccoltaClause(template, raccolta);
		List<Integer> stati = getStati(stato);
		return getMisureEXml(stati, tipo, orario, regime, dataInizio, dataFine, tipoSegnante, template);
	}

	private List<Mno2GE> getMisureEXml(Iterable<Integer> stati, TipoFlusso tipoFlusso, boolean orario,
			String regime, Date dataInizio, Date dataFine, String tipoSegnante, String template) {
		// :regime receives an empty string for non-hourly callers. tipoSegnante and orario
		// configure Mno2GECreator.
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":stati", stati);
		query.replace(":flusso", tipoFlusso.name());
		query.replace(":regime", regime);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		RecordCreator<Mno2GE> creator = new Mno2GECreator(tipoSegnante, orario);
		return getRecords(query, creator);
	}

	@Override
	public List<Mno2GE> get2geaPod(String codicePod, String azienda,
			Date dataInizio, Date dataFine, TipoFlusso tipo) {
		// Per-pod EA lookup over every state with the export marker emptied.
		String template = replaceAziendaClause(query2gea, azienda);
		template = replaceExportClause(template, "");
		template = replaceDateClause(
				template,
				"to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND");
		template = replacePodClause(template, codicePod);
		List<Integer> stati = getStati(0);
		return getMisure2gEXml(stati, tipo, false, dataInizio, dataFine, template, TipoDettaglioOrario.EA);
	}

	@Override
	@Deprecated
	public List<Mno2GE> get2gerXml(String azienda, int stato, String statoEsportazione, Date dataInizio, Date dataFine,
			TipoFlusso flusso, boolean orario, String codicePod, Partition partition) {
		String template = replaceAziendaClause(query2ger, azienda);
		// :tipo_rea is replaced as text with T before the date, export and pod markers are filled.
		template = template.replace(":tipo_rea", "T");
		template = replaceDateClause(template,
				"to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND");
		template = replaceExportClause(template, statoEsportazione);
		template = replacePodClause(template, codicePod, partition);
		Iterable<Integer> stati = getStati(stato);
		return getMisure2gEXml(stati, flusso, orario, dataInizio, dataFine, template, TipoDettaglioOrario.ERT);
	}

	@Override
	@Deprecated
	public List<Mno2GE> get2gercXml(String azienda, int stato, String statoEsportazione, Date dataInizio, Date dataFine,
			TipoFlusso flusso, boolean orario, String codicePod, Partition partition) {
		// Same as get2gerXml, with :tipo_rea taken from the ERC detail type.
		TipoDettaglioOrario tipo = TipoDettaglioOrario.ERC;
		String template = replaceAziendaClause(query2ger, azienda);
		template = template.replace(":tipo_rea", tipo.getTipoReattiva());
		template = replaceDateClause(template,
				"to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND");
		template = replaceExportClause(template, statoEsportazione);
		template = replacePodClause(template, codicePod, partition);
		Iterable<Integer> stati = getStati(stato);
		return getMisure2gEXml(stati, flusso, orario, dataInizio, dataFine, template, tipo);
	}

	@Override
	@Deprecated
	public List<Mno2GE> get2geriXml(String azienda, int stato, String statoEsportazione, Date dataInizio, Date dataFine,
			TipoFlusso flusso, boolean orario, String codicePod, Partition partition) {
		// Same with the ERI detail type.
		String template = replaceAziendaClause(query2ger, azienda);
		TipoDettaglioOrario tipo = TipoDettaglioOrario.ERI;
		template = template.replace(":tipo_rea", tipo.getTipoReattiva());
		template = replaceDateClause(template,
				"to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND");
		template = replaceExportClause(template, statoEsportazione);
		template = replacePodClause(template, codicePod, partition);
		Iterable<Integer> stati = getStati(stato);
		return getMisure2gEXml(stati, flusso, orario, dataInizio, dataFine, template, tipo);
	}

	@Override
	@Deprecated
	public List<Mno2GE> getPdo2gRErXml(String azienda, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine,
			TipoFlusso flusso, String pod, Partition partition) {
		// Hourly ER export with the ERT reactive type written into the template.
		String template = replaceAziendaClause(querypdo2grer, azienda);
		TipoDettaglioOrario tipo = TipoDettaglioOrario.ERT;
		template = template.replace(":tipo_rea", tipo.getTipoReattiva());
		template = replaceDateClause(
				template,
				"to_char(mpe.data,'yyyymmdd') <= :data_fine: AND to_char(mpe.data,'yyyymmdd') >= :data_inizio: AND");
		template = replaceExportClause(template, statoEsportazione);
		template = replacePodClause(template, pod, partition);
		Iterable<Integer> stati = getStati(stato);
		return getMisure2gEXml(stati, flusso, true, dataInizio, dataFine, template, tipo);
	}

	@Override
	@Deprecated
	public List<Mno2GE> getPdo2gRERcXml(String azienda, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine,
			TipoFlusso flusso, String pod, Partition partition) {
		// Hourly ER export with the ERC reactive type.
		String template = replaceAziendaClause(querypdo2grer, azienda);
		TipoDettaglioOrario tipo = TipoDettaglioOrario.ERC;
		template = template.replace(":tipo_rea", tipo.getTipoReattiva());
		template = replaceDateClause(
				template,
				"to_char(mpe.data,'yyyymmdd') <= :data_fine: AND to_char(mpe.data,'yyyymmdd') >= :data_inizio: AND");
		template = replaceExportClause(template, statoEsportazione);
		template = replacePodClause(template, pod, partition);
		Iterable<Integer> stati = getStati(stato);
		return getMisure2gEXml(stati, flusso, true, dataInizio, dataFine, template, tipo);
	}

	@Override
	@Deprecated
	public List<Mno2GE> getPdo2gREriXml(String azienda, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine,
			TipoFlusso flusso, String pod, Partition partition) {
		// Hourly ER export with the ERI reactive type.
		String template = replaceAziendaClause(querypdo2grer, azienda);
		TipoDettaglioOrario tipo = TipoDettaglioOrario.ERI;
		template = template.replace(":tipo_rea", tipo.getTipoReattiva());
		template = replaceDateClause(
				template,
				"to_char(mpe.data,'yyyymmdd') <= :data_fine: AND to_char(mpe.data,'yyyymmdd') >= :data_inizio: AND");
		template = replaceExportClause(template, statoEsportazione);
		template = replacePodClause(template, pod, partition);
		Iterable<Integer> stati = getStati(stato);
		return getMisure2gEXml(stati, flusso, true, dataInizio, dataFine, template, tipo);
	}

	@Override
	public List<Mno2GE> get2gerPod(String codicePod, String azienda,
			Date dataInizio, Date dataFine, TipoFlusso tipo, boolean orario) {
		// Per-pod ER lookup over every state, using the ERT detail type for the creator.
		String template = replaceAziendaClause(query2ger, azienda);
		template = replaceDateClause(
				template,
				"to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND");
		TipoDettaglioOrario tipoDettaglio = TipoDettaglioOrario.ERT;
		template = replaceExportClause(template, tipoDettaglio.getTipoReattiva());
		template = replacePodClause(template, codicePod);
		Iterable<Integer> stati = getStati(0);
		return getMisure2gEXml(stati, tipo, orario, dataInizio, dataFine,
				template, tipoDettaglio);
	}

	// -----------------------------------------------------------------------------------------------
	// get Misure 2gEA da esportare completamente in xml come record singoli
	@Override
	@Deprecated
	public Mno2GE getPdo2geaXml(String id) throws DataNotFoundException {
		// EA and ERT single lookups require exactly one record. The ERC and ERI variants go
		// through getFacoltativi2geXml and return null when no row exists.
		return getpno2geXml(id, TipoDettaglioOrario.EA, querypdo2geaSingle, "misure_pod_orari_ea");
	}

	@Override
	@Deprecated
	public Mno2GE getPdo2gerXml(String id) throws DataNotFoundException {
		return getpno2geXml(id, TipoDettaglioOrario.ERT, querypdo2gerSingle, "misure_pod_orari_er");
	}

	@Override
	@Deprecated
	public Mno2GE getPdo2gercXml(String id) {
		return getFacoltativi2geXml(id, TipoDettaglioOrario.ERC, true, querypdo2gerSingle, "misure_pod_orari_er");
	}

	@Override
	@Deprecated
	public Mno2GE getPdo2geriXml(String id) {
		return getFacoltativi2geXml(id, TipoDettaglioOrario.ERI, true, querypdo2gerSingle, "misure_pod_orari_er");
	}

	@Override
	@Deprecated
	public Mno2GE getPno2geaXml(String id) throws DataNotFoundException {
		return getpno2geXml(id, TipoDettaglioOrario.EA, querypno2geaSingle, "misure_pod_non_orari_ea");
	}

	@Override
	@Deprecated
	public Mno2GE getPno2gerXml(String id) throws DataNotFoundException {
		return getpno2geXml(id, TipoDettaglioOrario.ERT, querypno2gerSingle, "misure_pod_non_orari_er");
	}

	@Override
	@Deprecated
	public Mno2GE getPno2gercXml(String id) {
		return getFacoltativi2geXml(id, TipoDettaglioOrario.ERC, false, querypno2gerSingle, "misure_pod_non_orari_er");
	}

	@Override
	@Deprecated
	public Mno2GE getPno2geriXml(String id) {
		return getFacoltativi2geXml(id, TipoDettaglioOrario.ERI, false, querypno2gerSingle, "misure_pod_non_orari_er");
	}

	/**
	 * :tipo_rea is bound as a value here, not replaced as text. The creator always receives orario
	 * false, and getSingle enforces exactly one row.
	 */
	private Mno2GE getpno2geXml(String id, TipoDettaglioOrario tipo, String template, String tabella) throws DataNotFoundException {
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":id", id);
		query.replace(":tipo_rea", tipo.getTipoReattiva());
		RecordCreator<Mno2GE> creator = new Mno2GECreator(tipo.getTipoSegnante(), false);
		List<Mno2GE> records = getRecords(query, creator);
		return getSingle(id, records, tabella);
	}

	/**
	 * Like getpno2geXml but honours the orario flag and returns null when nothing matches.
	 */
	private Mno2GE getFacoltativi2geXml(String id, TipoDettaglioOrario tipo, boolean orario, String template, String tabella) {
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":id", id);
		query.replace(":tipo_rea", tipo.getTipoReattiva());
		String tipoSegnante = tipo.getTipoSegnante();
		RecordCreator<Mno2GE> creator = new Mno2GECreator(tipoSegnante, orario);
		List<Mno2GE> records = getRecords(query, creator);
		return getSingleFacoltativo(id, records, tabella);
	}

	/**
	 * Binds flow, states and the yyyyMMdd range, then maps rows with the detail type's segnante
	 * and the orario flag.
	 */
	private List<Mno2GE> getMisure2gEXml(Iterable<Integer> stati, TipoFlusso flusso, boolean orario,
			Date dataInizio, Date dataFine, String template, TipoDettaglioOrario tipo) {
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":flusso", flusso.name());
		query.replace(":stati", stati);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		String tipoSegnante = tipo.getTipoSegnante();
		RecordCreator<Mno2GE> creator = new Mno2GECreator(tipoSegnante, orario);
		return getRecords(query, creator);
	}

	// -----------------------------------------------------------------------------
	// Get RSN/RNV
	@Override
	public ListMap<String, Mno> getRsnRnv(int anno, Month mese, List<String> pods) {
		// :data: is one month after the calendar built from anno and mese, formatted as a day.
		// Rows are grouped by key in a list map.
		String template = replacePodClause(queryRsnRnv, pods);
		QueryTemplate query = new QueryTemplate(template);
		PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
		calendar.addMesi(1);
		Date endDate = calendar.getDate();
		query.replace(":data:", endDate, DATE_FORMAT_MISURE);
		RecordCreator<Mno> creator = new MnoCreator(true);
		ListMapKey<String, Mno> rsnRnv = new DefaultListMapKey<>();
		buildClassifier(rsnRnv, query, creator);
		return rsnRnv;
	}

    @Override
    public List<Mno> getRnvXml(String azienda, int stato,
	    String statoEsportazione, Date dataInizio, Date dataFine,
	    TipoFlusso flusso, String codicePod) {
	// Fills azienda, export, pod and data_misura range, then binds the flow name to
	// :codice_flusso:.
	String template = replaceAziendaClause(queryRnvXml, azienda);
	template = replaceExportClause(template, statoEsportazione);
	template = replacePodClause(template, codicePod);
	String dateClause = "to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND";
	template = replaceDateClause(template, dateClause);
	QueryTemplate query = new QueryTemplate(template);
	replaceStati(query, stato);
	query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
	query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
	query.replace(":codice_flusso:", flusso.name());
	RecordCreator<Mno> creator = new MnoCreator(false);
	List<Mno> records = getRecords(query, creator);
	return records;
    }

    @Override
    public List<Mno> getRsnXml(String azienda, int stato,
	    String statoEsportazione, Date dataInizio, Date dataFine,
	    TipoFlusso flusso, String codicePod) {
	// Same steps as getRnvXml on the RSN template.
	String template = replaceAziendaClause(queryRsnXml, azienda);
	String dateClause = "to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND";
	template = replaceDateClause(template, dateClause);
	template = replaceExportClause(template, statoEsportazione);
	template = replacePodClause(template, codicePod);
	QueryTemplate query = new QueryTemplate(template);
	replaceStati(query, stato);
	query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
	query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
	query.replace(":codice_flusso:", flusso.name());
	RecordCreator<Mno> creator = new MnoCreator(false);
	List<Mno> records = getRecords(query, creator);
	return records;
    }

    @Override
    public List<Mno> getRsnPodXml(String codicePod, Date dataInizio,
	    Date dataFine, String azienda) {
	// Per-pod RSN export over every state.
	String template = replaceAziendaClause(queryRsnXmlPod, azienda);
	String dateClause = "to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND";
	template = replaceDateClause(template, dateClause);
	template = replacePodClause(template, codicePod);
	QueryTemplate query = new QueryTemplate(template);
	replaceStati(query, 0);
	query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
	query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
	RecordCreator<Mno> creator = new MnoCreator(false);
	List<Mno> records = getRecords(query, creator);
	return records;
    }

    @Override
    public Map<String, PraticaVolo> getVirtualPiv() {
	// Reads stato_pod rows with cdunipre AE1 and stato_ric P. VirtualPivCreator, given the
	// configured calendar id, builds each PraticaVolo into a HashMap filled by buildMap.
	QueryTemplate query = new QueryTemplate(
		"select * from stato_pod where cdunipre='AE1' and stato_ric ='P'");
	Map<String, PraticaVolo> map = new HashMap<>();
	String idCalArera = configuration.getIdCalendarioArera();
	RecordCreator<PraticaVolo> creator = new VirtualPivCreator(idCalArera);
	return buildMap(map, query, creator);
    }

    private static String replaceGiadaDbName(String template, String giadaDbName) {
	// Every :giada-db: token is replaced with the given name as text.
	return template.replaceAll(":giada-db:", giadaDbName);
    }

    private static String replaceAziendaXmlClause(String template,
	    String azienda) {
	// A null azienda removes the filter. A blank one gives "cdaziend <> '' AND", and a value X
	// gives "cdaziend='X' AND". Matcher.quoteReplacement stops a $ or backslash in the code from
	// being read as a group reference by replaceAll.
	final String clause;
	if (azienda == null) {
	    clause = "";
	} else {
	    String trim = azienda.trim();
	    // apici raddoppiati per restare dentro il literal SQL
	    clause = new StringBuilder((trim.isEmpty() ? "cdaziend <> '"
		    : "cdaziend='") + trim.replace("'", "''")).append("' AND").toString();
	}
	return template.replaceAll("azienda-clause", Matcher.quoteReplacement(clause));
    }

    private static String replacePodClause(String template,
	    String codicePod, Partition partition) {
	String result;
	// A non-empty pod code always wins. The partition prefix is used only when a partition exists
	// and no pod code was given.
	if (partition == null || !StringUtils.isEmpty(codicePod)) {
	    result = replacePodClause(template, codicePod);
	} else {
	    result = replacePodClause(template, partition);
	}
	return result;
    }

    private static String replacePodClause(String template, Partition partition) {
	// Builds "substr(pod_id, 1, n) = 'prefix' AND" with n the prefix length. For example, prefix
	// AB12 gives substr(pod_id, 1, 4) = 'AB12' AND.
	String prefix = partition.getPrefix();
	int prefixLength = prefix.length();
	String clause = new StringBuilder("substr(pod_id, 1, ").append(
		prefixLength).append(") = '").append(prefix).append("' AND")
		.toString();
	return template.replaceAll("pod-clause", clause);
    }

    private static String replacePodClause(String template, String codicePod) {
	// Single-code pod clause built by the inherited replaceClause on column pod_id.
	return replaceClause(template, "pod-clause", "pod_id", codicePod);
    }

    private static String replacePodClause(String template,
	    List<String> codiciPod) {
	// List form of the pod clause, also built by replaceClause.
	return replaceClause(template, "pod-clause", "pod_id", codiciPod);
    }

    private static String replaceRaccoltaClause(String template, String raccolta) {
	// Raccolta filter on column raccolta.
	return replaceClause(template, "raccolta-clause", "raccolta", raccolta);
    }

    private static String replaceRegimeClause(String template, String regime) {
	// Regime filter on column regime.
	return replaceClause(template, "regime-clause", "regime", regime);
    }

    private static String replaceAziendaClauseCdAnagra(String template,
	    String azienda) {
	// A '*' azienda is turned into an empty value; azienda must not be null because equals is
	// called on it.
	String fixAzienda = azienda.equals("*") ? "" : azienda;
	return replaceClause(template, "azienda-clause", "cdanagra", fixAzienda);
    }

    private static String replaceExportClause(String template,
	    String statoEsportazione) {
	// Export-state filter on column flexport.
	return replaceClause(template, "export-clause", "flexport",
		statoEsportazione);
    }

    private static String replaceDateClause(String template, String clause) {
	// The clause goes through replaceAll as a regex replacement; the clauses passed in this class
	// contain no $ or backslash.
	return template.replaceAll("date-clause", clause);
    }

    private static void replaceStati(QueryTemplate query, int stato) {
	List<Integer> stati = getStati(stato);
	query.replace(":stati", stati);
    }

    /**
     * 0 selects every state of StrategyHelper.STATI_ALL, and any other value is treated as one
     * state code. For example, 5 gives [5].
     */
    private static List<Integer> getStati(int stato) {
	List<Integer> stati;
	if (stato == 0) {
	    stati = BasicDaoHelper.buildCodiciStatoMisure(StrategyHelper.STATI_ALL);
	} else {
	    stati = Arrays.asList(Integer.valueOf(stato));
	}
	return stati;
    }

    private static void replaceRaccolte(QueryTemplate query, String raccolta) {
	List<String> raccolte;
	// An empty raccolta expands to P, T, V, S and a single space; otherwise only the given code is
	// used. raccolta must not be null.
	if (raccolta.isEmpty()) {
	    String[] codiciRaccolta = { "P", "T", "V", "S", " " };
	    raccolte = Arrays.asList(codiciRaccolta);
	} else {
	    raccolte = Arrays.asList(raccolta);
	}
	query.replace(":raccolte:", raccolte);
    }

    @Override
    public Snf getSnf(String codicePod, Date data, boolean unique)
	    throws DataNotFoundException {
	// Reads ELABORATO rows that start on or before data. None raises SNF_NOTFOUND. Several raise
	// SNF_TOOMANY when unique is true, and otherwise the last row is returned, so the template's
	// ordering decides which one.
	String template = replaceAziendaClause(querySnf, "");
	template = replaceExportClause(template, "");
	String dateClause = "to_char(data_inizio,'yyyy-mm-dd')<=:data: AND ";
	template = replaceDateClause(template, dateClause);
	template = replacePodClause(template, codicePod);
	Iterable<StatoMisure> stati = Arrays.asList(StatoMisure.ELABORATO);
	List<Integer> stati_ing = BasicDaoHelper.buildCodiciStatoMisure(stati);
	List<Snf> snf = getSnf(data, stati_ing, template);
	String key = new StringBuilder(String.valueOf(codicePod)).append("/").append(data)
		.toString();
	switch (snf.size()) {
	case 0:
	    throw new DataNotFoundException("snf.notfound", key,
		    ErroriElaborazione.SNF_NOTFOUND.ordinal());
	case 1:
	    break;
	default:
	    if (unique) {
		throw new DataNotFoundException("snf.toomany", key,
			ErroriElaborazione.SNF_TOOMANY.ordinal());
	    }
	}
	int last = snf.size() - 1;
	return snf.get(last);
    }

    @Override
    public void updateMatricolaStatoPod(String codicePod, String fittizia,
	    String matricola) {
	// Runs one update per serial-number column (a, r, p, b), replacing fittizia with matricola for
	// the pod. The column name is pasted as text because identifiers cannot be bound; values are
	// bound.
	String[] campi = { "numatric_a", "numatric_r", "numatric_p",
		"numatric_b" };
	for (String campo : campi) {
	    String template = "update stato_pod set :numatric:=:matricola: where :numatric:=:fittizia: and pod=:codice_pod:";
	    template = template.replaceAll(":numatric:", campo);
	    QueryTemplate query = new QueryTemplate(template);
	    query.replace(":matricola:", matricola);
	    query.replace(":fittizia:", fittizia);
	    query.replace(":codice_pod:", codicePod);
	    executeUpdateNoControl(query);
	}
    }

    @Override
    public Mno getVno(String codicePod, Date dataPrestazione)
	    throws DataNotFoundException {
	// VNO or VNO2G rows in stato 4 or 5 whose data_prestazione is that day. getRecord decides what
	// a miss or several rows mean, with an empty message and key.
	QueryTemplate query = new QueryTemplate(
		"select * from misure_pod_non_orari where pod_id = :codicePod: AND cod_flusso in('VNO', 'VNO2G') AND stato in (4,5) AND to_char(data_prestazione, 'yyyy-mm-dd') = :data:");
	query.replace(":codicePod:", codicePod);
	query.replace(":data:", dataPrestazione, DATE_FORMAT_MISURE);
	RecordCreator<Mno> creator = new MnoCreator(true);
	return getRecord(query, creator, "", "");
    }

    @Override
    public Mno getVno(String codicePod, Date dataPrestazione, String codiceDisp)
	    throws DataNotFoundException {
	// Same lookup also restricted to contratto_dispacciamento equal to codiceDisp.
	QueryTemplate query = new QueryTemplate(
		"select * from misure_pod_non_orari where pod_id = :codicePod: AND cod_flusso in('VNO', 'VNO2G') "
			+ "AND stato in (4,5) AND to_char(data_prestazione, 'yyyy-mm-dd') = :data: AND contratto_dispacciamento = :codice_disp:");
	query.replace(":codicePod:", codicePod);
	query.replace(":data:", dataPrestazione, DATE_FORMAT_MISURE);
	query.replace(":codice_disp:", codiceDisp);
	RecordCreator<Mno> creator = new MnoCreator(true);
	return getRecord(query, creator, "", "");
    }

    @Override
    public Mno getVno(Mno rno) throws DataNotFoundException {
	// Looks for the stato 8 VNO or VNO2G row of the same pod and measure day. A miss is reported
	// with the RNO_SENZA_VNO message and ordinal.
	return getRettificaSenzaMisura(
		rno,
		"to_char(data_misura,'yyyy-mm-dd')=:dataMisura: and ",
		FLUSSI_VNO, ErroriElaborazione.RNO_SENZA_VNO);
    }

    @Override
    public Mno getSnm(Mno snm) throws DataNotFoundException {
	// Matches on the same measure day or the same activation practice code, among SNM and SNM2G
	// rows in stato 8.
	return getRettificaSenzaMisura(
		snm,
		"(to_char(data_misura,'yyyy-mm-dd')=:dataMisura: OR cod_pratica_attivazione=:cp:) and ",
		FLUSSI_SNM, ErroriElaborazione.RNO_SENZA_SNM);
    }

    private Mno getRettificaSenzaMisura(Mno mno, String clause,
	    String[] flussiArray, ErroriElaborazione errore)
	    throws DataNotFoundException, MultipleRowException {
	String codicePod = mno.getCodicePod();
	Date dataMisura = mno.getDataMisura();
	// The caller's clause is spliced between the pod test and the flow test. :cp: is bound whether
	// or not the clause uses it.
	String templateQuery = "select * from misure_pod_non_orari where pod_id = :codicePod: and "
		+ clause
		+ "cod_flusso in(:flussi:) and "
		+ "stato = 8 ";
	QueryTemplate query = new QueryTemplate(templateQuery);
	query.replace(":codicePod:", codicePod);
	query.replace(":dataMisura:", dataMisura, DATE_FORMAT_MISURE);
	query.replace(":cp:", mno.getCodPratAtt());
	Iterable<String> flussi = Arrays.asList(flussiArray);
	query.replace(":flussi:", flussi);
	RecordCreator<Mno> creator = new MnoCreator(false);
	String message = errore.getMessage();
	int ordinal = errore.ordinal();
	return getRecord(query, creator, message, codicePod, ordinal);
    }

    @Override
    public void saveFlussiInterni(List<PraticaVolo> flussiInterni) {
	// Inserts one flussi_interni row per practice with flow D65, stato 4, error 0 and an empty
	// description. The day comes from the practice's SpecificaTecnica. Each insert stands alone,
	// so a duplicate key is skipped and the loop moves to the next practice.
	for (PraticaVolo pratica : flussiInterni) {
	    QueryTemplate query = new QueryTemplate(
		    "INSERT INTO flussi_interni (CODICE_PRESTAZIONE,CODICE_FLUSSO,POD_ID,COD_PRATICA_UTENTE,DATA_INIZIO,STATO,COD_ERRORE,DESC_ERRORE,CDAZIEND)"
			    + " VALUES(:cdprerif:,'D65',:pod:,:cod_prat_att:,to_date(:data:,'yyyy-mm-dd'),4,0,'',:azienda:)");
	    try {
		SpecificaTecnica specificaTecnica = pratica
			.getSpecificaTecnica();
		query.replace(":cdprerif:", pratica.getCodicePrestazione());
		query.replace(":pod:", pratica.getCodicePod());
		query.replace(":cod_prat_att:", pratica.getCodPratAtt());
		query.replace(":data:", specificaTecnica.getData(),
			DATE_FORMAT_MISURE);
		query.replace(":azienda:", pratica.getCodiceReseller());
		executeInsert(query);
	    } catch (DuplicateKeyException dupKeyEx) {
		// già inserito precedentemente, va bene così
	    }
	}
    }
    @Override
    public Map<String, List<FlussoInterno>> getVoltureIV(List<String> codiciPod) {
	// Groups internal flows for the pods by the key AziendaExtractor gives. The LinkedHashMap
	// keeps groups in first-seen order, and ListVolturaIVBuilder creates each group's list.
	String template = replacePodClause(queryVoltureIV, codiciPod);
	QueryTemplate query = new QueryTemplate(template);
	FlussoInternoCreator fields = new FlussoInternoCreator();
	List<FlussoInterno> records = getRecords(query, fields);
	Map<String, List<FlussoInterno>> map = new LinkedHashMap<>();
	KeyExtractor<String, FlussoInterno> extractor = new AziendaExtractor();
	ClassBuilder<List<FlussoInterno>> builder = new ListVolturaIVBuilder();
	StructuresHelper.buildCollectionsMap(map, records, extractor, builder);
	return map;
    }

    @Override
    public List<FlussoInterno> getFlussiInterni(String codicePrestazione) {
	// Internal flows for one prestazione code bound to :prestazione:.
	QueryTemplate query = new QueryTemplate(queryFlussiInterni);
	query.replace(":prestazione:", codicePrestazione);
	FlussoInternoCreator creator = new FlussoInternoCreator();
	return getRecords(query, creator);
    }

    @Override
    public FlussoInterno getVolturaIV(String codicePod, Date data)
	    throws DataNotFoundException, MultipleRowException {
	// The day is preformatted with DATE_FORMAT_MISURE before binding. The key pod|Date.toString
	// names the lookup for getRecord.
	String template = replacePodClause(queryVolturaIV, codicePod);
	QueryTemplate query = new QueryTemplate(template);
	query.replace(":data:", DATE_FORMAT_MISURE.format(data));
	FlussoInternoCreator creator = new FlussoInternoCreator();
	String key = new StringBuilder(String.valueOf(codicePod)).append("|").append(data).toString();
	return getRecord(query, creator, null, key, true);
    }

    @Override
    public boolean verifyPdos(String codicePod, int anno, Month mese) {
	// True when at least one Pdo up to the month exists for the pod in StrategyHelper.STATI. The
	// empty reseller string goes to the azienda clause.
	Iterable<StatoMisure> stati = StrategyHelper.STATI;
	List<Pdo> pdo = getPdoFinoMese(anno, mese, "", codicePod, stati);
	return !pdo.isEmpty();
    }

    @Override
    public SetMap<Date, DatiMisura> getMesiRettifiche(int anno, Month mese,
	    String onlyPod, Destinatari destinatari) {
	// Non-hourly months are added first, then hourly ones, into the same set map keyed by month
	// date, so a month present in both tables holds the pod data from both.
	SetMapKey<Date, DatiMisura> mesiRettifiche = new TreeSetMapKey<>();
	fillMesiRettificheNonorari(anno, mese, destinatari, onlyPod,
		mesiRettifiche);
	fillMesiRettificheOrari(anno, mese, destinatari, onlyPod,
		mesiRettifiche);
	return mesiRettifiche;
    }

    @Deprecated
    @Override
    public Map<String, DatiMisura> getLastMisure(Set<String> podSet,
	    Destinatari destinatari) {
	// Latest data_misura per pod for the pod set among the listed flows, with the destinatari
	// clause over StrategyHelper.ELABORATO. CodicePodExtractor keys the map.
	String template = "SELECT pod_id, max(data_misura) as data "
		+ "FROM misure_pod_non_orari mpno "
		+ "LEFT JOIN misure_pod_non_orari_tar mpnot on (mpno.id=mpnot.id) "
		+ "WHERE  pod_id in (:codici:) AND  cod_flusso in ('PNO', 'RNO', 'PNO2G', 'RNO2G',"
		+ " 'VNO')"
		+ " AND "
		+ " destinatari-clause "
		+ "GROUP BY pod_id "
		+ "ORDER BY pod_id";
	template = replaceDestinatariClause(destinatari, template,
		StrategyHelper.ELABORATO);

	QueryTemplate query = new QueryTemplate(template);
	query.replace(":codici:", podSet);
	LastMisuraCreator creator = new LastMisuraCreator();
	Map<String, DatiMisura> map = new HashMap<>();
	KeyExtractor<String, DatiMisura> extractor = new CodicePodExtractor();
	buildMap(map, query, creator, extractor);
	return map;
    }

    private void fillMesiRettificheOrari(int anno, Month mese,
	    Destinatari destinatari, String onlyPod,
	    SetMapKey<Date, DatiMisura> mesiRettifiche) {
	// Hourly months up to anno and mese, grouped by year, month and pod. onlyPod goes through the
	// single-pod clause.
	String template = "SELECT anno, mese, pod_id "
		+ "FROM misure_pod_orari "
		+ "WHERE  pod-clause  (anno<:anno: OR (anno=:anno: AND mese<=:mese:)) AND  "
		+ "cod_flusso in ('PDO', 'RFO', 'PDO2G', 'RFO2G') AND  destinatari-clause "
		+ "GROUP BY anno, mese, pod_id " + "ORDER BY anno, mese, pod_id";
	template = replacePodClause(template, onlyPod);
	template = replaceDestinatariClause(destinatari, template,
		StrategyHelper.STATI);
	QueryTemplate query = new QueryTemplate(template);
	query.replace(":anno:", anno);
	query.replace(":mese:", mese.getIndex());
	DatiRettificaCreator creator = new DatiRettificaCreator();
	buildClassifier(mesiRettifiche, query, creator);
    }

    private void fillMesiRettificheNonorari(int anno, Month mese,
	    Destinatari destinatari, String onlyPod,
	    SetMapKey<Date, DatiMisura> mesiRettifiche) {
	// to_char splits data_misura into the same anno and mese columns the hourly query returns, so
	// DatiRettificaCreator reads both result sets alike.
	String template = "SELECT\tto_char(data_misura, 'yyyy') "
		+ "as anno, to_char(data_misura, 'mm') as mese, pod_id "
		+ "FROM misure_pod_non_orari mpno "
		+ "LEFT JOIN misure_pod_non_orari_tar mpnot on (mpno.id=mpnot.id) "
		+ "WHERE  pod-clause  cod_flusso in ('PNO', 'RNO', 'PNO2G', 'RNO2G') "
		+ "AND  to_char(data_misura, 'yyyy-mm') <= :annomese: AND  "
		+ "destinatari-clause "
		+ "GROUP BY to_char(data_misura, 'yyyy'), to_char(data_misura, 'mm'), pod_id "
		+ "ORDER BY to_char(data_misura, 'yyyy'), to_char(data_misura, 'mm'), pod_id";
	template = replacePodClause(template, onlyPod);
	template = replaceDestinatariClause(destinatari, template,
		StrategyHelper.STATI);
	QueryTemplate query = new QueryTemplate(template);
	// The upper month bound is compared as yyyy-mm text against :annomese:.
	String annomese = formatAnnoMese(anno, mese);
	query.replace(":annomese:", annomese);
	DatiRettificaCreator creator = new DatiRettificaCreator();
	buildClassifier(mesiRettifiche, query, creator);
    }

    /**
     * Year, a hyphen and the month index rendered by StrategyHelper.getMeseNumFormat(), for SQL
     * comparisons against to_char(..., 'yyyy-mm').
     */
    private static String formatAnnoMese(int anno, Month mese) {
	final String prefix = "-";
	return new StringBuilder(String.valueOf(anno)).append(prefix)
		.append(StrategyHelper.getMeseNumFormat().format(mese.getIndex()))
		.toString();
    }

    @Override
    public List<AliquotaPerdite> getAliquotePerdite() {
	QueryTemplate query = new QueryTemplate(
		"select * from aliquote_perdite order by data");
	RecordCreator<AliquotaPerdite> creator = new AliquotePerditeCreator();
	return getRecords(query, creator);
    }

    @Override
    public PraMensile getPraEsatto(String pivaDistributore, int idZona, int anno, Month mese) throws DataNotFoundException {
    	// Uses the stored daily PRA when the month is complete: one entry per day, each with four
    	// values per hour of that day. Otherwise it falls back to getPraRicalendarizzato, which
    	// may throw.
    	SafeMap<Date, PraGiornaliero> pra = getPraMeseEsatto(pivaDistributore, idZona, anno, mese);
    	int size = pra.size();
    	PraMensile praMensile;
    	if (isCompletePra(pra, size, anno, mese)) {
    	    praMensile = new PraMensile(anno, mese, pra);
    	} else {
    		praMensile = getPraRicalendarizzato(
    				pivaDistributore, idZona, anno, mese);
    	}
    	return praMensile;
        }

	@Override
	public PraMensile getPraRicalendarizzato(String pivaDistributore, int idZona, int anno, Month mese) throws DataNotFoundException {
		// Rebuilds the month from the recalendarization table and wraps the days in a PraMensile.
		List<PraGiornaliero> pra = ricalendarizzazione(pivaDistributore, idZona, anno, mese);
		    return new PraMensile(anno, mese, pra);
	}

	private List<Ricalendarizzazione> getRicalendarizzazione(int anno, Month mese) {
		// Rows whose data_reale falls in the month, matched as yyyymm text and ordered by
		// data_reale, which ricalendarizzazione relies on when it walks days in order.
		QueryTemplate query = new QueryTemplate("SELECT * FROM ricalendarizzazione "
				+ " WHERE to_char(data_reale, 'yyyymm') = :anno_mese: "
				+ " ORDER BY data_reale");
		Date annoMese = CalendarTools.getDate(anno, mese, 1);
		query.replace(":anno_mese:", annoMese, CommonHelper.getAnnoMeseDateFormat());
		RecordCreator<Ricalendarizzazione> creator = new RicalendarizzazioneCreator();
		return getRecords(query, creator);
	}

	/**
	 * Needs exactly one recalendarization row per day of the month; for example, a 30-day month
	 * needs 30 rows. It then reads the PRA for the span from the earliest to the latest
	 * data_rical, copies each referenced day onto its data_reale, and checks the rebuilt month
	 * again.
	 */
	private List<PraGiornaliero> ricalendarizzazione(String pivaDistributore, int idZona, int anno, Month mese) throws DataNotFoundException {
		List<Ricalendarizzazione> ricalMese = getRicalendarizzazione(anno, mese);
		Date date = CalendarTools.getDate(anno, mese, 1);
		if (!isComplete(ricalMese.size(), anno, mese)) {
			String message = ErroriElaborazione.INVALID_RICALENDARIZZAZIONE.getMessage();
			String key = CommonHelper.getMeseAnnoDateFormat().format(date);
			int error = ErroriElaborazione.INVALID_RICALENDARIZZAZIONE.ordinal();
			throw new DataNotFoundException(message, key, error);
		} else {
			// The bounds start at the widest values available, so the first row sets both min and
			// max.
			Date maxDate = new Date(0);
			Date minDate = CalendarTools.getEndOfTime();
			for (Ricalendarizzazione current : ricalMese) {
				Date dataRical = current.getDataRical();
				minDate = CalendarTools.min(minDate, dataRical);
				maxDate = CalendarTools.max(maxDate, dataRical);
			}
			SafeMap<Date, PraGiornaliero> rifPra = this.getPraEsatto(pivaDistributore, idZona, minDate, maxDate);
			List<PraGiornaliero> pra = new ArrayList<PraGiornaliero>();
			for (Ricalendarizzazione current : ricalMese) {
				Date dataRical = current.getDataRical();
				Date dataReale = current.getDataReale();
				// Each real day takes a copy of its reference day's PRA, and the list follows
				// data_reale order from the query.
				PraGiornaliero praRical = rifPra.get(dataRical).newPra(dataReale);
				praRical.setDate(dataReale);
				pra.add(praRical);
			}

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

	/**
	 * Picks the hourly table when minDate precedes a cutoff date fixed in the code, and the
	 * quarter-hour table otherwise. The whole range is read from that one table.
	 */
	public SafeMap<Date, PraGiornaliero> getPraEsatto(String pivaDistributore, int idZona, Date minDate, Date maxDate) {
		boolean orario = minDate.before(CalendarTools.getDate(2025, Month.JANUARY, 1));
		SafeMap<Date, PraGiornaliero> rifPra;
		if (orario) {
			rifPra = this.getPraOrario(pivaDistributore, idZona, minDate, maxDate);
		} else {
			rifPra = this.getPraQuartorario(pivaDistributore, idZona, minDate, maxDate);
		}

		return rifPra;
	}

	/**
	 * Requires size to equal the month's day count, then walks the entries assuming the first is
	 * day 1. Each day must have hoursOfDay*4 values: a 24-hour day needs 96 and a day
	 * CalendarTools reports as 23 hours needs 92.
	 */
	private static boolean isCompletePra(Iterable<PraGiornaliero> pra, int size, int anno, Month mese) {
		boolean ok = isComplete(size, anno, mese);
		if (ok) {
			int giorno = 0;
			for (PraGiornaliero praGiornaliero : pra) {
				++giorno;
				double[] values = praGiornaliero.getValues();
				int hoursOfDay = CalendarTools.getHoursOfDay(anno, mese, giorno);
				if (values.length != hoursOfDay * 4) {
					ok = false;
					break;
				}
			}
		}

		return ok;
	}

	/**
	 * Only the count is checked here, against the month's number of days.
	 */
	private static boolean isComplete(int size, int anno, Month mese) {
		int daysOfMonth = CalendarTools.getDaysOfMonth(anno, mese);
		if (size == daysOfMonth) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads the hourly table by distributor VAT number, zone and inclusive date range. The creator
	 * flag is false, and map misses report INVALID_PRA.
	 */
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
		PraGiornalieroCreator creator = new PraGiornalieroCreator(false);
		SafeMapError error = new ErrorWrapper(ErroriElaborazione.INVALID_PRA);
		SafeMap<Date, PraGiornaliero> map = new DefaultSafeMap<>(error);
		return buildMap(map, query, creator);
	}

	private SafeMap<Date, PraGiornaliero> getPraQuartorario(String pivaDistributore, int idZona, Date startDate, Date endDate) {
		// data is aliased as data_riferimento so the creator reads the same column name as for the
		// hourly table. The creator flag is true.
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
	 * Full month from its first day to CalendarTools.getEndOfMonth.
	 */
	private SafeMap<Date, PraGiornaliero> getPraMeseEsatto(String pivaDistributore, int idZona, int anno, Month mese) {
		Date dataInizio = CalendarTools.getDate(anno, mese, 1);
		Date dataFine = CalendarTools.getEndOfMonth(dataInizio);
		return this.getPraEsatto(pivaDistributore, idZona, dataInizio, dataFine);
	}

	@Override
	public SafeMap<String, Comune> getComuniMap() {
		// All comuni in a map whose misses report COMUNE_NOTFOUND.
		SafeMapError mapError = new ErrorWrapper(ErroriElaborazione.COMUNE_NOTFOUND);
		SafeMap<String, Comune> comuniMap = new DefaultSafeMap<>(mapError);
		QueryTemplate query = new QueryTemplate("select * from comuni");
		RecordCreator<Comune> creator = new ComuneCreator();
		buildMap(comuniMap, query, creator);
		return comuniMap;
	}

	/**
	 * Writes processed tariffs through RecordTariffeElaborateHandler, with the same connection and
	 * error reporting as the other write methods.
	 */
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
		// :dispatcher: is 1 or 0 from destinatari.isDispatcher(). The set holds the keys
		// KeyTariffaElaborataCreator builds for the batch's rows in that month.
		QueryTemplate query = new QueryTemplate("SELECT * FROM tariffe_elaborate"
				+ " WHERE  pod in (:codicipod:) "
				+ " AND dispatcher = :dispatcher: "
				+ " AND to_char(data_inizio, 'yyyy-mm') = :annomese:");
		query.replace(":codicipod:", podCandidatiScivoloBatch);
		query.replace(":dispatcher:", (destinatari.isDispatcher() ? "1" : "0"));
		query.replace(":annomese:", formatAnnoMese(anno, mese));
		RecordCreator<String> creator = new KeyTariffaElaborataCreator();
		return getSet(query, creator);
	}

	@Override
	public List<Lettura> getLetture(String codicePod, Date data) {
		// Readings from the day before data up to, but excluding, the date getNextMese returns,
		// skipping tipo S, ordered by date.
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
		// The whole ANAGR_DISTR_SOTT table in a HashMap filled by buildMap.
		Map<String, DistributoreSotteso> pivaMap = new HashMap<>();
		QueryTemplate query = new QueryTemplate("SELECT * FROM ANAGR_DISTR_SOTT");
		RecordCreator<DistributoreSotteso> creator = new DistributoreSottesoCreator();
		buildMap(pivaMap, query, creator);
		return pivaMap;
	}

	@Override
	public Map<String, Multipunto> getMultiPodMap(int anno, Month mese) {
		// Associations active in the month have a start before the next month's first day and no
		// end, or an end on or after the first day. They are grouped by raggruppamento and joined
		// with the month's options.
		ListMap<String, MultipuntoOption> optionsMap = getMultipuntoOptions(anno, mese);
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
	 * Groups without options get an empty list, so every Multipunto built here receives a non-null
	 * options list.
	 */
	private static Map<String, Multipunto> buildMultipuntoMap(Map<String, List<MultipuntoEntry>> entryMap, ListMap<String, MultipuntoOption> optionsMap) {
		Map<String, Multipunto> multipuntoMap = new HashMap<>();
		for (Map.Entry<String, List<MultipuntoEntry>> entry : entryMap.entrySet()) {
			String raggruppamento = entry.getKey();
			List<MultipuntoEntry> entries = entry.getValue();
			List<MultipuntoOption> options = optionsMap.get(raggruppamento);
			if (options == null) {
				options = new ArrayList<>();
			}

			multipuntoMap.put(raggruppamento, new Multipunto(raggruppamento, entries, options));
		}

		return multipuntoMap;
	}

	private ListMap<String, MultipuntoOption> getMultipuntoOptions(int anno, Month mese) {
		// Options valid from on or before the month's first day and not expiring before the date
		// CalendarTools.getEndDate gives.
		ListMapKey<String, MultipuntoOption> map = new DefaultListMapKey<String, MultipuntoOption>();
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
		// Peak hours of the month. The HashSet drops duplicate dates.
		QueryTemplate query = new QueryTemplate("select * from ore_picco"
				+ " where anno=:anno:"
				+ " AND mese=:mese:");
		query.replace(":anno:", anno);
		query.replace(":mese:", mese.getIndex());
		RecordCreator<Date> creator = new DateCreator();
		return new HashSet<Date>(getRecords(query, creator));
	}

	@Override
	public List<ValorePicco> getValoriPicco() {
		// All peak values ordered by start_date.
		QueryTemplate query = new QueryTemplate("SELECT * FROM valori_picco ORDER BY start_date");
		RecordCreator<ValorePicco> creator = new ValorePiccoCreator();
		return getRecords(query, creator);
	}

	@Override
	public List<Integer> getSubapplicazioni(Applicazione applicazione, int anno, Month mese) {
		// Reads from the applicazioni_sub table through the inherited getSubapplicazioni.
		return getSubapplicazioni("applicazioni_sub", applicazione, anno, mese);
	}

	@Override
	public List<Mno> getMnoPrestazione(String codicePod, Date dataPratica, Iterable<StatoMisure> stati, Iterable<String> flussi) {
		// Binds pod, prestazione day, state codes and flow list for one pod.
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
		// Rows without a pod filter, with :end_date: the first day of the following month.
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
		// The inner select finds the latest data_misura before date for the pod among every
		// TipoFlusso name, with tipo_dato null or E and stato 4, 5 or 8. The middle select takes
		// the highest id on that day, so ties resolve to the largest id.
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
		List<String> flussi = StructuresHelper.buildList(TipoFlusso.values(), tipo -> {return tipo.name();});
		query.replace(":flussi:", flussi);
		MnoCreator creator = new MnoCreator(false);
		return getRecord(query, creator, null, false);
	}

	@Override
	public Mno getLastPdo2GR(String codicePod, Date date) throws DataNotFoundException {
		// The first row wins; an empty result raises DataNotFoundException with a null message.
		QueryTemplate query = new QueryTemplate(queryLastPdo2GR);
		query.replace(":codice-pod:", codicePod);
		DateFormat dateFormat = CommonHelper.getStandardDateFormat();
		query.replace(":data:", date, dateFormat);
		Pdo2GCreator creator = new Pdo2GCreator(false);
		List<Mno> mnos = getRecords(query, creator);
		if(mnos.isEmpty()) {
			throw new DataNotFoundException(null);
		}
		return mnos.get(0);
	}

	@Override
	public boolean existFlussi(String codicePod, Date data) {
		// True when the pod has a stato 8 row on that day with one of the listed flows, or with a
		// 2G measure flow whose raccolta is V.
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
		// Two-level map from azienda to a BasicSafeMap of raggruppamento to record, created when
		// an azienda is first seen. The ordered query plus the LinkedHashMap keep companies in
		// cdaziend order.
		SafeMapError error = new ErrorWrapper(ErroriElaborazione.MULTIPUNTO_ANA_NOTFOUND);
		QueryTemplate query = new QueryTemplate("select * from multipunto_ana order by cdaziend, cod_raggruppamento");
		RecordCreator<MultipuntoAna> creator = new MultipuntoAnaCreator();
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
		// annomese packs year and month index as yyyymm digits, so year Y with month index 7 gives
		// Y*100+7.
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
			// A missing row counts as stato 4, so only a stored stato of 8 returns true.
			stato = 4;
		}

		if (stato == 8) {
			return true;
		} else {
			return false;
		}
	}
}
