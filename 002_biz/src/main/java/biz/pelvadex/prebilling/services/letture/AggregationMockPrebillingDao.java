/*
 * Test DAO that keeps NullMockPrebillingDao's behaviour but answers calendar requests with
 * PrebillingTestCase.getFasce for the month alone, ignoring the id and year.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.misure.model.fasce.CalendarioFasceMensile;
import biz.pelvadex.prebilling.dao.NullMockPrebillingDao;
import biz.pelvadex.prebilling.services.PrebillingTestCase;

import org.lanbenex.pelvadex.calendar.Month;

class AggregationMockPrebillingDao extends NullMockPrebillingDao {

	@Override
	public CalendarioFasceMensile getCalendarioFasce(String id, int anno, Month mese) {
		return PrebillingTestCase.getFasce(mese);
	}

}
