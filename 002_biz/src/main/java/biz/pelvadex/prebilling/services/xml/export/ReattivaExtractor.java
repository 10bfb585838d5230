/*
 * DoubleExtractor that reads getReattiva() from each RilQuarto; hasRilGiorno returns true for
 * every RilGiorno, so no day is filtered out.
 */
package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilQuarto;

class ReattivaExtractor implements DoubleExtractor {

	@Override
	public Double get(RilQuarto rilQuarto) {
		return rilQuarto.getReattiva();
	}

	@Override
	public boolean hasRilGiorno(RilGiorno rilGiorno) {
		return true;
	}
}
