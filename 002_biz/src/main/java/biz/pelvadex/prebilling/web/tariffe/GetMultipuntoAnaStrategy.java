/*
 * Loads the multipunto map from MisureDao and stores it on the ServiceStatus, always returning
 * true. The map is keyed by String and holds SafeMap values of MultipuntoAna.
 */
package biz.pelvadex.prebilling.web.tariffe;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.Map;

import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class GetMultipuntoAnaStrategy implements ServiceStrategy {
	
	private final MisureDao misureDao;
	
	public GetMultipuntoAnaStrategy(MisureDao misureDao) {
		this.misureDao = misureDao;
	}
	
	@Override
	public boolean execute(ServiceStatus status) {
		Map<String, SafeMap<String, MultipuntoAna>> multipuntoAnaMap = misureDao.getMultipuntoAnaMap();
		status.setMultipuntoAnaMap(multipuntoAnaMap);
		return true;
	}
	
}
