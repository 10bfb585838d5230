package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.AbstractJdbcMisureDao;
import biz.pelvadex.prebilling.common.dao.BasicDaoHelper;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.dao.creator.MnoCreator;
import biz.pelvadex.prebilling.dao.creator.Pdo2GCreator;
import biz.pelvadex.prebilling.model.misure.Misure;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.QueryTemplate;
import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;

public class JdbcMisureDao extends AbstractJdbcMisureDao implements MisureDao {
	public static final DateFormat DATE_MONTH_FORMAT = new SimpleDateFormat("yyyy-MM");
	private static final DateFormat DATE_FORMAT_MISURE = CommonHelper.getStandardDateFormat();
	public static final DateFormat DATE_FORMAT_DIESIS = new SimpleDateFormat("yyyyMMdd");

	private String queryPnoPraticaTardivaLetture;
	private String queryPdo2GRPraticaTardivaLetture;
	private String queryPnoLateProcessing;
	private String queryPnoCP1LateProcessing;
	private String queryVnoLateProcessing;
	private String queryPdo2GRLateProcessing;
	private String queryPdo2GRCP1LateProcessing;
	private String queryPnoTecnicheMese;
	private String queryPnoSospette;
	private String queryVno;
	private String queryPdo2GRV;
	private String queryMnoXml;
	private String queryVnoPratica;
	private String querySnm;
	private String querySnf;
	private String querySmis;
	private String queryVnoXmlPod;

	private String querySnmXmlPod;
	private String queryMnoPraticaTardiva;
	private String queryMo2GRPraticaTardiva;
	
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
	
	@Override
	public Mno getPnoPraticaTardiva(String codicePod, Date data, Iterable<String> tipiDato) throws DataNotFoundException {
		QueryTemplate query =  fillQueryMisuraPraticaTardiva(codicePod, data, tipiDato, queryPnoPraticaTardivaLetture);				
		RecordCreator<Mno> creator = new MnoCreator(true);
		return getRecord(query, creator, "misure_pod_non_orari", codicePod);
	}
	
	@Override
	public Mno getPdo2GRPraticaTardiva(String codicePod, Date data, Iterable<String> tipiDato) throws DataNotFoundException {
		QueryTemplate query =  fillQueryMisuraPraticaTardiva(codicePod, data, tipiDato, queryPdo2GRPraticaTardivaLetture);				
		RecordCreator<Mno> creator = new Pdo2GCreator(true);
		return getRecord(query, creator, "misure_pod_orari", codicePod);
	}
	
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
	
	@Override
	public Mno getPnoCP1LateProcessing(String codicePod, Date data, Iterable<String> tipiDato) throws DataNotFoundException {
		QueryTemplate query =  fillQueryMisuraPraticaTardiva(codicePod, data, tipiDato, queryPnoCP1LateProcessing);
		RecordCreator<Mno> creator = new MnoCreator(true);
		return getRecord(query, creator, "misure_pod_non_orari", codicePod);
	}
	
	@Deprecated
	@Override
	public Mno getVnoTardiva(String codicePod, Date dataPratica, int scostamento) throws DataNotFoundException {
		QueryTemplate query = fillQueryMisuraPraticaTardivaScostamento(
				codicePod, dataPratica, scostamento, new ArrayList<>(), new ArrayList<>(), queryVnoLateProcessing);
		RecordCreator<Mno> creator = new MnoCreator(true);
		return getRecord(query, creator, "misure_pod_non_orari", codicePod);
	}
	
	@Override
	public Mno getPdo2GRLateProcessing(String codicePod, Date data, int scostamento, Iterable<String> tipiDato) throws DataNotFoundException {
		QueryTemplate query =  fillQueryMisuraPraticaTardivaScostamento(codicePod, data, scostamento, tipiDato, new ArrayList<>(), queryPdo2GRLateProcessing);
		RecordCreator<Mno> creator = new Pdo2GCreator(true);
		return getRecord(query, creator, "misure_pod_orari", codicePod);
	}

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

	@Override
	public List<Mno> getVnos(String codPratAtt) {
		QueryTemplate query = new QueryTemplate(this.queryVnoPratica);
		query.replace(":codpratatt", codPratAtt);
		RecordCreator<Mno> creator = new MnoCreator(true);
		return getRecords(query, creator);
	}

	@Override
	public List<Mno> getPnoTecniche(int anno, Month mese, List<String> pods,
			Iterable<StatoMisure> stati) {
		String template = replacePodClause(queryPnoTecnicheMese, pods);
		return getPnosMese(anno, mese, template, stati);
	}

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

	private <T> List<T> getPnoXml(String queryTemplate, Iterable<Integer> stati,
			Date dataInizio, Date dataFine, Iterable<String> flussi, RecordCreator<T> creator) {
		QueryTemplate query = new QueryTemplate(queryTemplate);
		query.replace(":stati", stati);
		query.replace(":flussi", flussi);
		query.replace(":data_inizio:", dataInizio, DATE_FORMAT_DIESIS);
		query.replace(":data_fine:", dataFine, DATE_FORMAT_DIESIS);
		return getRecords(query, creator);
	}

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

	@Override
	public List<Mno> getSnmPod(String codicePod, String azienda, Date dataInizio, Date dataFine) {
		TipoFlusso flusso = TipoFlusso.SNM;
		return getSnmXmlPod(codicePod, azienda, dataInizio, dataFine, flusso);
	}

	@Override
	public List<Mno> getSnm2GPod(String codicePod, String azienda, Date dataInizio, Date dataFine) {
		TipoFlusso flusso = TipoFlusso.SNM2G;
		return getSnmXmlPod(codicePod, azienda, dataInizio, dataFine, flusso);
	}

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

	private ListMapKey<String, Mno> getSmis(Iterable<Integer> stati, String template) {
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":stati", stati);
		RecordCreator<Mno> creator = new MnoCreator(true);
		ListMapKey<String, Mno> smis = new DefaultListMapKey<String, Mno>();
		buildClassifier(smis, query, creator);
		return smis;
	}
	
	@Override
	public List<Snf> getSnfs(String pod, Iterable<StatoMisure> stati) {
		List<String> pods = Arrays.asList(pod);
		return getSnfs(pods, stati);
	}
	
	@Override
	public List<Snf> getSnfs(List<String> pods, Iterable<StatoMisure> stati) {
		String template = replaceAziendaClause(querySnf, "");
		template = replaceExportClause(template, "");
		template = replaceDateClause(template, "");
		template = replacePodClause(template, pods);
		return getSnf(null, BasicDaoHelper.buildCodiciStatoMisure(stati), template);
	}

}
