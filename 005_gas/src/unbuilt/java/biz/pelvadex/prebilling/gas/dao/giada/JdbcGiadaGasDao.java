/*
 * Reads contracts and profili prelievo from the giada database over the connection set up by its
 * constructor. The contract SQL comes from two classpath templates loaded once at construction.
 * getContratti first splices optional WHERE fragments into its template, and QueryTemplate then
 * substitutes the :name: parameters. Rows become objects through ContrattoGasCreator and
 * ProfiloPrelievoCreator.
 */
package biz.pelvadex.prebilling.gas.dao.giada;

import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.JdbcMisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.ProfiloPrelievo;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.lanbenex.pelvadex.db.ConnectionManager;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.QueryTemplate;
import org.lanbenex.pelvadex.db.RecordCreator;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class JdbcGiadaGasDao extends ConnectionManager implements GiadaGasDao {

	private String queryOpzioniContrattualiGas;
	private String queryUltimaOpzioneContrattualeGas;

	public JdbcGiadaGasDao(PrebillingGasConfiguration configuration) throws IOException {
		super(configuration.getGiadaHost(), configuration.getGiadaType(), configuration.getGiadaDbName(),
				configuration.getGiadaDbUser(), configuration.getGiadaDbPassword());

		// Templates are resolved through the class loader of JdbcMisureGasDao, which must be able
		// to see both .sql resources.
		ClassLoader classLoader = JdbcMisureGasDao.class.getClassLoader();
		this.queryOpzioniContrattualiGas = loadTemplate(classLoader, "query-opzioni-contrattuali-gas.sql");
		this.queryUltimaOpzioneContrattualeGas = loadTemplate(classLoader, "query-ultima-opzione-contrattuale-gas.sql");
	}

	@Override
	public ListMap<String, ContrattoGas> getContratti(Date meseRif, String reseller, Set<String> pdrSet,
			boolean direttiOnly) {

		// Each fragment ends with AND so it can precede the template's remaining conditions. For
		// example, pdrSet {"X"}, direttiOnly true and reseller "*" give "CDPRERIF IN (:pdrset:)
		// AND " plus "DIRETTO='D' AND " and an empty reseller clause.
		String pdrClause = "";
		if (pdrSet != null && !pdrSet.isEmpty()) {
			pdrClause = "CDPRERIF IN (:pdrset:) AND ";
		}

		String direttiClause = "";
		if (direttiOnly) {
			direttiClause = "DIRETTO='D' AND ";
		}

		String resellerClause = "";
		// The value "*" omits the CDAZIRIF filter, so contracts of every reseller are read.
		if (!reseller.equals("*")) {
			resellerClause = "CDAZIRIF=:reseller: AND";
		}
		String template = this.queryOpzioniContrattualiGas.replace("<pdr-clause>", pdrClause)
				.replace("<diretti-clause>", direttiClause).replace("<reseller-clause>", resellerClause);

		QueryTemplate query = new QueryTemplate(template);
		query.replace(":pdrset:", pdrSet);
		DateFormat dateFormat = StrategyHelper.getAnnoMeseDateFormat();
		query.replace(":mese_rif:", meseRif, dateFormat);
		query.replace(":reseller:", reseller);

		RecordCreator<ContrattoGas> creator = new ContrattoGasCreator();
		DefaultListMapKey key = new DefaultListMapKey();
		// The result is the key object filled by buildClassifier, cast to ListMap.
		this.buildClassifier(key, query, creator);
		return (ListMap) key;
	}

	@Override
	public ContrattoGas getUltimoContratto(String codicePdr) {
		QueryTemplate query = new QueryTemplate(this.queryUltimaOpzioneContrattualeGas);
		query.replace(":pdr:", codicePdr);
		RecordCreator<ContrattoGas> creator = new ContrattoGasCreator();
		List<ContrattoGas> contratti = this.getRecords(query, creator);
		// Only the first row is used; when there are no rows the method returns null, whereas
		// getProfiloPrelievo goes through getRecord with an error code.
		return contratti.isEmpty() ? null : contratti.get(0);
	}

	@Override
	public ProfiloPrelievo getProfiloPrelievo(String profilo, Date data)
			throws DataNotFoundException {
		// DATA_VALIDITA is compared as yyyy-mm-dd text, so StrategyHelper.getStandardDateFormat
		// must produce that same layout for a row to match.
		String template = "select * from GAS_PROFILI_PRELIEVO where " +
				" CDPROPRE = :profilo: " +
				" and TO_CHAR(DATA_VALIDITA,'yyyy-mm-dd') = :data:";
		QueryTemplate query = new QueryTemplate(template);
		query.replace(":profilo:", profilo);
		query.replace(":data:", data, StrategyHelper.getStandardDateFormat());
		RecordCreator<ProfiloPrelievo> creator = new ProfiloPrelievoCreator();
		// Names the missing profile in the error report; profile "P1" gives "P1-" followed by the
		// date in the standard format.
		String key = profilo + "-" + StrategyHelper.getStandardDateFormat().format(data);
		// The error code is the ordinal of MISSING_PROFILO, so reordering the
		// ErroreElaborazioneGas constants changes the code passed here.
		return (ProfiloPrelievo) this.getRecord(query, creator, "missing.profilo", key,
				ErroreElaborazioneGas.MISSING_PROFILO.ordinal());
	}

}
