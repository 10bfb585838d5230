/*
 * Data-access object that reads prebilling data from the Giada database by filling SQL templates
 * and mapping each result row through a RecordCreator. The constructor loads every template from
 * the classpath once, and each method then copies one, swaps in placeholders (filters on POD,
 * company and service code, configured database users, date bounds) and runs it. The two
 * monthly-adjustment flows are stateful in the database: they clear, drop and rebuild intermediate
 * tables in a fixed order before the final select reads them. For that reason the POD-row flow is
 * funnelled through one class-wide lock.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.AbstractJdbcPrebillingDao;
import biz.pelvadex.prebilling.common.dao.RegimeContrattoCreator;
import biz.pelvadex.prebilling.common.model.RegimeContratto;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.creator.ContrattoEleCreator;
import biz.pelvadex.prebilling.dao.creator.FittiziaCreator;
import biz.pelvadex.prebilling.dao.creator.PodDateCreator;
import biz.pelvadex.prebilling.dao.creator.PraticaVoloCreator;
import biz.pelvadex.prebilling.dao.creator.RcuCreator;
import biz.pelvadex.prebilling.dao.creator.RigaPodCreator;
import biz.pelvadex.prebilling.model.PodMatricola;
import biz.pelvadex.prebilling.model.giada.Fittizia;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.Rcu;
import biz.pelvadex.prebilling.model.giada.RigaPod;
import biz.pelvadex.prebilling.services.letture.PodConsumi;
import biz.pelvadex.prebilling.services.reseller.ResellerPodMap;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.QueryTemplate;
import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.StructuresHelper;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;
import org.lanbenex.pelvadex.structures.setmap.DefaultSetMapKey;
import org.lanbenex.pelvadex.structures.setmap.SetMap;
import org.lanbenex.pelvadex.tools.StringUtils;

public class JdbcGiadaDao extends AbstractJdbcPrebillingDao implements GiadaDao {
    /**
     * Shared format for most date placeholders; the contract queries and getRcu pick their own
     * formats instead.
     */
    private static final DateFormat DATE_FORMAT = CommonHelper.getStandardDateFormat();
    /**
     * Maps a service code to a wider SQL condition that also accepts a related code. Codes not
     * listed here fall back to a plain cdunipre equality in handlePrestazioniClause.
     */
    private static final Map<String, String> PRESTAZIONI_CLAUSES = new HashMap<String, String>();
    /**
     * SQL texts read once in the constructor and never changed afterwards; every method copies one
     * and substitutes placeholders, so calls never alter these fields.
     */
    private String queryRighePod;
    private String queryRighePodSingle;

    private String queryMesiRettificheGiadaLetClear;
    private String queryMesiRettificheGiadaLetPrep;
    private String queryMesiRettificheGiadaLetTmpClear;
    private String queryMesiRettificheGiadaLetTmpPrep;
    private String queryMesiRettificheGiadaU64Prep;
    private String queryMesiRettificheGiadaU64Clear;
    private String queryMesiRettificheGiadaM10APrep;
    private String queryMesiRettificheGiadaM10AInd;
    private String queryMesiRettificheGiadaM10AInd1;
    private String queryMesiRettificheGiadaM10ADrop;
    private String queryMesiRettificheGiadaDtLetMaxPrep;
    private String queryMesiRettificheGiadaDtLetMaxInd;
    private String queryMesiRettificheGiadaDtLetMaxDrop;
    private String queryMesiRettificheGiadaMesiPrep;
    private String queryMesiRettificheGiadaMesiInd;
    private String queryMesiRettificheGiadaMesiDrop;
    private String queryPiv;
    private String queryContrattiReseller;
    private String queryContrattiDispatcher;
    private String queryValiditaContratti;
    private String queryRcu;
    private String queryMatricolaFittizia;
    private String queryResellerPod;
    private String queryPivIV;
    private String queryFittizie;
    private String queryRegime;
    private String queryMesiRettificheDispatcherClear;

    private String queryMesiRettificheDispatcherClearTmp1;
    private String queryMesiRettificheDispatcherClearTmp2;
    private String queryMesiRettificheDispatcherPrepCollect;
    private String queryMesiRettificheDispatcherPrepNO;
    private String queryMesiRettificheDispatcherPrepOR;
    private String queryMesiRettificheDispatcherPrepContr;
    private String queryMesiRettificheDispatcher;
    private String queryPodConsumi;

    /**
     * When false, getPiv skips the database and returns an empty map.
     */
    private boolean hasPiv;

    /**
     * Database users taken from the configuration; they replace the %DB_GIADA and %DB_DIESIS
     * markers in the templates that reference objects owned by those users.
     */
    private final String giadaUser;
    private final String misureUser;

    static {
        // With VT3 requested, rows coded VT1 also match unless their ccclaint is 27; the VP3 entry
        // below works the same way for VP1.
        PRESTAZIONI_CLAUSES.put("VT3", "(cdunipre='VT3' OR (cdunipre='VT1' AND ccclaint<>27))");
        PRESTAZIONI_CLAUSES.put("VP3", "(cdunipre='VP3' OR (cdunipre='VP1' AND ccclaint<>27))");
    }

    /**
     * Opens the Giada connection settings through the superclass, then caches every SQL template.
     * A template that cannot be read stops construction through the declared IOException, so a
     * built instance always has all its texts.
     */
    public JdbcGiadaDao(PrebillingConfiguration configuration) throws IOException {
        super(configuration.getGiadaHost(), configuration.getGiadaType(), configuration.getGiadaDbName(),
                configuration.getGiadaDbUser(), configuration.getGiadaDbPassword());

        this.giadaUser = configuration.getGiadaDbUser();
        this.misureUser = configuration.getMisureDbUser();

        this.hasPiv = configuration.hasPiv();
        ClassLoader classLoader = JdbcGiadaDao.class.getClassLoader();

        queryRighePod = loadTemplate(classLoader, "query-giada.sql");
        queryRighePodSingle = loadTemplate(classLoader, "query-giada-single.sql");

        queryMesiRettificheGiadaLetClear = loadTemplate(classLoader, "query-mesi-rettifiche-giada-let-clear.sql");
        queryMesiRettificheGiadaLetPrep = loadTemplate(classLoader, "query-mesi-rettifiche-giada-let-prep.sql");
        queryMesiRettificheGiadaLetTmpClear = loadTemplate(classLoader, "query-mesi-rettifiche-giada-lettmp-clear.sql");
        queryMesiRettificheGiadaLetTmpPrep = loadTemplate(classLoader, "query-mesi-rettifiche-giada-lettmp-prep.sql");

        queryMesiRettificheGiadaU64Clear = loadTemplate(classLoader, "query-mesi-rettifiche-giada-u64-clear.sql");
        queryMesiRettificheGiadaU64Prep = loadTemplate(classLoader, "query-mesi-rettifiche-giada-u64-prep.sql");

        queryMesiRettificheGiadaM10APrep = loadTemplate(classLoader, "query-mesi-rettifiche-giada-m10a-prep.sql");
        queryMesiRettificheGiadaM10AInd = loadTemplate(classLoader, "query-mesi-rettifiche-giada-m10a-ind.sql");
        queryMesiRettificheGiadaM10AInd1 = loadTemplate(classLoader, "query-mesi-rettifiche-giada-m10a-ind1.sql");
        queryMesiRettificheGiadaM10ADrop = loadTemplate(classLoader, "query-mesi-rettifiche-giada-m10a-drop.sql");

        queryMesiRettificheGiadaDtLetMaxPrep = loadTemplate(classLoader, "query-mesi-rettifiche-giada-dtletmax-prep.sql");
        queryMesiRettificheGiadaDtLetMaxInd = loadTemplate(classLoader, "query-mesi-rettifiche-giada-dtletmax-ind.sql");
        queryMesiRettificheGiadaDtLetMaxDrop = loadTemplate(classLoader, "query-mesi-rettifiche-giada-dtletmax-drop.sql");

        queryMesiRettificheGiadaMesiPrep = loadTemplate(classLoader, "query-mesi-rettifiche-giada-mesi-prep.sql");
        queryMesiRettificheGiadaMesiInd = loadTemplate(classLoader, "query-mesi-rettifiche-giada-mesi-ind.sql");
        queryMesiRettificheGiadaMesiDrop = loadTemplate(classLoader, "query-mesi-rettifiche-giada-mesi-drop.sql");

        queryPiv = loadTemplate(classLoader, "query-piv.sql");
        queryPivIV = loadTemplate(classLoader, "query-piv-iv.sql");
        queryContrattiReseller = loadTemplate(classLoader, "query-contratti-reseller.sql");
        queryContrattiDispatcher = loadTemplate(classLoader, "query-contratti.sql");
        queryValiditaContratti = loadTemplate(classLoader, "query-validita-contratti.sql");
        queryRcu = loadTemplate(classLoader, "query-rcu.sql");
        queryMatricolaFittizia = loadTemplate(classLoader, "query-matricola-fittizia.sql");
        queryResellerPod = loadTemplate(classLoader, "query-reseller-pod.sql");
        queryFittizie = loadTemplate(classLoader, "query-pod-matricola-fittizia.sql");
        queryRegime = loadTemplate(classLoader, "query-regime.sql");
        queryMesiRettificheDispatcher = loadTemplate(classLoader, "query-mesi-rettifiche-dispatcher.sql");

        queryMesiRettificheDispatcherClear = loadTemplate(classLoader, "query-mesi-rettifiche-dispatcher-clear.sql");
        queryMesiRettificheDispatcherClearTmp1 = loadTemplate(classLoader,
                "query-mesi-rettifiche-dispatcher-clear-tmp1.sql");
        queryMesiRettificheDispatcherClearTmp2 = loadTemplate(classLoader,
                "query-mesi-rettifiche-dispatcher-clear-tmp2.sql");

        queryMesiRettificheDispatcherPrepContr = loadTemplate(classLoader,
                "query-mesi-rettifiche-dispatcher-prep-contr.sql");
        queryMesiRettificheDispatcherPrepNO = loadTemplate(classLoader, "query-mesi-rettifiche-dispatcher-prep-no.sql");
        queryMesiRettificheDispatcherPrepOR = loadTemplate(classLoader, "query-mesi-rettifiche-dispatcher-prep-or.sql");
        queryMesiRettificheDispatcherPrepCollect = loadTemplate(classLoader,
                "query-mesi-rettifiche-dispatcher-prep-collect.sql");

        queryPodConsumi = loadTemplate(classLoader, "query-pod-consumi.sql");
    }

    /**
     * A null or empty POD list means a full load, run once with an empty code; otherwise each POD
     * is loaded separately and the rows are appended in list order. A POD listed twice is loaded
     * twice and its rows appear twice.
     */
    @Override
    public List<RigaPod> getRighePod(final int annoRif, final Month meseRif, final List<String> pods,
            final TalkManager talkManager, Set<String> excluded) {
        List<RigaPod> righePod = new ArrayList<RigaPod>();

        if (pods == null || pods.isEmpty()) {
            String codicePod = "";
            righePod.addAll(getRighePodSyncro(this, annoRif, meseRif, codicePod, talkManager, excluded));
        } else {
            // Each iteration takes the class lock on its own, so another thread's load can run
            // between two PODs of this list.
            for (String pod : pods) {
                righePod.addAll(getRighePodSyncro(this, annoRif, meseRif, pod, talkManager, excluded));
            }
        }
        return righePod;
    }

    @Override
    public List<RigaPod> getRighePod(final int annoRif, final Month meseRif,
            final String codicePod, final TalkManager talkManager, Set<String> excluded) {
        return getRighePodSyncro(this, annoRif, meseRif, codicePod, talkManager, excluded);
    }

    /**
     * Static synchronized locks on the class, so every load on every instance runs one at a time.
     * The full load clears and rebuilds shared intermediate tables, and two interleaved runs would
     * read each other's half-built data.
     */
    private static synchronized List<RigaPod> getRighePodSyncro(JdbcGiadaDao dao,
            final int annoRif, final Month meseRif, String codicePod, TalkManager talkManager, Set<String> excluded) {
        return dao.getRighePodInner(annoRif, meseRif, codicePod, talkManager, excluded);
    }

    /**
     * Builds the POD-row query. An empty code first rebuilds the monthly intermediate tables and
     * then uses the full template. A non-empty code skips that work and uses the single-POD
     * template with the code inlined. Both cases read from the epoch up to the start of the
     * following month and map rows with RigaPodCreator.
     */
    private List<RigaPod> getRighePodInner(final int annoRif, final Month meseRif,
            final String codicePod2, TalkManager talkManager, Set<String> excluded) {
        Logger logger = getLogger();

        String codicePod = codicePod2;
        logger.info("get righe pod: "
                + annoRif + "/" + meseRif.getIndex() + " - " + codicePod);

        String template = null;
        // StringUtils.isEmpty makes the empty string passed by the list overload select the full
        // rebuild path.
        if (StringUtils.isEmpty(codicePod)) {
            String s = "queryMesiRettificheGiadaLetTmpClear";
            logger.info(s);
            // Each table is cleared before it is prepared, and the later steps build on the
            // earlier ones, so this order must be kept when adding or moving a step.
            executeQueryGiada(queryMesiRettificheGiadaLetTmpClear, annoRif, meseRif);

            s = "queryMesiRettificheGiadaLetTmpPrep";
            logger.info(s);
            executeQueryGiada(queryMesiRettificheGiadaLetTmpPrep, annoRif, meseRif);

            s = "queryMesiRettificheGiadaLetClear";
            logger.info(s);
            executeQueryGiada(queryMesiRettificheGiadaLetClear, annoRif, meseRif);

            s = "queryMesiRettificheGiadaLetPrep";
            logger.info(s);
            executeQueryGiada(queryMesiRettificheGiadaLetPrep, annoRif, meseRif);

            s = "queryMesiRettificheGiadaU64Clear";
            logger.info(s);
            executeQueryGiada(queryMesiRettificheGiadaU64Clear, annoRif, meseRif);

            s = "queryMesiRettificheGiadaU64Prep";
            logger.info(s);
            executeQueryGiada(queryMesiRettificheGiadaU64Prep, annoRif, meseRif);

            // Drop, prepare, then index: the drop clears any previous table so the prepare can
            // create it again. A drop that fails because the table is absent is ignored by
            // executeQueryDrop.
            s = "queryMesiRettificheGiadaM10ADrop";
            logger.info(s);
            executeQueryDrop(queryMesiRettificheGiadaM10ADrop);

            s = "queryMesiRettificheGiadaM10APrep";
            logger.info(s);
            executeQueryGiada(queryMesiRettificheGiadaM10APrep, annoRif, meseRif);

            s = "queryMesiRettificheGiadaM10AInd";
            logger.info(s);
            executeQueryGiada(queryMesiRettificheGiadaM10AInd, annoRif, meseRif);

            s = "queryMesiRettificheGiadaM10AInd1";
            logger.info(s);
            executeQueryGiada(queryMesiRettificheGiadaM10AInd1, annoRif, meseRif);

            s = "queryMesiRettificheGiadaDtLetMaxDrop";
            logger.info(s);
            executeQueryDrop(queryMesiRettificheGiadaDtLetMaxDrop);

            s = "queryMesiRettificheGiadaDtLetMaxPrep";
            logger.info(s);
            executeQueryGiada(queryMesiRettificheGiadaDtLetMaxPrep, annoRif, meseRif);

            s = "queryMesiRettificheGiadaDtLetMaxInd";
            logger.info(s);
            executeQueryGiada(queryMesiRettificheGiadaDtLetMaxInd, annoRif, meseRif);

            s = "queryMesiRettificheGiadaMesiDrop";
            logger.info(s);
            executeQueryDrop(queryMesiRettificheGiadaMesiDrop);

            s = "queryMesiRettificheGiadaMesiPrep";
            logger.info(s);
            executeQueryGiada(queryMesiRettificheGiadaMesiPrep, annoRif, meseRif);

            s = "queryMesiRettificheGiadaMesiInd";
            logger.info(s);
            executeQueryGiada(queryMesiRettificheGiadaMesiInd, annoRif, meseRif);

            // The full template reads the tables rebuilt above, so it must only run after the
            // whole sequence has finished.
            template = queryRighePod;
            s = "queryRighePod";
            logger.info(s);
        } else {
            String s = "queryRighePodSingle";
            logger.info(s);
            // Trims the code, doubles any single quote and wraps it in quotes. For example, the
            // input " AB'C " becomes 'AB''C'.
            codicePod = "'" + codicePod.trim().replace("'", "''") + "'";
            // :cdprerif is replaced by plain text rather than by a QueryTemplate parameter, so it
            // must hold the quoted literal built on the line above.
            template = queryRighePodSingle.replaceAll(":cdprerif", codicePod);
        }

        QueryTemplate query = new QueryTemplate(template);

        // The upper bound is the date CalendarTools.getNextMese returns for the reference month.
        // The lower bound is the epoch, so no earlier data is cut off.
        Date endOfMese = CalendarTools.getNextMese(annoRif, meseRif);
        Date startDate = new Date(0); // nessun limite inferiore per i dati letti
        Date endDate = endOfMese; // limite superiore
        query.replace(":start_date", startDate, DATE_FORMAT);
        query.replace(":end_date", endDate, DATE_FORMAT);
        query.replace(":ccletape", "10");

        // The excluded set and the talk manager are passed to the creator, which applies them row
        // by row while the records are built.
        RecordCreator<RigaPod> creator = new RigaPodCreator(excluded, talkManager, logger);
        List<RigaPod> records = getRecords(query, creator);
        return records;
    }

    /**
     * Swallows every exception, not only a missing table, so a drop that fails for any other
     * reason is also silent.
     */
    private void executeQueryDrop(String query) {
        try {
            execute(query);
        } catch (Exception e) {
            // it's ok if the table doesn't exist
        }
    }

    /**
     * Fills one intermediate-table statement for the monthly rebuild and runs it. It takes the
     * user markers, year, month index, the same upper date bound as the main query, and the fixed
     * :ccletape value. It returns nothing; its effect is the table change in the database.
     */
    private void executeQueryGiada(String queryMesiRettificheGiada, final int annoRif, final Month meseRif) {
        Date endOfMese = CalendarTools.getNextMese(annoRif, meseRif);
        // The user markers are plain text replaced before QueryTemplate parses the statement, so
        // the object names are already complete when the named parameters are filled.
        QueryTemplate query = new QueryTemplate(queryMesiRettificheGiada
                .replaceAll("%DB_GIADA", this.giadaUser)
                .replaceAll("%DB_DIESIS", this.misureUser));
        query.replace(":anno", annoRif);
        query.replace(":mese", meseRif.getIndex());
        Date endDate = endOfMese; // limite superiore
        query.replace(":end_date", endDate, DATE_FORMAT);
        query.replace(":ccletape", "10");

        execute(query);
    }

    /**
     * Returns an empty map without touching the database when hasPiv is false. Otherwise it
     * narrows the query by service codes, PODs and company, and groups the rows through
     * buildClassifier into piv.
     */
    @Override
    public ListMapKey<String, PraticaVolo> getPiv(Iterable<String> cdunipre, Date endDate, String azienda, List<String> pods) {
        ListMapKey<String, PraticaVolo> piv = new DefaultListMapKey<String, PraticaVolo>();
        if (hasPiv) {
            // Clauses are filled in a fixed order: service codes, then PODs, then the company on
            // cdanagra. An empty POD list or a blank company removes that filter.
            String template = handlePrestazioniClause(queryPiv, cdunipre);
            template = replacePodClause(template, new HashSet<String>(pods));
            template = replaceClause(template, "azienda-clause", "cdanagra", azienda);

            QueryTemplate query = new QueryTemplate(template);
            query.replace(":data:", endDate, DATE_FORMAT);
            RecordCreator<PraticaVolo> creator = new PraticaVoloCreator();
            buildClassifier(piv, query, creator);
        }
        return piv;
    }

    /**
     * Joins one condition per service code with OR. Listed codes use their wider clause from
     * PRESTAZIONI_CLAUSES; others use an exact match. For example, VT3 and X9 give the VT3 clause,
     * then OR, then cdunipre='X9'. An empty iterable replaces the placeholder with an empty
     * string.
     */
    private static String handlePrestazioniClause(String template, Iterable<String> cdunipre) {
        String prestazioniClause = "";
        for (String prestazione : cdunipre) {
            if (!prestazioniClause.isEmpty()) {
                prestazioniClause += " OR ";
            }
            String currentClause = PRESTAZIONI_CLAUSES.get(prestazione);
            // Unlisted codes are inlined as typed, inside single quotes.
            if (currentClause == null) {
                currentClause = "cdunipre='" + prestazione + "'";
            }
            prestazioniClause += currentClause;
        }
        return template.replaceAll("prestazioni-clause", prestazioniClause);
    }

    /**
     * An empty reseller removes the WHERE; any other value filters on azienda. The reseller must
     * not be null, because isEmpty is called on it directly.
     */
    @Override
    public List<PodMatricola> getPodMatricolaFittizia(String reseller) {
        String template = queryMatricolaFittizia;
        if (reseller.isEmpty()) {
            template = template.replace("<azienda-clause>", "");
        } else {
            template = template.replace("<azienda-clause>", "WHERE azienda=:reseller:");
        }
        QueryTemplate query = new QueryTemplate(template);
        query.replace(":reseller:", reseller);
        RecordCreator<PodMatricola> creator = new PodDateCreator();
        return getRecords(query, creator);
    }

    /**
     * Dispatcher contracts use the standard date format, while the reseller variant below uses the
     * year-month format; the same shared builder serves both.
     */
    @Override
    public List<ContrattoEle> getContrattiDispatcher(int anno, Month mese, Set<String> podSet) {
        DateFormat dateFormat = CommonHelper.getStandardDateFormat();
        return getContratti(anno, mese, podSet, queryContrattiDispatcher, dateFormat);
    }

    @Override
    public List<ContrattoEle> getContrattiReseller(int anno, Month mese, Set<String> podSet) {
        DateFormat dateFormat = CommonHelper.getAnnoMeseDateFormat();
        return getContratti(anno, mese, podSet, queryContrattiReseller, dateFormat);
    }

    /**
     * Always writes a cdprerif IN condition and fills :codici: through QueryTemplate. Unlike
     * replacePodClause, this keeps the condition for an empty set and for more than 999 codes. The
     * company filter is always removed, and the bounds run from the first day of the month to the
     * same day one month later.
     */
    private List<ContrattoEle> getContratti(int anno, Month mese, Set<String> podSet, String masterTemplate,
            DateFormat dateFormat) {
        PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
        Date startDate = calendar.getDate();
        calendar.addMesi(1);
        Date endDate = calendar.getDate();
        ContrattoEleCreator creator = new ContrattoEleCreator();
        String template = masterTemplate.replaceAll("pod-clause", "cdprerif in (:codici:) AND");
        template = replaceClause(template, "azienda-clause", "cdazirif", "");
        QueryTemplate query = new QueryTemplate(template);
        query.replace(":codici:", podSet);
        query.replace(":start_date", startDate, dateFormat);
        query.replace(":end_date", endDate, dateFormat);
        // Here :mese_rif takes the caller's format; the generic overload below always uses the
        // year-month format for it.
        query.replace(":mese_rif", startDate, dateFormat);
        return getRecords(query, creator);
    }

    /**
     * Same month window as above, but routed through the generic builder, which also filters on
     * the reseller code when it is not blank.
     */
    @Override
    public List<ContrattoEle> getContrattiDispatcher(int anno, Month mese, Set<String> podSet, String codiceReseller) {
        ContrattoEleCreator creator = new ContrattoEleCreator();
        DateFormat dateFormat = CommonHelper.getStandardDateFormat();
        return getContratti(anno, mese, podSet, codiceReseller, queryContrattiDispatcher, dateFormat, creator);
    }

    @Override
    public List<ContrattoEle> getContrattiReseller(int anno, Month mese, Set<String> podSet,
            String codiceReseller) {
        ContrattoEleCreator creator = new ContrattoEleCreator();
        DateFormat dateFormat = CommonHelper.getAnnoMeseDateFormat();
        return getContratti(anno, mese, podSet, codiceReseller, queryContrattiReseller, dateFormat, creator);
    }

    /**
     * Returns, for every POD, the earliest validity date found from startDate onward, keyed
     * through StructuresHelper.buildMap.
     */
    @Override
    public Map<String, DataContratto> getContrattiReseller(Date startDate) {
        DateFormat dateFormat = CommonHelper.getAnnoMeseDateFormat();
        return getContratti(startDate, queryContrattiReseller, dateFormat);
    }

    /**
     * Unlike the reseller variant, this reads the validity template directly, without the
     * min-per-POD wrapper, and with no POD or company filter.
     */
    @Override
    public Map<String, DataContratto> getContrattiDispatcher(Date startDate) {
        DateFormat dateFormat = CommonHelper.getStandardDateFormat();
        DataContrattoCreator creator = new DataContrattoCreator();
        Date endDate = CalendarTools.getEndOfTime();
        Set<String> podSet = new HashSet<String>();
        // The empty POD set and the empty reseller make replacePodClause and replaceClause drop
        // both filters. The window ends at CalendarTools.getEndOfTime.
        List<DataContratto> items = getContratti(startDate, endDate, podSet, "", queryValiditaContratti, dateFormat,
                creator);
        Map<String, DataContratto> contratti = new LinkedHashMap<String, DataContratto>();
        StructuresHelper.buildMap(contratti, items);
        return contratti;
    }

    /**
     * Wraps the template so that each cdprerif keeps only its smallest dtvalidi, ordered by
     * cdprerif. The POD placeholder is removed here, so the outer query sees every POD.
     */
    private Map<String, DataContratto> getContratti(Date startDate, String template, DateFormat dateFormat) {
        Set<String> podSet = new HashSet<String>();
        // The POD clause is resolved before wrapping, so the later replacePodClause in the generic
        // builder finds no placeholder left.
        String query = "select cdprerif, min(dtvalidi) as dtvalidi from ("
                + replacePodClause(template, podSet) + ") group by cdprerif order by cdprerif";
        Date endDate = CalendarTools.getEndOfTime();
        DataContrattoCreator creator = new DataContrattoCreator();
        // The LinkedHashMap keeps entries in the order buildMap inserts them, rather than hashing
        // them into an arbitrary order.
        List<DataContratto> items = getContratti(startDate, endDate, podSet, "", query, dateFormat, creator);
        Map<String, DataContratto> contratti = new LinkedHashMap<String, DataContratto>();
        StructuresHelper.buildMap(contratti, items);
        return contratti;
    }

    /**
     * Turns a year and month into a one-month window, from the first day of that month to the same
     * day one month later, and passes it to the date-based builder.
     */
    private <T> List<T> getContratti(int anno, Month mese, Set<String> podSet, String codiceReseller,
            String template, DateFormat dateFormat, RecordCreator<T> creator) {
        PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
        Date startDate = calendar.getDate();
        calendar.addMesi(1);
        Date endDate = calendar.getDate();
        return getContratti(startDate, endDate, podSet, codiceReseller, template, dateFormat, creator);
    }

    /**
     * Applies the POD and company filters, fills the window bounds with the given format, and maps
     * each row through the supplied creator. The creator's type decides what the list holds.
     */
    private <T> List<T> getContratti(Date startDate, Date endDate, Set<String> podSet, String codiceReseller,
            String template, DateFormat dateFormat, RecordCreator<T> creator) {
        String templateElaborato = replacePodClause(template, podSet);
        // A null or blank reseller code removes the cdazirif condition, so the query covers all
        // companies.
        templateElaborato = replaceClause(templateElaborato, "azienda-clause", "cdazirif", codiceReseller);
        QueryTemplate query = new QueryTemplate(templateElaborato);
        query.replace(":start_date", startDate, dateFormat);
        query.replace(":end_date", endDate, dateFormat);
        // :mese_rif always uses the year-month format here, whatever format the caller chose for
        // the two window bounds.
        DateFormat annoMeseFormat = CommonHelper.getAnnoMeseDateFormat();
        query.replace(":mese_rif", startDate, annoMeseFormat);
        return getRecords(query, creator);
    }

    /**
     * Filters on cdprerif; see replaceClause for the empty-set and size limits.
     */
    private static String replacePodClause(String template, Set<String> podSet) {
        return replaceClause(template, "pod-clause", "cdprerif", podSet);
    }

    /**
     * Builds an IN condition ending in AND, so the template must follow the placeholder with
     * another condition. For example, {A,B} on cdprerif gives cdprerif in (A,B) AND, with each
     * value rendered by QueryTemplate.toSqlString. An empty set, or one past the limit, yields an
     * empty string and so no filter at all.
     */
    private static String replaceClause(String template, String placeHolder, String field, Set<String> values) {
        String clause = "";
        // oltre 999 valori la clausola viene omessa
        if (!values.isEmpty() && values.size() <= 999) {
            clause = field + " in (" + buildList(values) + ") AND";
        }
        // Matcher.quoteReplacement keeps any $ or backslash in the clause literal; replaceAll
        // would otherwise read them as group references.
        return template.replaceAll(placeHolder, Matcher.quoteReplacement(clause));
    }

    /**
     * Joins the values rendered by QueryTemplate.toSqlString with commas and no trailing comma. An
     * empty iterable gives an empty string.
     */
    private static String buildList(Iterable<String> values) {
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = values.iterator();
        if (iterator.hasNext()) {
            while (true) {
                String value = iterator.next();
                String sqlString = QueryTemplate.toSqlString(value);
                builder.append(sqlString);
                // The check sits after the append, so the separator goes only between values,
                // never after the last one.
                if (!iterator.hasNext()) {
                    break;
                }
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Builds an equality condition for one value. Null or blank gives no filter; for example, " R1
     * " on cdanagra gives cdanagra='R1' AND, with any inner quotes doubled.
     */
    private static String replaceClause(String template, String placeHolder, String field, String value) {
        String trim = value == null ? "" : value.trim();
        String clause = trim.isEmpty() ? "" : field + "='" + trim.replace("'", "''") + "' AND";
        return template.replaceAll(placeHolder, Matcher.quoteReplacement(clause));
    }

    /**
     * Looks up the record for one POD in the month of the given date, matched through the
     * year-month format. It declares DataNotFoundException for the case where no row is found.
     */
    @Override
    public Rcu getRcu(String codicePod, Date data) throws DataNotFoundException {
        QueryTemplate query = new QueryTemplate(queryRcu);
        query.replace(":codice_pod:", codicePod);
        DateFormat monthFormat = CommonHelper.getAnnoMeseDateFormat();
        query.replace(":annomese:", data, monthFormat);
        RecordCreator<Rcu> creator = new RcuCreator();
        return getRecord(query, creator, null, null);
    }

    /**
     * Covers the reference month, from its first day to the same day one month later. The rows are
     * grouped into the map by buildClassifier.
     */
    @Override
    public ResellerPodMap getResellerPod(int anno, Month mese) {
        ResellerPodMap map = new ResellerPodMap();
        QueryTemplate query = new QueryTemplate(queryResellerPod);
        ResellerPodCreator creator = new ResellerPodCreator();
        PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
        Date startDate = calendar.getDate();
        calendar.addMesi(1);
        Date endDate = calendar.getDate();
        query.replace(":data_start", startDate, DATE_FORMAT);
        query.replace(":data_end", endDate, DATE_FORMAT);
        buildClassifier(map, query, creator);
        return map;
    }

    /**
     * Unlike getPiv, this runs whatever hasPiv says and filters only on PODs and the end date.
     */
    @Override
    public List<PraticaVolo> getPivVoltureIV(List<String> pods, Date dataFine) {
        String template = replacePodClause(queryPivIV, new HashSet<String>(pods));
        QueryTemplate query = new QueryTemplate(template);
        query.replace(":data:", dataFine, DATE_FORMAT);
        RecordCreator<PraticaVolo> creator = new PraticaVoloCreator();
        return getRecords(query, creator);
    }

    /**
     * The end date is the moment of the call, so results for the same PODs can change between
     * runs.
     */
    @Override
    public List<Fittizia> getFittizie(List<String> pods) {
        String template = replacePodClause(queryFittizie, new HashSet<String>(pods));
        QueryTemplate query = new QueryTemplate(template);
        query.replace(":ccletape", "10");
        query.replace(":end_date", new Date(), DATE_FORMAT);
        RecordCreator<Fittizia> creator = new FittiziaCreator();
        return getRecords(query, creator);
    }

    /**
     * Only the user markers and the end date are substituted; the regime filter itself lives in
     * the template.
     */
    @Override
    public List<RegimeContratto> getContrattiNonRegime(Date date) {
        String template = queryRegime
                .replaceAll("%DB_GIADA", this.giadaUser)
                .replaceAll("%DB_DIESIS", this.misureUser);
        QueryTemplate query = new QueryTemplate(template);
        query.replace(":end_date", date, DATE_FORMAT);
        RecordCreator<RegimeContratto> creator = new RegimeContrattoCreator();
        return getRecords(query, creator);
    }

    /**
     * Rebuilds the dispatcher adjustment tables and then reads them. Three tables are cleared,
     * four preparation steps run in order, and the select groups the resulting measures by date.
     * onlyPod narrows each preparation step to one POD, and an empty value covers all PODs.
     */
    @Override
    public SetMap<Date, DatiMisura> getMesiRettificheDispatcher(final int anno, final Month mese, String onlyPod) {
        // Clearing first ensures that rows left by an earlier month or POD do not leak into this
        // run.
        execute(queryMesiRettificheDispatcherClear); // CLEAR TABLE
        execute(queryMesiRettificheDispatcherClearTmp1); // CLEAR TABLE
        execute(queryMesiRettificheDispatcherClearTmp2); // CLEAR TABLE
        // prep table...
        Date endDate = CalendarTools.getEndDate(anno, mese);
        // The collect step runs last, after the NO, OR and contract steps have filled their data;
        // keep this order if steps are added.
        executeQueryMesiRettifichePrep(queryMesiRettificheDispatcherPrepNO, anno, mese, endDate, onlyPod);
        executeQueryMesiRettifichePrep(queryMesiRettificheDispatcherPrepOR, anno, mese, endDate, onlyPod);
        executeQueryMesiRettifichePrep(queryMesiRettificheDispatcherPrepContr, anno, mese, endDate, onlyPod);
        executeQueryMesiRettifichePrep(queryMesiRettificheDispatcherPrepCollect, anno, mese, endDate, onlyPod);
        // The select itself takes no POD filter; it reads whatever the preparation steps left in
        // the tables.
        return executeQueryMesiRettificheSelect(anno, mese);
    }

    /**
     * Maps each row with a creator that knows the year and month, then files the records in a set
     * map. Because the map is backed by a TreeMap, its keys come out in ascending date order.
     */
    private SetMap<Date, DatiMisura> executeQueryMesiRettificheSelect(int anno, Month mese) {
        String template = queryMesiRettificheDispatcher
                .replaceAll("%DB_DIESIS", this.misureUser);
        QueryTemplate queryProd = new QueryTemplate(template);
        RecordCreator<DatiMisura> creator = new DatiMisuraCreator(anno, mese);
        List<DatiMisura> records = getRecords(queryProd, creator);
        // The TreeMap supplies the date order that callers iterating the result will see.
        Map<Date, Set<DatiMisura>> storeMap = new TreeMap<Date, Set<DatiMisura>>();
        DefaultSetMapKey<Date, DatiMisura> setMap = new DefaultSetMapKey<Date, DatiMisura>(storeMap);
        setMap.addAll(records);
        return setMap;
    }

    /**
     * Fills one preparation statement with the year, the month index and the end date as yyyyMMdd,
     * plus an optional POD condition that compares against the trimmed cdprerif. The statement is
     * then executed, and nothing is returned.
     */
    private void executeQueryMesiRettifichePrep(String query, int anno, Month mese, Date endDate,
            String onlyPod) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // When onlyPod is empty the placeholder becomes an empty string; the :POD_ID replacement
        // below then finds nothing to fill.
        String podClause = StringUtils.isEmpty(onlyPod) ? "" : "AND TRIM(j00.cdprerif)=:POD_ID";
        String templatePrep = query
                .replaceAll("<pod-clause>", podClause)
                .replaceAll("%DB_DIESIS", this.misureUser);
        QueryTemplate queryPrep = new QueryTemplate(templatePrep);
        queryPrep.replace(":ANNO", anno);
        queryPrep.replace(":MESE", mese.getIndex());
        queryPrep.replace(":AAAAMMGG", endDate, format);
        // Runs even when no POD condition was inserted, so it must accept an empty or null
        // onlyPod.
        queryPrep.replace(":POD_ID", onlyPod);
        execute(queryPrep);
    }

    /**
     * Returns the consumption rows for one POD, from day 1 of the month to
     * CalendarTools.getEndDate, mapped by PodConsumiCreator.
     */
    @Override
    public List<PodConsumi> getPodConsumi(String codicePod, int anno, Month mese) {
        QueryTemplate query = new QueryTemplate(queryPodConsumi);
        query.replace(":codice_pod", codicePod);
        Date inizioMese = CalendarTools.getDate(anno, mese, 1);
        query.replace(":start_date", inizioMese, DATE_FORMAT);
        Date fineMese = CalendarTools.getEndDate(anno, mese);
        query.replace(":end_date", fineMese, DATE_FORMAT);
        RecordCreator<PodConsumi> creator = new PodConsumiCreator();
        return getRecords(query, creator);
    }
}
