/*
 * DoubleExtractor that reads the capacitive reactive value from each RilQuarto and accepts a
 * RilGiorno only when its isCapacitiva() flag is true.
 */
package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilQuarto;

class ReattivaCapacitivaExtractor implements DoubleExtractor {

	@Override
	public Double get(RilQuarto rilQuarto) {
		return rilQuarto.getReattivaCapacitiva();
	}

	@Override
	public boolean hasRilGiorno(RilGiorno rilGiorno) {
		return rilGiorno.isCapacitiva();
	}
}
