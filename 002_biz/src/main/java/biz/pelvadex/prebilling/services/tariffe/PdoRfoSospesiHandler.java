/*
 * PdoRfoHandler preset to StatoMisure.SOSPESO. It records each Pdo with the error and message
 * given by the caller.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.ServiceStatus;

class PdoRfoSospesiHandler extends PdoRfoHandler {
	
	public PdoRfoSospesiHandler(ServiceStatus status,
			Destinatari destinatari, PrebillingError errore, String messaggio) {
		super(status, destinatari, StatoMisure.SOSPESO, errore, messaggio);
	}
}
