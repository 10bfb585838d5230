package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.AbstractJdbcMisureDao;
import biz.pelvadex.prebilling.common.dao.BasicDaoHelper;
import biz.pelvadex.prebilling.common.dao.PrebillingExceptionHandler;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.creator.MnoCreator;
import biz.pelvadex.prebilling.dao.creator.RnoCreator;
import biz.pelvadex.prebilling.dao.creator.SnfCreator;
import biz.pelvadex.prebilling.dao.creator.SofCreator;
import biz.pelvadex.prebilling.dao.creator.StatoPodCreator;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Rno;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.MultiExceptionHandler;
import org.lanbenex.pelvadex.db.MultiUpdateHandler;
import org.lanbenex.pelvadex.db.QueryTemplate;
import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.RecordSafeListMap;
import org.lanbenex.pelvadex.structures.safe.RecordSafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeListMap;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeMap;

/**
 * DAO for measure records (Snf, Sof, Mno, Rno), pod state records and status updates. Each query
 * starts from a SQL template whose optional clauses are filled in before the named placeholders
 * are bound.
 */
public class JdbcMisureDao extends AbstractJdbcMisureDao implements
        MisureDao {
    
    private static final DateFormat DATE_FORMAT_MISURE = CommonHelper.getStandardDateFormat();
    
    /**
     * Eight digits with the year first, matching the to_char(...,'yyyymmdd') text the date clauses
     * compare against.
     */
    public static final DateFormat DATE_FORMAT_DIESIS = new SimpleDateFormat("yyyyMMdd");

    private String querySnfXml;
    private String querySof;
    
    private String queryRno;

    private String queryPnoRiallineamento;

    private String queryRnoXml;

    private Set<String> prestazioniIgnorate;

    private PrebillingConfiguration configuration;

    @Override
    public  List<Snf> getSnfXml(TipoFlusso tipoFlusso, String azienda, int stato, String statoEsportazione,Date dataInizio,Date dataFine,String codicePod) {
        String template = replaceAziendaClause(querySnfXml, azienda);
        template = replaceExportClause(template, statoEsportazione);
        // The date clause must be inserted before the QueryTemplate is built, because the text it
        // inserts contains the :data_inizio: and :data_fine: placeholders bound below. The columns
        // are compared as yyyymmdd strings, so text order matches date order and both bounds are
        // inclusive.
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

    @Override
    public List<Snf> getF2gPod(String codicePod,Date dataInizio,Date dataFine,String azienda) {
    	TipoFlusso flusso = TipoFlusso.F2G;
        return getSnfXmlPod(codicePod,dataInizio,dataFine,azienda,flusso);
    }
    
    @Override
    public List<Snf> getSnfPod(String codicePod,Date dataInizio,Date dataFine,String azienda) {
    	TipoFlusso flusso = TipoFlusso.SNF;
        return getSnfXmlPod(codicePod,dataInizio,dataFine,azienda,flusso);
    }
    
    /**
     * Shared by the F2G and SNF lookups. It differs from getSnfXml only in using a fixed state
     * argument of 0 and an empty export clause instead of caller-supplied values.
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
    
    private List<Snf> getSnf(Date data, Iterable<Integer> stati,
            String template) {
        QueryTemplate query = new QueryTemplate(template);
        query.replace(":data:", data, DATE_FORMAT_MISURE);
        query.replace(":stati", stati);
        RecordCreator<Snf> creator = new SnfCreator();
        return getRecords(query, creator);
    }
  
    /**
     * Filters only by the pod list and the given states. The azienda, export and date clauses are
     * all replaced with empty text.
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

    @Override
    public List<Sof> getSofXml(String azienda,int stato, String statoEsportazione,Date dataInizio,Date dataFine,String codicePod) {
        String template = replaceAziendaClause(querySof, azienda);
        template = replaceExportClause(template, statoEsportazione);
        template = replaceDateClause(template, "to_char(data_inizio,'yyyymmdd') <= :data_fine: AND to_char(data_inizio,'yyyymmdd') >= :data_inizio: AND");
        template = replacePodClause(template, codicePod);
        Iterable<Integer> stati = getStati(stato);
        return getSofsXml(stati, dataInizio, dataFine,template);
    }
    
   @Override
   public List<Sof> getSofPod(String codicePod,String azienda,Date dataInizio,Date dataFine) {
        String template = replaceAziendaClause(querySof, azienda);
        template = replaceExportClause(template, "");
        template = replaceDateClause(template, "to_char(data_inizio,'yyyymmdd') <= :data_fine: AND to_char(data_inizio,'yyyymmdd') >= :data_inizio: AND");
        template = replacePodClause(template, codicePod);
        Iterable<Integer> stati = getStati(0);
        return getSofsXml(stati,dataInizio, dataFine, template);
    }
   
    private List<Sof> getSofsXml(Iterable<Integer> stati,Date dataInizio,Date dataFine,String template) {
        QueryTemplate query = new QueryTemplate(template);
        query.replace(":stati", stati);
        query.replace(":data_inizio:", dataInizio,DATE_FORMAT_DIESIS);
        query.replace(":data_fine:", dataFine,DATE_FORMAT_DIESIS);
        RecordCreator<Sof> creator = new SofCreator();
        return getRecords(query, creator);
    } 
    private List<Sof> getSofs(Iterable<Integer> stati, String template) {
        QueryTemplate query = new QueryTemplate(template);
        query.replace(":stati", stati);
        RecordCreator<Sof> creator = new SofCreator();
        return getRecords(query, creator);
    }

    @Override
    public List<Mno> getRnoXml(TipoFlusso flusso,String azienda, int stato, String statoEsportazione,Date dataInizio,Date dataFine,String codicePod) {
        String template = replaceAziendaClause(queryRnoXml, azienda);
        template = replaceExportClause(template, statoEsportazione);
        template = replacePodClause(template, codicePod);
        // Measures are filtered on data_misura here, not on data_inizio as in the Snf and Sof
        // queries.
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
    
    @Override
    public List<Rno> getRno(String azienda,List<String> pods) {
        // The azienda clause uses the CdAnagra variant. The database name comes from
        // configuration, and the state filter is always StrategyHelper.STATI, whatever the caller
        // asks for.
        String template = replaceAziendaClauseCdAnagra(queryRno, azienda);
        template = replacePodClause(template, pods);
        template = replaceGiadaDbName(template, configuration.getGiadaDbUser());
        List<Integer> codici = BasicDaoHelper.buildCodiciStatoMisure(StrategyHelper.STATI);
        RecordCreator<Rno> creator = new RnoCreator(true);
        QueryTemplate query = new QueryTemplate(template);
        query.replace(":stati", codici);
        return getRecords(query, creator);
    }

    @Override
    public SafeMap<String, Mno> getPnosRiallineamento(int anno, Month mese) {
        List<Mno> pnos = getPnosMese(anno,mese,queryPnoRiallineamento,StrategyHelper.STATI);
        RecordSafeMap<String,Mno> map = new SimpleSafeMap<String,Mno>("pnos");
        map.addAll(pnos);
        return map;
    }

    /**
     * All record* methods follow one pattern: a handler bound to a fresh connection does the
     * updates, and failures are reported through the talk manager and the status logger. The
     * boolean is whatever executeMultiUpdate returns.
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

    @Override
    public boolean recordStatoPod(StatoContainer status,
            TalkManager talkManager) {
        Connection connection = getConnection();
        MultiUpdateHandler handler = new RecordStatoPodHandler(connection, status);
        Logger logger = status.getLogger();
        MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler(talkManager,logger);
        return executeMultiUpdate(handler, exceptionHandler);
    }

    @Override
    public boolean recordStatoLetture(StatoContainer status,
            TalkManager talkManager) {
        Connection connection = getConnection();
        MultiUpdateHandler handler = new RecordStatoLettureHandler(connection, status);
        Logger logger = status.getLogger();
        MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler(talkManager, logger);
        return executeMultiUpdate(handler, exceptionHandler);
    }
    
    @Override
    public boolean recordLetture(ServiceStatus status,
            TalkManager talkManager) {
        Connection connection = getConnection();
        MultiUpdateHandler handler = new RecordLettureHandler(connection,configuration,status);
        Logger logger = status.getLogger();
        MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler(talkManager, logger);
        return executeMultiUpdate(handler, exceptionHandler);
    }
    
    @Override
    public boolean recordStatoConsolidamento(StatoContainer status,
            TalkManager talkManager) {
        Connection connection = getConnection();
        MultiUpdateHandler handler = new RecordStatoConsolidamentoHandler(connection, status);
        Logger logger = status.getLogger();
        MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler(talkManager, logger);
        return executeMultiUpdate(handler, exceptionHandler);
    }
    
    @Override
    public boolean recordStatoTariffe(ServiceStatus status,TalkManager talkManager){
    	Connection connection = getConnection();
    	MultiUpdateHandler handler= new RecordStatoTariffeHandler(connection, status);
    	Logger logger = status.getLogger();
        MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler (talkManager,logger);
        return executeMultiUpdate(handler, exceptionHandler);
    }
    @Override
    public boolean recordStatoFlussiInterni(ServiceStatus status,TalkManager talkManager){
    	Connection connection = getConnection();
    	MultiUpdateHandler handler= new RecordStatoFlussiInterniHandler(connection, status);
    	Logger logger = status.getLogger();
        MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler (talkManager,logger);
        return executeMultiUpdate(handler, exceptionHandler);
    }
    
    @Override
    public boolean recordStatoVolture(ServiceStatus status,TalkManager talkManager){
    	 Connection connection = getConnection();
         MultiUpdateHandler handler= new RecordStatoVoltureHandler(connection, status);
         Logger logger = status.getLogger();
         MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler (talkManager,logger);
         return executeMultiUpdate(handler, exceptionHandler);
    }

    @Override
    public boolean recordStatoMisure(ServiceStatus status,TalkManager talkManager){
    	 Connection connection = getConnection();
         MultiUpdateHandler handler= new RecordStatoMisureHandler(connection, status);
         Logger logger = status.getLogger();
         MultiExceptionHandler exceptionHandler = new PrebillingExceptionHandler (talkManager,logger);
         return executeMultiUpdate(handler, exceptionHandler);
    }

    @Override
    public SafeListMap<String, Prestazione> getPrestazioni() {
        // The ORDER BY fixes the order in which records reach buildClassifier, so entries under
        // one key keep the progressivo order.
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
        // The key is used only to identify the lookup in the not-found error. The date appears in
        // Date.toString form.
        final String key = servizio+"|"+prestazione+"|"+flusso+"|"+codicePod+"|"+dataMisura+"|"+stato;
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
    
    @Override
    public StatoPod getLastStatoPod(String servizio, String codicePod, String flusso, Date dataMisura,String statoRic) throws DataNotFoundException {
        // The query has no flow, date or state filter. Those are checked afterwards against the
        // newest row only, so an older matching row is never returned.
        final String key = servizio+"|"+codicePod+"|"+flusso+"|"+dataMisura+"|"+statoRic;
        QueryTemplate query = new QueryTemplate("SELECT * FROM stato_pod"
        		+ " WHERE cdserviz=:servizio"
                + " AND pod=:pod order by data_movimento DESC, nuprogre DESC");
          // the most recent movement of the pod must match the requested flow, date and state
          StatoPod lastStatoPod = getStatoPod(servizio, null, codicePod, key, query);
          // Date.equals compares exact milliseconds, so dataMisura must match the stored movement
          // time exactly, not just the day. A mismatch on any field raises the same not-found
          // error as an empty result.
          if(lastStatoPod.getCdFlusso().equals(flusso) && lastStatoPod.getDataMovimento().equals(dataMisura) && lastStatoPod.getStatoRic().equals(statoRic)){
        	  return lastStatoPod;
          }else{
        	  throw new DataNotFoundException( "statopod.notfound",key,ErroriElaborazione.MOVIMENTORIFERIMENTO_NOTFOUND.ordinal()) ;
          }
    }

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
    	// Records whose cdunipre is in prestazioniIgnorate are excluded, so the newest remaining
    	// movement for this pratica is returned.
    	query.replace(":cdunipre:", prestazioniIgnorate);
    	return getStatoPod(servizio, cpGestore, codicePod, key, query);
    }
    
    @Override
    public StatoPod getStatoPodFlusso(
    		String servizio, String[] flussi,String codicePod,Date dataMovimento)throws DataNotFoundException {
    	// flussi must have at least one element. Only the first flow goes into the error key,
    	// although all of them are used in the query.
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

    @Override
    public StatoPod getStatoPodUtente(String servizio, String codicePrestazione
    		, String azienda, String codicePod, String cpUtente)
            throws DataNotFoundException {
        final String key = servizio+"|" + codicePrestazione+ "|" + codicePod+"|"+cpUtente;
        // Joins through map_cputente: the caller's pratica code is matched against cputente_out,
        // and the pod row's cp_utente against cputente_in.
        QueryTemplate query = new QueryTemplate("SELECT * FROM stato_pod, map_cputente"
           		+ " WHERE map_cputente.cdaziend=:azienda:"
                + " AND map_cputente.cputente_out=:codicepratica"
                + " AND stato_pod.cdserviz=:servizio"
                + " AND stato_pod.cdunipre=:cdunipre:"
                + " AND stato_pod.pod=:pod"
                + " AND stato_pod.cp_utente=map_cputente.cputente_in ORDER BY data_movimento DESC, nuprogre DESC");
           // The prestazione code is bound as a single value here, whereas other queries bind a
           // set to :cdunipre:.
           query.replace(":cdunipre:", codicePrestazione);
           query.replace(":azienda:", azienda);
           return getStatoPod(servizio, cpUtente, codicePod, key, query);
    }

    // returns the first record of the query, i.e. the most recent one given its ordering
    private StatoPod getStatoPod(String servizio,
            String codicePratica, String codicePod, String key, QueryTemplate query
            ) throws DataNotFoundException {
           query.replace(":servizio", servizio);
           query.replace(":pod", codicePod);
           // Callers that pass null use queries without a :codicepratica placeholder.
           query.replace(":codicepratica", codicePratica);
           RecordCreator<JdbcStatoPod> creator = new StatoPodCreator();
           List<JdbcStatoPod> records = getRecords(query, creator);
           // An empty result is reported with the MOVIMENTORIFERIMENTO_NOTFOUND ordinal as error
           // code, the same as every other pod-state lookup here.
           if (records.isEmpty()) {
        	  throw new DataNotFoundException( "statopod.notfound",key,ErroriElaborazione.MOVIMENTORIFERIMENTO_NOTFOUND.ordinal()) ;
           } else {
               return records.get(0);
           }
    }

    @Override
    public JdbcStatoPod getStatoPod(String servizio, String codicePod,
            Date dataAttivazione) throws DataNotFoundException {
        // Only rows with stato_ric 'E', activation on or before the given date, and FLANNRIC other
        // than 1 qualify. The latest activation wins, then the latest movement, then the highest
        // nuprogre.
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
        // A caller-supplied technical state is reused as is. Otherwise it is looked up by
        // activation date.
        StatoPod trueTecStatoPod = (tecStatoPod==null) ? getStatoPod(servizio, codicePod, data):tecStatoPod;
        StatoPod praticheStatoPod = getPraticheStatoPod(servizio, codicePrestazione, codicePod, data);
        String cpGestore = praticheStatoPod.getCpGestore();
		String cpUtente = praticheStatoPod.getCpUtente();
		Date dataPrestazione = praticheStatoPod.getDataPrestazione();
		// The result is the technical state wrapped with the pratica codes and prestazione date of
		// the pratiche record.
		return new WrapStatoPod(trueTecStatoPod,cpGestore,cpUtente,dataPrestazione);
    }

    @Override
    public StatoPod getStatoPodApertura(String servizio, String codicePrestazione, String codicePod,
            Date data, StatoPod tecStatoPod) throws DataNotFoundException {
    	// Same technical-state choice as getStatoPodChiusura.
    	StatoPod trueTecStatoPod = (tecStatoPod == null) ? getStatoPod(servizio, codicePod, data) : tecStatoPod;
        JdbcStatoPod statoPod = getPraticheStatoPod(servizio, codicePrestazione, codicePod, data);
        // Unlike getStatoPodChiusura, the pratiche record is returned here, with the technical
        // data merged into it.
        mergeDatiTecnici(statoPod,trueTecStatoPod);
        return statoPod;
    }
}
