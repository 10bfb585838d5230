package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.AbstractJdbcMisureDao;
import biz.pelvadex.prebilling.common.dao.BasicDaoHelper;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.creator.AliquotePerditeCreator;
import biz.pelvadex.prebilling.dao.creator.DatiRettificaCreator;
import biz.pelvadex.prebilling.dao.creator.FlussoInternoCreator;
import biz.pelvadex.prebilling.dao.creator.MnoCreator;
import biz.pelvadex.prebilling.dao.creator.VirtualPivCreator;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.pra.PraGiornaliero;
import biz.pelvadex.prebilling.model.pra.PraMensile;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.tariffe.AliquotaPerdite;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;
import biz.pelvadex.prebilling.services.volture.model.FlussoInterno;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.Partition;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.DuplicateKeyException;
import org.lanbenex.pelvadex.db.MultipleRowException;
import org.lanbenex.pelvadex.db.QueryTemplate;
import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.structures.ClassBuilder;
import org.lanbenex.pelvadex.structures.StructuresHelper;
import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.structures.setmap.SetMap;
import org.lanbenex.pelvadex.structures.setmap.SetMapKey;
import org.lanbenex.pelvadex.structures.setmap.TreeSetMapKey;
import org.lanbenex.pelvadex.tools.StringUtils;

public class JdbcMisureDao extends AbstractJdbcMisureDao implements MisureDao {

    private static final DateFormat DATE_FORMAT_MISURE = CommonHelper
	    .getStandardDateFormat();

    public static final DateFormat DATE_FORMAT_DIESIS = new SimpleDateFormat(
	    "yyyyMMdd");

    @Override
    public List<Mno> getRnvXml(String azienda, int stato,
	    String statoEsportazione, Date dataInizio, Date dataFine,
	    TipoFlusso flusso, String codicePod) {
	String template = replaceAziendaClause(queryRnvXml, azienda);
	template = replaceExportClause(template, statoEsportazione);
	template = replacePodClause(template, codicePod);
	// Dates are compared as 'yyyymmdd' text, which sorts like the date, so both bounds are
	// inclusive. DATE_FORMAT_DIESIS produces the same pattern, and the two must stay in step.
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
	String template = replaceAziendaClause(queryRsnXmlPod, azienda);
	String dateClause = "to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND";
	template = replaceDateClause(template, dateClause);
	template = replacePodClause(template, codicePod);
	QueryTemplate query = new QueryTemplate(template);
	// Passing 0 selects every state, so this lookup is not limited to one stato.
	replaceStati(query, 0);
	query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
	query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
	RecordCreator<Mno> creator = new MnoCreator(false);
	List<Mno> records = getRecords(query, creator);
	return records;
    }

    @Override
    public Map<String, PraticaVolo> getVirtualPiv() {
	QueryTemplate query = new QueryTemplate(
		"select * from stato_pod where cdunipre='AE1' and stato_ric ='P'");
	Map<String, PraticaVolo> map = new HashMap<>();
	// The ARERA calendar id from configuration is handed to every created PraticaVolo record.
	String idCalArera = configuration.getIdCalendarioArera();
	RecordCreator<PraticaVolo> creator = new VirtualPivCreator(idCalArera);
	return buildMap(map, query, creator);
    }

    private static final String[] FLUSSI_VNO = { "VNO", "VNO2G" };
    private static final String[] FLUSSI_SNM = { "SNM", "SNM2G" };
    private String querySnf;
    private String queryRnvXml;
    private String queryRsnXml;
    private PrebillingConfiguration configuration;
    private String queryRsnXmlPod;

    private static String replaceGiadaDbName(String template, String giadaDbName) {
	return template.replaceAll(":giada-db:", giadaDbName);
    }

    private static String replaceAziendaXmlClause(String template,
	    String azienda) {
	final String clause;
	// A null azienda removes the filter entirely. A blank one (after trim) becomes "cdaziend <> ''
	// AND". Any other value becomes an equality test, so " A1 " gives "cdaziend='A1' AND".
	if (azienda == null) {
	    clause = "";
	} else {
	    String trim = azienda.trim();
	    // apici raddoppiati per restare dentro il literal SQL
	    clause = new StringBuilder((trim.isEmpty() ? "cdaziend <> '"
		    : "cdaziend='") + trim.replace("'", "''")).append("' AND").toString();
	}
	return template.replaceAll("azienda-clause", clause);
    }

