/*
 * Adapts the treatment handler to SwitchesHandler for the CRM path. Every added record goes to
 * addCrm with the current transaction.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.model.misure.DefaultDatiFunzionali;
import biz.pelvadex.prebilling.services.StatusTransaction;

class CrmSwitchHandler<S extends DefaultDatiFunzionali> implements SwitchesHandler<S> {

	private final TrattamentoSwitchHandler<S> trattamentoSwitchHandler;

	public CrmSwitchHandler(final TrattamentoSwitchHandler<S> trattamentoSwitchHandler) {

		this.trattamentoSwitchHandler = trattamentoSwitchHandler;
	}

	@Override
	public void add(final S item, final StatusTransaction transaction) {

		this.trattamentoSwitchHandler.addCrm(item, transaction);
	}

}
