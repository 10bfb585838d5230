/*
 * Prebilling DAO test double that overrides only the monthly band-calendar lookup.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.misure.model.fasce.CalendarioFasceMensile;
import biz.pelvadex.prebilling.dao.NullMockPrebillingDao;

import org.lanbenex.pelvadex.calendar.Month;

class MockMisuraAccumulatorPrebillingDao extends NullMockPrebillingDao {
	@Override
	public CalendarioFasceMensile getCalendarioFasce(final String idResellerGiada, final int anno, final Month mese)
	{
		// Year and month arguments are ignored. Each call builds a March 2019 calendar for the
		// given reseller id.
		return new CalendarioFasceMensile(idResellerGiada, 2019, Month.MARCH);
	};
}
