/*
 * Loads the measurement-type map from PrebillingDao and stores it on the ServiceStatus, where the
 * export strategies read it through getMisureType. It always returns true.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.Map;

public class GetMisureTypeStrategy implements ServiceStrategy {
	private final PrebillingDao prebillingDao;

	public GetMisureTypeStrategy(PrebillingDao prebillingDao) {
		this.prebillingDao = prebillingDao;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		Map<String, String> misureType = prebillingDao.getMisureType();
		status.setMisureType(misureType);
		return true;
	}

}