    private static String replacePodClause(String template,
	    String codicePod, Partition partition) {
	String result;
	// A non-empty pod code wins over the partition. The partition prefix filter applies only when
	// a partition is given and the pod code is empty.
	if (partition == null || !StringUtils.isEmpty(codicePod)) {
	    result = replacePodClause(template, codicePod);
	} else {
	    result = replacePodClause(template, partition);
	}
	return result;
    }

    private static String replacePodClause(String template, Partition partition) {
	String prefix = partition.getPrefix();
	int prefixLength = prefix.length();
	// Matches on the leading characters of pod_id. For example, a prefix "ABC" of length 3 yields
	// "substr(pod_id, 1, 3) = 'ABC' AND". The trailing AND joins it to the next condition in the
	// template.
	String clause = new StringBuilder("substr(pod_id, 1, ").append(
		prefixLength).append(") = '").append(prefix).append("' AND")
		.toString();
	return template.replaceAll("pod-clause", clause);
    }

    private static String replacePodClause(String template, String codicePod) {
	return replaceClause(template, "pod-clause", "pod_id", codicePod);
    }

    private static String replacePodClause(String template,
	    List<String> codiciPod) {
	return replaceClause(template, "pod-clause", "pod_id", codiciPod);
    }

    private static String replaceRaccoltaClause(String template, String raccolta) {
	return replaceClause(template, "raccolta-clause", "raccolta", raccolta);
    }

    private static String replaceRegimeClause(String template, String regime) {
	return replaceClause(template, "regime-clause", "regime", regime);
    }

    private static String replaceAziendaClauseCdAnagra(String template,
	    String azienda) {
	// "*" is treated as no specific azienda and passed on as an empty value. A null azienda throws
	// NullPointerException on equals.
	String fixAzienda = azienda.equals("*") ? "" : azienda;
	return replaceClause(template, "azienda-clause", "cdanagra", fixAzienda);
    }

    private static String replaceExportClause(String template,
	    String statoEsportazione) {
	return replaceClause(template, "export-clause", "flexport",
		statoEsportazione);
    }

    private static String replaceDateClause(String template, String clause) {
	return template.replaceAll("date-clause", clause);
    }

    private static void replaceStati(QueryTemplate query, int stato) {
	List<Integer> stati = getStati(stato);
	query.replace(":stati", stati);
    }

    private static List<Integer> getStati(int stato) {
	List<Integer> stati;
	// Zero means every state in STATI_ALL. Any other value filters on that single state code only.
	if (stato == 0) {
	    stati = BasicDaoHelper.buildCodiciStatoMisure(StrategyHelper.STATI_ALL);
	} else {
	    stati = Arrays.asList(Integer.valueOf(stato));
	}
	return stati;
    }

