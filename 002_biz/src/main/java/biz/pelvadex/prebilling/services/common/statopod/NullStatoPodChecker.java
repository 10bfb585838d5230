/*
 * No-op checker that accepts every reference stato pod without inspecting it.
 */
package biz.pelvadex.prebilling.services.common.statopod;

import biz.pelvadex.prebilling.model.statopod.StatoPod;

public class NullStatoPodChecker<S> implements StatoPodChecker<S> {

	@Override
	public void check(S current, StatoPod riferimento, String prestazione) {}

}
