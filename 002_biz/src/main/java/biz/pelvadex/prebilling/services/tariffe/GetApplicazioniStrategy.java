/*
 * Loads the applications map from PrebillingDao and stores it on the shared status for later
 * steps.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.Map;

public class GetApplicazioniStrategy implements ServiceStrategy {
	
	private PrebillingDao dao;

	public GetApplicazioniStrategy(PrebillingDao dao) {
		this.dao = dao;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		Map<String,Applicazione> applicazioni = dao.getApplicazioni();
		status.setApplicazioni(applicazioni);
		// Returns true unconditionally, so a caller's chain continues after it.
		return true;
	}

}
