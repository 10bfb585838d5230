package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.AbstractJdbcMisureDao;
import biz.pelvadex.prebilling.dao.creator.Mno2GECreator;
import biz.pelvadex.prebilling.dao.creator.MnoCreator;
import biz.pelvadex.prebilling.dao.creator.StatoPodCreator;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.Partition;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.QueryTemplate;
import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;

/**
 * This DAO reads measures and pod states through query templates held in the fields below. Every
 * placeholder those templates use (:stati, :flusso, :regime, :tipo_rea, :id, the date markers and
 * the azienda, export, date, pod and raccolta clauses) must be filled here before the query runs.
 */
public class JdbcMisureDao extends AbstractJdbcMisureDao implements MisureDao {

	private static final DateFormat DATE_FORMAT_MISURE = CommonHelper.getStandardDateFormat();

	/**
	 * This yyyyMMdd pattern gives eight-digit strings that match to_char(...,'yyyymmdd') in the
	 * date clauses below. Comparing those strings as text orders them the same way as the dates.
	 */
	public static final DateFormat DATE_FORMAT_DIESIS = new SimpleDateFormat("yyyyMMdd");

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

	/**
	 * Copies only the technical meter data onto statoPod: digit counts, meter models, measurement
	 * flags and indicators, serial numbers and reset flags for the A, R, P and Bio registers. No
	 * other field of statoPod is changed.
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
		
	private JdbcStatoPod getPraticheStatoPod(String servizio, String codicePrestazione, String codicePod, Date data)
			throws DataNotFoundException {
		QueryTemplate query = new QueryTemplate("SELECT * FROM stato_pod WHERE  cdserviz = :servizio AND  pod = :pod AND  cdunipre = :prestazione AND  data_attivazione = :data: ORDER BY nuprogre DESC");
		return getStatoPod(servizio, codicePrestazione, codicePod, data, query);
	}


	/**
	 * Runs the filled query and keeps only the first row, which is the one with the highest
	 * nuprogre because of the ORDER BY. If no row matches, it throws DataNotFoundException with
	 * the MOVIMENTORIFERIMENTO_NOTFOUND ordinal as the error code. The message key is
	 * servizio|prestazione|pod|date.
	 */
	private JdbcStatoPod getStatoPod(String servizio, String codicePrestazione, String codicePod, Date data,
			QueryTemplate query) throws DataNotFoundException {
		// The replace calls change this QueryTemplate in place, so each caller must pass a freshly
		// built template and never reuse one.
		query.replace(":servizio", servizio);
		query.replace(":prestazione", codicePrestazione);
		query.replace(":pod", codicePod);
		// The placeholder ends with a colon, so it matches only ":data:" and not a longer name
		// that merely starts with ":data". The date becomes eight digits in yyyyMMdd form.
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
		// The condition matches on pod and movement date only. The result is the largest nuprogre
		// among those rows, taken across all of stato_pod.
		QueryTemplate condition = new QueryTemplate("pod=:pod AND data_movimento=:data:");
		condition.replace(":pod", codicePod);
		// The date is formatted into a string here, unlike the other queries, which pass the Date
		// with a format to replace.
		condition.replace(":data:", DATE_FORMAT_DIESIS.format(dataMovimento));
		return getFieldMaxCondition("stato_pod", "nuprogre", condition);
	}

	// -----------------------------------------------------------------------------------------------
	// get Misure 2gEa da esportare completamente in xml
	@Override
	public List<Mno2GE> get2geaXml(String azienda, int stato, String statoEsportazione, Date dataInizio, Date dataFine,
			TipoFlusso flusso, String codicePod, Partition partition) {
		String template = replaceAziendaClause(query2gea, azienda);
		template = replaceExportClause(template, statoEsportazione);
		// Both bounds are inclusive and compared as yyyymmdd text. The fragment ends with AND, so
		// it must go where more conditions follow in the template.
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
		// Non-hourly ("pno") measures are read with orario false and an empty regime. "A" and "R"
		// pick the register type passed to the record creator.
		return getMisureEXml(azienda, tipo, false, "", raccolta, stato, statoEsportazione, dataInizio, dataFine, pod, partition, "A", querypnoea);
	}

