/*
 * MnoHandler preset to StatoMisure.SOSPESO. It records the Mno measurements of the given stop year
 * and month with a caller-supplied error and description.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.ServiceStatus;

import org.lanbenex.pelvadex.calendar.Month;

class MnoSospesiHandler extends MnoHandler {

	public MnoSospesiHandler(ServiceStatus status, Destinatari destinatari,
			PrebillingError errore, String descrizione, int annoStop, Month meseStop) {
		super(status, destinatari, StatoMisure.SOSPESO, errore, descrizione,
				annoStop, meseStop);
	}

}
