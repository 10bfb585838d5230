package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.AbstractJdbcMisureDao;
import biz.pelvadex.prebilling.common.dao.BasicDaoHelper;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.dao.creator.MnoCreator;
import biz.pelvadex.prebilling.dao.creator.Pdo2GCreator;
import biz.pelvadex.prebilling.dao.creator.PdoCreator;
import biz.pelvadex.prebilling.dao.creator.SnfCreator;
import biz.pelvadex.prebilling.dao.creator.SofCreator;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.tariffe.Destinatari;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.Partition;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.QueryTemplate;
import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class JdbcMisureDao extends AbstractJdbcMisureDao implements MisureDao {

	private static final DateFormat DATE_FORMAT_MISURE = CommonHelper.getStandardDateFormat();
	public static final DateFormat DATE_FORMAT_DIESIS = new SimpleDateFormat(
			"yyyyMMdd");

	private static final Iterable<StatoMisure> STATI_PDO = Arrays.asList(
			StatoMisure.VALIDATO, StatoMisure.SOSPESO, StatoMisure.ELABORATO);

	private String queryPdoMese;
	private String queryPdoTariffeMese;
	private String queryPnoTariffeMese;
	private String queryPnoConsumiMese;
	private String queryPdoFinoMese;
	private String queryTestatePdoTariffe;
	private String queryTestateMnoTariffe;
	private String queryPdo2GR;
	private String queryPdo2GRDaA;
	private String queryPnoPeriodoXml;
	private String queryPnoPeriodoMese;
	private String queryPnoElaborati;
	private String queryPdo2GRElaborati;
	private String queryPnoXmlPod;
	private String queryRnoXmlPod;
	private String queryRfo;
	private String queryRfoXml;
	private String queryPdoSingle;
	private String queryRnvXmlPod;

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
		QueryTemplate query = new QueryTemplate(
				"SELECT * FROM misure_pod_non_orari WHERE id = :id"
						+ " ORDER by pod_id, data_misura");
		query.replace(":id", id);
		RecordCreator<Mno> creator = new MnoCreator(false);
		List<Mno> mnos = getRecords(query, creator);
		Mno mno = getSingle(id, mnos, "misure_pod_non_orari");
		return mno;
	}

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

	@Override
	public List<Pdo> getPdoFinoMese(int anno, Month mese, String reseller,
			String pod, Iterable<StatoMisure> stati) {
		String template = replacePodClause(queryPdoFinoMese, pod);
		template = replaceAziendaClause(template, reseller);
		return getPdo(template, anno, mese, stati, false);
	}

	@Override
	public List<Pdo> getPdoFinoMese(int anno, Month mese, String reseller,
			List<String> pods, Iterable<StatoMisure> stati) {
		String template = replacePodClause(queryPdoFinoMese, pods);
		template = replaceAziendaClause(template, reseller);
		return getPdo(template, anno, mese, stati, false);
	}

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

	@Override
	public List<Pdo> getPdoMese(int anno, Month mese, String pod, String reseller,
			Iterable<StatoMisure> stati) {
		String template = replacePodClause(this.queryPdoMese, pod);
		template = replaceAziendaClause(template, reseller);
		return getPdo(template, anno, mese, stati, false);
	}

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

	@Override
	public ListMap<String, Mno> getPnoTariffe(Destinatari destinatari,
			Iterable<String> podBatch, int annoStart, Month meseStart,
			int annoStop, Month meseStop) {
		String template = replaceDestinatariClause(destinatari, this.queryPnoTariffeMese,
				STATI_PDO);
		return getPnoMap(podBatch, annoStart, meseStart, annoStop, meseStop,
				template);
	}
	
	@Override
	public ListMap<String, Mno> getPnoConsumi(Iterable<String> podBatch,
			int annoStart, Month meseStart, int annoStop, Month meseStop) {
		return getPnoMap(podBatch, annoStart, meseStart, annoStop, meseStop,
				this.queryPnoConsumiMese);
	}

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

	private static String replaceDestinatariClause(StatoFieldHandler destinatari,
			String template, Iterable<StatoMisure> stati) {
		final String statoFieldName = destinatari.getStatoFieldName();
		final String statiStr = buildStati(stati);
		final String destinatariStr = statoFieldName + " in (" + statiStr + ")";
		return template.replaceAll("destinatari-clause", destinatariStr);
	}

	private static String buildStati(Iterable<StatoMisure> stati) {
		String statiStr = "";
		for (StatoMisure stato : stati) {
			statiStr += (statiStr.isEmpty() ? "" : ",") + stato.getCodice();
		}
		return statiStr;
	}

	private List<Pdo> getPdo(String template, int anno, Month mese,
			Iterable<StatoMisure> stati, boolean attivaOnly) {
		QueryTemplate query = new QueryTemplate(template);
		return getPdo(query, anno, mese, stati, attivaOnly);
	}

	private List<Pdo> getPdo(QueryTemplate query, int anno, Month mese,
			Iterable<StatoMisure> stati, boolean attivaOnly) {
		query.replace(":anno", anno);
		query.replace(":mese", mese.getIndex());
		return getPdo(query, stati, true, attivaOnly);
	}

	private List<Pdo> getPdos(QueryTemplate query, boolean complete,
			boolean attivaOnly) {
		RecordCreator<Pdo> creator = new PdoCreator(complete, attivaOnly);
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
		query.replaceRaw(":stato", "stato");
		List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(stati);
		query.replace(":stati", codici);
		return getPdos(query, complete, attivaOnly);
	}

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

	private List<Pdo> getRfoXml(Iterable<Integer> stati, Date dataInizio,
			Date dataFine, String template) {
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":stati", stati);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		query.replace(":flussi:", "RFO");
		return getPdos(query, true, false);
	}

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

	@Override
	public List<Mno> getPnoPeriodo(int anno, Month mese, String pod,
			Iterable<StatoMisure> stati) {
		String template = replacePodClause(this.queryPnoPeriodoMese, pod);
		return getPnosMese(anno, mese, template, stati);
	}

	@Override
	public List<Mno> getPnoPeriodo(int anno, Month mese, List<String> pods,
			Iterable<StatoMisure> stati) {
		String template = replacePodClause(this.queryPnoPeriodoMese, pods);
		return getPnosMese(anno, mese, template, stati);
	}
	
	@Override
	public List<Mno> getPnoElaborati(String codicePod, Date startDate) {
		QueryTemplate query = new QueryTemplate(this.queryPnoElaborati);
		query.replace(":codicepod", codicePod);
		query.replace(":data:", startDate, DATE_FORMAT_MISURE);
		RecordCreator<Mno> creator = new MnoCreator(true);
		return getRecords(query, creator);
	}

	@Override
	public List<Mno> getPdo2GRElaborati(String codicePod, Date startDate) {
		QueryTemplate query = new QueryTemplate(this.queryPdo2GRElaborati);
		query.replace(":codicepod", codicePod);
		query.replace(":data:", startDate, DATE_FORMAT_MISURE);
		RecordCreator<Mno> creator = new Pdo2GCreator(true);
		List<Mno> mnos = getRecords(query, creator);
		return filter(mnos);
	}

	private static List<Mno> filter(List<Mno> mnos) {
		List<Mno> filtered = new ArrayList<Mno>();
		Date prevDate = null;
		for (Mno mno : mnos) {
			Date dataMisura = mno.getDataMisura();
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

}
