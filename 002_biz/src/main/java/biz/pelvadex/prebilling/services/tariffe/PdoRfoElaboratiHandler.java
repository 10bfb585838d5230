/*
 * PdoRfoHandler preset to record each Pdo under StatoMisure.ELABORATO, with ErroriElaborazione.OK
 * and the caller's message.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

class PdoRfoElaboratiHandler extends PdoRfoHandler {

	public PdoRfoElaboratiHandler(ServiceStatus status,
			Destinatari destinatari, String userMessage) {
		super(status, destinatari, StatoMisure.ELABORATO, ErroriElaborazione.OK, userMessage);
	}
}
