/*
 * Fixed environment for hourly-measure processing of rectifications: it reports a rectification
 * that is neither switch-out, blocking, PIV nor blocked, returns the end-of-time date for both
 * date queries, and builds a new SpecificaTecnica with null fields on each call.
 */
package biz.pelvadex.prebilling.services.rettifiche;

import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.services.letture.MisureOrarieEnvironment;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;

public class RfoEnvironment implements MisureOrarieEnvironment {

	@Override
	public Date getDataMisuraSmis() {
		return CalendarTools.getEndOfTime();
	}

	@Override
	public boolean isSwitchout() {
		return false;
	}

	@Override
	public boolean isRettifica() {
		return true;
	}

	@Override
	public boolean isBlockingSmis() {
		return false;
	}

	@Override
	public boolean isPiv() {
		return false;
	}

	@Override
	public boolean isBlocked() {
		return false;
	}

	@Override
	public SpecificaTecnica getSpecificaVoltura() {
		return new SpecificaTecnica(null, null);
	}

	@Override
	public Date getDataMisuraPrestazione() {
		return CalendarTools.getEndOfTime();
	}


}
