/*
 * Records each excluded voltura result by passing it to addPnoEscluso on the wrapped transaction,
 * the Pno counterpart of the Pdo2GR handler.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.StatusTransaction;

class CheckVolturaPnoHandler implements CheckVolturaHandler {

	private final StatusTransaction transaction; 
	public CheckVolturaPnoHandler(StatusTransaction transaction) {
		this.transaction  = transaction;
	}

	@Override
	public void addVolturaEsclusa(MnoResult result) {
		transaction.addPnoEscluso(result);
	}

}
