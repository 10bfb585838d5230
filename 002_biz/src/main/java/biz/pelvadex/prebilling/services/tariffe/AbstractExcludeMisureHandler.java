/*
 * Default buildMisureExclude: wraps each measure through the factory into a new list with the same
 * size and order; an empty input gives an empty list.
 */
package biz.pelvadex.prebilling.services.tariffe;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExcludeMisureHandler<M> implements ExcludeMisureHandler<M> {
	@Override
	public List<MisuraExclude<M>> buildMisureExclude(List<M> misure,MisuraExcludeFactory<M> factory) {
		List<MisuraExclude<M>> misureExclude = new ArrayList<MisuraExclude<M>>();
		for (M misura : misure) {
			misureExclude.add(factory.create(misura));
		}
		return misureExclude;
	}
}
