/*
 * Wraps each Mno in a new MisuraExcludeMno, so generic code can build adapters through
 * MisuraExcludeFactory.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.misure.Mno;

public class MisureExcludeMnoFactory implements MisuraExcludeFactory<Mno> {

	@Override
	public MisuraExclude<Mno> create(Mno misura) {
		return new MisuraExcludeMno(misura);
	}

}
