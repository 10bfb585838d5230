/*
 * Loads gas contract options and withdrawal profiles from the Giada database. The constructor
 * passes the Giada connection settings to the base DAO and loads two SQL templates from the
 * classpath. getContratti and getUltimoContratto fill those templates and map each row through
 * ContrattoGasCreator. getProfiloPrelievo uses an inline query with ProfiloPrelievoCreator. The
 * base class runs the queries and collects the results.
 */
package biz.pelvadex.prebilling.gas.dao.giada;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.AbstractJdbcPrebillingDao;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.JdbcMisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.ProfiloPrelievo;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.QueryTemplate;
import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;

public class JdbcGiadaGasDao extends AbstractJdbcPrebillingDao implements GiadaGasDao {

    private final String queryOpzioniContrattualiGas;
    private final String queryUltimaOpzioneContrattualeGas;
    private final PrebillingGasConfiguration configuration;

    public JdbcGiadaGasDao(PrebillingGasConfiguration configuration) throws IOException {
        super(configuration.getGiadaHost(), configuration.getGiadaType(),
                configuration.getGiadaDbName(), configuration.getGiadaDbUser(),
                configuration.getGiadaDbPassword());
        // The templates are loaded through JdbcMisureGasDao's class loader, so the .sql resources
        // must be visible to that loader.
        ClassLoader classLoader = JdbcMisureGasDao.class.getClassLoader();
        this.queryOpzioniContrattualiGas = loadTemplate(classLoader,
                "query-opzioni-contrattuali-gas.sql");
        this.queryUltimaOpzioneContrattualeGas = loadTemplate(classLoader,
                "query-ultima-opzione-contrattuale-gas.sql");
        this.configuration = configuration;
    }

    @Override
    public ListMap<String, ContrattoGas> getContratti(Date meseRif, String reseller,
            Set<String> pdrSet, boolean soloDiretti) {
        // A null or empty pdrSet drops the pdr filter, so contracts for all pdrs are returned
        // rather than none.
        boolean hasPdrSet = pdrSet == null ? false : !pdrSet.isEmpty();
        String pdrSetClause = hasPdrSet ? "CDPRERIF IN (:pdrset:) AND " : "";
        String searchAllReseller = "*";
        // The reseller "*" selects all resellers. reseller must not be null, because equals is
        // called on it.
        boolean soloUnReseller = !reseller.equals(searchAllReseller);
        String resellerClause = soloUnReseller ? "CDAZIRIF=:reseller: AND" : "";
        String direttiClause = soloDiretti ? "DIRETTO='D' AND " : "";
        // Each of the markers <pdr-clause>, <diretti-clause> and <reseller-clause> is replaced as
        // text, either by a condition ending in AND or by nothing. For example, reseller "*" with
        // soloDiretti true leaves only DIRETTO='D' AND.
        String queryText = this.queryOpzioniContrattualiGas
                .replace("<pdr-clause>", pdrSetClause)
                .replace("<diretti-clause>", direttiClause).replace("<reseller-clause>",
                        resellerClause);
        QueryTemplate queryTemplate = new QueryTemplate(queryText);
        // Placeholders are bound after the text substitution, so a placeholder whose clause was
        // removed no longer appears in the query.
        queryTemplate.replace(":pdrset:", pdrSet);
        DateFormat dateFormat = CommonHelper.getAnnoMeseDateFormat();
        // The reference month is bound with the year-month format from CommonHelper.
        queryTemplate.replace(":mese_rif:", meseRif, dateFormat);
        queryTemplate.replace(":reseller:", reseller);
        RecordCreator<ContrattoGas> recordCreator = new ContrattoGasCreator(
                this.configuration);
        ListMapKey<String, ContrattoGas> contratti = new DefaultListMapKey<String, ContrattoGas>();
        // buildClassifier runs the query and fills the list map with the created contracts,
        // grouped under String keys.
        buildClassifier(contratti, queryTemplate, recordCreator);
        return contratti;
    }

    @Override
    public ContrattoGas getUltimoContratto(String codicePdr) {
        QueryTemplate queryTemplate = new QueryTemplate(
                this.queryUltimaOpzioneContrattualeGas);
        queryTemplate.replace(":pdr:", codicePdr);
        RecordCreator<ContrattoGas> recordCreator = new ContrattoGasCreator(
                this.configuration);
        List<ContrattoGas> contratti = getRecords(queryTemplate, recordCreator);
        // Returns the first row in the order the template query produces, or null when no row
        // matches; any further rows are ignored.
        return contratti.isEmpty() ? null : contratti.get(0);
    }

    // ######### PROFILO prelievo
    @Override
    public ProfiloPrelievo getProfiloPrelievo(String profilo, Date data)
            throws DataNotFoundException {
        // The date is compared as a yyyy-mm-dd string through TO_CHAR, so any time part of
        // DATA_VALIDITA has no effect on the match.
        QueryTemplate queryTemplate = new QueryTemplate(
                "select * from GAS_PROFILI_PRELIEVO where  CDPROPRE = :profilo:  and TO_CHAR(DATA_VALIDITA,'yyyy-mm-dd') = :data:");
        queryTemplate.replace(":profilo:", profilo);
        DateFormat standardDateFormat = CommonHelper.getStandardDateFormat();
        queryTemplate.replace(":data:", data, standardDateFormat);
        RecordCreator<ProfiloPrelievo> recordCreator = new ProfiloPrelievoCreator();
        // The key joins the profile and the formatted date with a dash, for example profile P1
        // gives "P1-" followed by the date text. String.valueOf turns a null profile into "null".
        String key = new StringBuilder(String.valueOf(profilo)).append("-")
                .append(standardDateFormat.format(data)).toString();
        // The MISSING_PROFILO message and ordinal are passed to getRecord with the key as the
        // error details for this lookup.
        ErroreElaborazioneGas errore = ErroreElaborazioneGas.MISSING_PROFILO;
        String message = errore.getMessage();
        int ordinal = errore.ordinal();
        return getRecord(queryTemplate, recordCreator, message, key, ordinal);
    }

}
