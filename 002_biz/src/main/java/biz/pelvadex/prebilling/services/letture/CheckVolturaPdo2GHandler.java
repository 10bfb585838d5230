/*
 * Records each excluded voltura result by passing it to addPdo2GREscluso on the wrapped
 * transaction, the Pdo2GR counterpart of the Pno handler.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.StatusTransaction;

class CheckVolturaPdo2GHandler implements CheckVolturaHandler {

	private final StatusTransaction transaction; 
	public CheckVolturaPdo2GHandler(StatusTransaction transaction) {
		this.transaction  = transaction;
	}

	@Override
	public void addVolturaEsclusa(MnoResult result) {
		transaction.addPdo2GREscluso(result);
	}

}
