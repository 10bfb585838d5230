/*
 * Loads the dispatching map through PrebillingDao and stores it in the status for later steps; the
 * step always reports success.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.prebilling.DispatchingFlussi;
import biz.pelvadex.prebilling.services.ServiceStrategy;

public class GetDispatchingFlussiStrategy implements ServiceStrategy { // NO_UCD

	private final PrebillingDao prebillingDao;

	public GetDispatchingFlussiStrategy(final PrebillingDao prebillingDao) {
		this.prebillingDao = prebillingDao;
	}
	/**
	 * carica la mappa di dispatching da db.
	 */
	@Override
	public boolean execute(final ServiceStatus status) {
		// Failures of the DAO call are not caught here and propagate to the caller.
		final DispatchingFlussi dispatchingFlussi = this.prebillingDao.getDispatchingFlussi();
		status.setDispatchingFlussi(dispatchingFlussi);
		return true;
	}

}
