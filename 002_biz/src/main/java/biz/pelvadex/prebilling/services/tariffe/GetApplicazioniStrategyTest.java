/*
 * Checks that GetApplicazioniStrategy copies the DAO's applications into the service status: a DAO
 * holding one SPREAD application is run through execute, then a contract is looked up against the
 * status.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.Contratto;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;

import java.util.Date;

import junit.framework.TestCase;

public class GetApplicazioniStrategyTest extends TestCase {

	public void testExecute() {
		PrebillingConfiguration config = new TestConfiguration();
		ServiceStatus status = new TestServiceStatus(config);
		NonemptyApplicazioniMockDao dao = new NonemptyApplicazioniMockDao();
		GetApplicazioniStrategy getter = new GetApplicazioniStrategy(dao);
		boolean result = getter.execute(status);
		assertTrue(result);
		// Epoch date, the earliest non-negative Date value, used as the contract's start.
		Date startOfTime = new Date(0);
		Contratto mock = new Contratto(null, "", null, 0, null, 1, null, null,
				null, null, null, null, null, null, 0.0, 0, 0.0, startOfTime,
				0.0, 0.0, 0.0, null, false, 0, 0.0, 0.0, null);
		// The DAO supplied a single application, built with TipoFlat.SPREAD, so isSpread being
		// true shows the lookup reached what execute stored.
		Applicazione actual = status.getApplicazione(mock);
		assertTrue(actual.isSpread());
	}

}
