/*
 * Adapts a TrattamentoSwitchHandler to the SwitchesHandler interface by sending every added item
 * to its no-CRM branch.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.model.misure.DefaultDatiFunzionali;
import biz.pelvadex.prebilling.services.StatusTransaction;

class NoCrmSwitchHandler<S extends DefaultDatiFunzionali> implements SwitchesHandler<S> {

    private final TrattamentoSwitchHandler<S> trattamentoSwitchHandler;

    public NoCrmSwitchHandler(TrattamentoSwitchHandler<S> trattamentoSwitchHandler) {
        super();
        this.trattamentoSwitchHandler = trattamentoSwitchHandler;
    }

    @Override
    public void add(S item, StatusTransaction transaction) {
        // Never calls addCrm; every item goes to the no-CRM side of the wrapped handler.
        this.trattamentoSwitchHandler.addNoCrm(item, transaction);
    }
}
