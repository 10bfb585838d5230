/*
 * A test DAO that answers getCalendarioFasce with a new CalendarioFasceMensile built from the
 * requested id, year and month; every other call goes to NullMockPrebillingDao.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.misure.model.fasce.CalendarioFasceMensile;
import biz.pelvadex.prebilling.dao.NullMockPrebillingDao;

import org.lanbenex.pelvadex.calendar.Month;

class MockExportRfoPrebillingDao extends NullMockPrebillingDao {
	@Override
	public CalendarioFasceMensile getCalendarioFasce(String id, int anno, Month mese) {
		return new CalendarioFasceMensile(id, anno, mese);
	}
}
