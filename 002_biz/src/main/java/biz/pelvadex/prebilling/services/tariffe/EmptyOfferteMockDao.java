/*
 * Test DAO whose offer query yields a new empty list on each call; other queries keep the
 * inherited behaviour.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.dao.NullMockPrebillingDao;
import biz.pelvadex.prebilling.model.prebilling.Offerta;

import java.util.ArrayList;
import java.util.List;

class EmptyOfferteMockDao extends NullMockPrebillingDao {

	@Override
	public List<Offerta> getOfferte() {
		return new ArrayList<>();
	}

}
