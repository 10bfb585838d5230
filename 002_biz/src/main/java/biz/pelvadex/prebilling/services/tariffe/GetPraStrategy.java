/*
 * Builds a PraMap from MisureDao, the ricalendarizzato flag and the result of the DAO's
 * getPivaMap, then stores it on the status.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.dao.DistributoreSotteso;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.pra.PraMap;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.Map;

public class GetPraStrategy implements ServiceStrategy {

	private final MisureDao misureDao;
	private final boolean ricalendarizzato;
	

	public GetPraStrategy(MisureDao misureDao, boolean ricalendarizzato) {
		this.misureDao = misureDao;
		this.ricalendarizzato = ricalendarizzato;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		Map<String, DistributoreSotteso> pivaMap = misureDao.getPivaMap();
		// The DAO itself is handed to PraMap along with the map, and the flag set at construction
		// is passed unchanged.
		PraMap praMap = new PraMap(misureDao, ricalendarizzato, pivaMap);
		status.setPraMap(praMap);
		return true;
	}

}
