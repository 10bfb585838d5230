/*
 * Stateless router that puts an Snf into the transaction's CRM or no-CRM Snf collection, depending
 * on which method the caller invokes.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.services.StatusTransaction;

class SnfSwitchHandler implements TrattamentoSwitchHandler<Snf> {

    @Override
    public void addNoCrm(Snf snf, StatusTransaction transaction) {
        transaction.addSnfNoCrm(snf);
    }

    @Override
    public void addCrm(Snf snf, StatusTransaction transaction) {
        transaction.addSnfCrm(snf);
    }

}
