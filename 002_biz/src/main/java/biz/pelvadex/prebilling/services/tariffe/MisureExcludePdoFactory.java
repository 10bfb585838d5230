/*
 * Produces a new MisuraExcludePdo around each Pdo passed to create.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.misure.Pdo;

public class MisureExcludePdoFactory implements MisuraExcludeFactory<Pdo> {

	@Override
	public MisuraExclude<Pdo> create(Pdo pdo) {
		return new MisuraExcludePdo(pdo);
	}

}
