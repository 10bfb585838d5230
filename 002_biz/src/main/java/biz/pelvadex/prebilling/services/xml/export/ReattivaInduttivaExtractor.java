/*
 * DoubleExtractor that reads the inductive reactive value from each RilQuarto and accepts a
 * RilGiorno only when isInduttiva() returns true.
 */
package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilQuarto;

class ReattivaInduttivaExtractor implements DoubleExtractor {

	@Override
	public Double get(RilQuarto rilQuarto) {
		return rilQuarto.getReattivaInduttiva();
	}

	@Override
	public boolean hasRilGiorno(RilGiorno rilGiorno) {
		return rilGiorno.isInduttiva();
	}
}