    private static void replaceRaccolte(QueryTemplate query, String raccolta) {
	List<String> raccolte;
	// An empty raccolta expands to all five codes, including the single-space code. A null
	// raccolta throws NullPointerException here.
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
	// Empty azienda and export values are used here. Only ELABORATO rows whose data_inizio is on
	// or before the given date are considered.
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
	// Zero rows is always an error. Exactly one row is returned as is. With several rows, the
	// method throws SNF_TOOMANY only when unique is set; otherwise it falls through and returns
	// the last row in query order. The key is pod plus Date.toString(), and a null pod shows as
	// "null".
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
	String[] campi = { "numatric_a", "numatric_r", "numatric_p",
		"numatric_b" };
	// One update per column, each run separately. Only columns that currently hold the fittizia
	// value are changed, so a pod may be updated in none, some or all four.
	for (String campo : campi) {
	    // The column name is substituted as plain text before the QueryTemplate is built, because
	    // a column name cannot go through value replacement. Only the three values are passed to
	    // QueryTemplate.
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
	QueryTemplate query = new QueryTemplate(
		"select * from misure_pod_non_orari where pod_id = :codicePod: AND cod_flusso in('VNO', 'VNO2G') AND stato in (4,5) AND to_char(data_prestazione, 'yyyy-mm-dd') = :data:");
	query.replace(":codicePod:", codicePod);
	query.replace(":data:", dataPrestazione, DATE_FORMAT_MISURE);
	RecordCreator<Mno> creator = new MnoCreator(true);
	// Only states 4 and 5 on the exact prestazione date are matched. An empty message and key are
	// passed to the single-row lookup.
	return getRecord(query, creator, "", "");
    }

    @Override
    public Mno getVno(String codicePod, Date dataPrestazione, String codiceDisp)
	    throws DataNotFoundException {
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
	return getRettificaSenzaMisura(
		rno,
		"to_char(data_misura,'yyyy-mm-dd')=:dataMisura: and ",
		FLUSSI_VNO, ErroriElaborazione.RNO_SENZA_VNO);
    }

    @Override
    public Mno getSnm(Mno snm) throws DataNotFoundException {
	// Unlike getVno(Mno), an SNM is matched either by the same measurement date or by the
	// activation practice code of the given record.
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
	// The clause passed in is concatenated directly before cod_flusso, so it must end with "and ".
	// Both callers also restrict to stato 8 and to their own pair of flow codes.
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
	for (PraticaVolo pratica : flussiInterni) {
	    QueryTemplate query = new QueryTemplate(
		    "INSERT INTO flussi_interni (CODICE_PRESTAZIONE,CODICE_FLUSSO,POD_ID,COD_PRATICA_UTENTE,DATA_INIZIO,STATO,COD_ERRORE,DESC_ERRORE,CDAZIEND)"
			    + " VALUES(:cdprerif:,'D65',:pod:,:cod_prat_att:,to_date(:data:,'yyyy-mm-dd'),4,0,'',:azienda:)");
	    // Each pratica is inserted on its own. A duplicate key is ignored, so running this again
	    // over the same list does not fail, and one duplicate does not stop the remaining inserts.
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

    private String queryVolturaIV;

    private String queryVoltureIV;

    private String queryFlussiInterni;
    @Override
    public Map<String, List<FlussoInterno>> getVoltureIV(List<String> codiciPod) {
	String template = replacePodClause(queryVoltureIV, codiciPod);
	QueryTemplate query = new QueryTemplate(template);
	FlussoInternoCreator fields = new FlussoInternoCreator();
	List<FlussoInterno> records = getRecords(query, fields);
	// LinkedHashMap keeps the aziende in the order they first appear in the query result.
	Map<String, List<FlussoInterno>> map = new LinkedHashMap<>();
	KeyExtractor<String, FlussoInterno> extractor = new AziendaExtractor();
	ClassBuilder<List<FlussoInterno>> builder = new ListVolturaIVBuilder();
	StructuresHelper.buildCollectionsMap(map, records, extractor, builder);
	return map;
    }

    @Override
    public List<FlussoInterno> getFlussiInterni(String codicePrestazione) {
	QueryTemplate query = new QueryTemplate(queryFlussiInterni);
	query.replace(":prestazione:", codicePrestazione);
	FlussoInternoCreator creator = new FlussoInternoCreator();
	return getRecords(query, creator);
    }

    @Override
    public FlussoInterno getVolturaIV(String codicePod, Date data)
	    throws DataNotFoundException, MultipleRowException {
	String template = replacePodClause(queryVolturaIV, codicePod);
	QueryTemplate query = new QueryTemplate(template);
	query.replace(":data:", DATE_FORMAT_MISURE.format(data));
	FlussoInternoCreator creator = new FlussoInternoCreator();
	// The key is pod and Date.toString() joined by "|". It is used only to identify the failing
	// lookup.
	String key = new StringBuilder(String.valueOf(codicePod)).append("|").append(data).toString();
	return getRecord(query, creator, null, key, true);
    }

    @Override
    public boolean verifyPdos(String codicePod, int anno, Month mese) {
	Iterable<StatoMisure> stati = StrategyHelper.STATI;
	List<Pdo> pdo = getPdoFinoMese(anno, mese, "", codicePod, stati);
	// True as soon as at least one PDO exists up to the given month in the STATI states.
	return !pdo.isEmpty();
    }

    @Override
    public SetMap<Date, DatiMisura> getMesiRettifiche(int anno, Month mese,
	    String onlyPod, Destinatari destinatari) {
	// Non-hourly months are added first, then hourly ones, into the same set map keyed by date.
	// Both passes filter on StrategyHelper.STATI.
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
	// Latest data_misura per pod among the listed flows, restricted by destinatari to ELABORATO.
	// Pods with no matching rows are absent from the map.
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
	String annomese = formatAnnoMese(anno, mese);
	query.replace(":annomese:", annomese);
	DatiRettificaCreator creator = new DatiRettificaCreator();
	buildClassifier(mesiRettifiche, query, creator);
    }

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
    	SafeMap<Date, PraGiornaliero> pra = getPraMeseEsatto(pivaDistributore, idZona, anno, mese);
    	int size = pra.size();
    	PraMensile praMensile;
    	// A month whose daily PRA is complete is used as read. Otherwise the whole month is
    	// rebuilt by recalendarization instead of being patched.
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
		List<PraGiornaliero> pra = ricalendarizzazione(pivaDistributore, idZona, anno, mese);
		    return new PraMensile(anno, mese, pra);
	}

}
