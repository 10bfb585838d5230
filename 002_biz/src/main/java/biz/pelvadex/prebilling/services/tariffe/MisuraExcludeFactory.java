/*
 * Builds a MisuraExclude adapter around a given measurement of type M.
 */
package biz.pelvadex.prebilling.services.tariffe;

public interface MisuraExcludeFactory<M> {

	public MisuraExclude<M> create(M misura);
}