	@Override
	public List<Mno2GE> getPnoERXml(String azienda, TipoFlusso tipo,
			String raccolta, int stato, String statoEsportazione,
			Date dataInizio, Date dataFine, String pod, Partition partition) {
		return getMisureEXml(azienda, tipo, false, "", raccolta, stato, statoEsportazione, dataInizio, dataFine, pod, partition, "R", querypnoer);
	}

	@Override
	public List<Mno2GE> getPdoEAXml(String azienda, TipoFlusso tipo,
			String regime, String raccolta, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine,
			String pod, Partition partition) {
		// Hourly ("pdo") measures are read with orario true and pass the caller's regime to the
		// :regime placeholder.
		return getMisureEXml(azienda, tipo, true, regime, raccolta, stato, statoEsportazione, dataInizio, dataFine, pod, partition, "A", querypdoea);
	}

	@Override
	public List<Mno2GE> getPdoERXml(String azienda, TipoFlusso tipo,
			String regime, String raccolta, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine,
			String pod, Partition partition) {
		return getMisureEXml(azienda, tipo, true, regime, raccolta, stato, statoEsportazione, dataInizio, dataFine, pod, partition, "R", querypdoer);
	}

	/**
	 * Fills the template's clauses in this order: azienda, export state, date range, pod or
	 * partition, then raccolta. After that the remaining placeholders are replaced on the
	 * resulting text.
	 */
	private List<Mno2GE> getMisureEXml(String azienda, TipoFlusso tipo,
			boolean orario, String regime, String raccolta, int stato,
			String statoEsportazione, Date dataInizio, Date dataFine,
			String pod, Partition partition, String tipoSegnante, String query) {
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
		String template = replaceAziendaClause(query2gea, azienda);
		// An empty export state and getStati(0) are used here, and the pod clause takes the single
		// pod without a partition.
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
		// Every ":tipo_rea" in the template gets the literal "T" before the other clauses are
		// filled in. String.replace changes all occurrences.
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
		TipoDettaglioOrario tipo = TipoDettaglioOrario.ERC;
		String template = replaceAziendaClause(query2ger, azienda);
		// The reactive-type code for ERC fills ":tipo_rea" before the date, export and pod clauses
		// are applied.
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
		String template = replaceAziendaClause(query2ger, azienda);
		template = replaceDateClause(
				template,
				"to_char(data_misura,'yyyymmdd') <= :data_fine: AND to_char(data_misura,'yyyymmdd') >= :data_inizio: AND");
		TipoDettaglioOrario tipoDettaglio = TipoDettaglioOrario.ERT;
		// The export clause gets the ERT reactive-type code, and :tipo_rea is left as it stands in
		// the template.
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
	 * Single-record lookup by id. getSingle picks from the records found and throws
	 * DataNotFoundException naming tabella. The creator is always built with orario false here.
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
	 * Same lookup as getpno2geXml, but the result goes through getSingleFacoltativo, so this path
	 * declares no DataNotFoundException.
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
	 * The segnante type given to the record creator comes from tipo. The orario flag comes from
	 * the caller.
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
		// The pod list is substituted into the template text before the QueryTemplate is built, so
		// the remaining placeholder is only :data:.
		String template = replacePodClause(queryRsnRnv, pods);
		QueryTemplate query = new QueryTemplate(template);
		PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
		// The calendar is moved one month past anno/mese, so :data: gets the date one month after
		// the requested period. It uses the standard date format, not yyyyMMdd.
		calendar.addMesi(1);
		Date endDate = calendar.getDate();
		query.replace(":data:", endDate, DATE_FORMAT_MISURE);
		RecordCreator<Mno> creator = new MnoCreator(true);
		ListMapKey<String, Mno> rsnRnv = new DefaultListMapKey<>();
		// The rows are grouped into the list map by key, so a key can collect several Mno records.
		buildClassifier(rsnRnv, query, creator);
		return rsnRnv;
	}


}
