package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilQuarto;

/**
 * Picks one Double from a quarter-hour reading and decides whether a daily reading qualifies.
 */
public interface DoubleExtractor {

	public Double get(RilQuarto rilQuarto);
	public boolean hasRilGiorno(RilGiorno rilGiorno);
}
