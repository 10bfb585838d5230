/*
 * Fetches the SafeMap of Comune values, keyed by String, from MisureDao and stores it on the
 * shared status.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.tariffe.Comune;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class GetComuniStrategy implements ServiceStrategy {

	private final MisureDao misureDao;
	
	

	public GetComuniStrategy(MisureDao misureDao) {
		this.misureDao = misureDao;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		SafeMap<String, Comune> comuniMap = misureDao.getComuniMap();
		status.setComuniMap(comuniMap);
		// The map is stored as returned, and the strategy reports success whatever the map
		// contains.
		return true;
	}

}
