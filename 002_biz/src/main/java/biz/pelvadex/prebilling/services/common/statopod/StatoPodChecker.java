/*
 * Checks a pod against its reference state, failing with an invalid or obsolete pod state
 * exception.
 */
package biz.pelvadex.prebilling.services.common.statopod;

import biz.pelvadex.prebilling.model.statopod.StatoPod;

public interface StatoPodChecker<S> {
	public void check(S pod, StatoPod statoPodRif, String codfil)
			throws StatoPodInvalidoException, StatoPodObsoletoException;
}
