/*
 * Test DAO returning a one-element offer list whose fields are all null, zero or false.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.dao.NullMockPrebillingDao;
import biz.pelvadex.prebilling.model.prebilling.Offerta;

import java.util.Arrays;
import java.util.List;

class NonemptyOfferteMockDao extends NullMockPrebillingDao {
	@Override
	public List<Offerta> getOfferte() {
		// Arrays.asList gives a fixed-size list, so callers cannot add or remove offers.
		return Arrays.asList(new Offerta(null, 0, 0, false, null, null, null, false, false));
	}
}
