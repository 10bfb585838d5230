/*
 * Contract for adding a measure to a StatusTransaction, in Crm and NoCrm variants.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.services.StatusTransaction;

public interface TrattamentoSwitchHandler<S> {
	void addNoCrm(S current,StatusTransaction transaction);
	void addCrm(S current,StatusTransaction transaction);
}
