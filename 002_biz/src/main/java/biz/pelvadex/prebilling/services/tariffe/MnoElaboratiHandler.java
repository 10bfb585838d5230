/*
 * MnoHandler preset to record the Mno measurements of the given year and month under
 * StatoMisure.ELABORATO, with ErroriElaborazione.OK and the caller's message.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import org.lanbenex.pelvadex.calendar.Month;

class MnoElaboratiHandler extends MnoHandler {

	public MnoElaboratiHandler(ServiceStatus status,
			Destinatari destinatari, int anno, Month mese, String userMessage) {
		super(status, destinatari, StatoMisure.ELABORATO, ErroriElaborazione.OK, userMessage, anno, mese);
	}
}
