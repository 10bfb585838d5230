package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.misure.model.fasce.CalendarioFasceMensile;
import biz.pelvadex.prebilling.dao.NullMockPrebillingDao;
import biz.pelvadex.prebilling.services.PrebillingTestCase;

import org.lanbenex.pelvadex.calendar.Month;

/**
 * Prebilling dao of the switch-out test: every calendar lookup gets the test fasce of the month.
 */
class MockSwitchoutPrebillingDao extends NullMockPrebillingDao {

	@Override
	public CalendarioFasceMensile getCalendarioFasce(String id, int anno, Month mese) {
		return PrebillingTestCase.getFasce(mese);
	}

}
