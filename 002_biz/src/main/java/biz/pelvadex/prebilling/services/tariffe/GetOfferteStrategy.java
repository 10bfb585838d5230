/*
 * Loads the list of Offerta from PrebillingDao and stores it on the shared status.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.prebilling.Offerta;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.List;

public class GetOfferteStrategy implements ServiceStrategy {
	
	private PrebillingDao dao;

	public GetOfferteStrategy(PrebillingDao dao) {
		this.dao = dao;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		List<Offerta> offerte = dao.getOfferte();
		status.setOfferte(offerte);
		// Returns true unconditionally, so later strategies always run after it.
		return true;
	}

}
