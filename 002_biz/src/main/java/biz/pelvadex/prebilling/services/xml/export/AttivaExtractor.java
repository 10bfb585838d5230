package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilQuarto;

/**
 * Reads the active energy value of a quarter-hour reading, and accepts every daily reading.
 */
class AttivaExtractor implements DoubleExtractor {

	@Override
	public Double get(RilQuarto rilQuarto) {
		return rilQuarto.getAttiva();
	}

	@Override
	public boolean hasRilGiorno(RilGiorno rilGiorno) {
		return true;
	}

}
