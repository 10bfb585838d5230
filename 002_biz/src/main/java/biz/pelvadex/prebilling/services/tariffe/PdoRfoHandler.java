/*
 * Records each Pdo it receives into ServiceStatus via addTariffeOrarieResult, as a PdoResult under
 * the state, error and message fixed at construction. Unlike MnoHandler, it applies no date
 * filter. Subclasses only pick the state.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.statomisure.PdoResult;

class PdoRfoHandler implements MisureHandler<Pdo> {
	private final ServiceStatus status;
	private final PrebillingError errore;
	private final String messaggio;
	private final Destinatari destinatari;
	private final StatoMisure stato;

	public PdoRfoHandler(ServiceStatus status, Destinatari destinatari,
			StatoMisure stato, PrebillingError errore, String messaggio) {
		this.status = status;
		this.destinatari = destinatari;
		this.stato = stato;
		this.errore = errore;
		this.messaggio = messaggio;
	}

	@Override
	public void handleMisura(Pdo pdo, String azienda) {
			// Mutates the caller's Pdo: setCdaziend runs before the PdoResult is built from it, so
			// the result is created from a Pdo that already carries the azienda value.
			pdo.setCdaziend(azienda);
			PdoResult result = new PdoResult(pdo, this.errore, this.messaggio);
			this.status.addTariffeOrarieResult(destinatari, stato, result);
	}
	
}
