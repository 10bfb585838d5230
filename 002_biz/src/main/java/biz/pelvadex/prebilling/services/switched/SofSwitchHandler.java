/*
 * Routes each Sof into the transaction by its trattamento: with Trattamento.C it is wrapped in a
 * SofD65Adapter and added through the Snf methods, otherwise through the Sof ones.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.services.StatusTransaction;

class SofSwitchHandler implements TrattamentoSwitchHandler<Sof> {

	@Override
	public void addNoCrm(Sof sof, StatusTransaction transaction) {
		
		// getTrattamento() must not be null here, or the equals call throws NullPointerException.
		if (sof.getTrattamento().equals(Trattamento.C)) {
			SnfD65 snfD65 = new SofD65Adapter(sof);
			transaction.addSnfNoCrm(snfD65);
		} else {
			transaction.addSofNoCrm(sof);
		}

	}

	@Override
	public void addCrm(Sof sof, StatusTransaction transaction) {

		if (sof.getTrattamento().equals(Trattamento.C)) {
			SnfD65 snfD65 = new SofD65Adapter(sof);
			transaction.addSnfCrm(snfD65);
		} else {
			transaction.addSofCrm(sof);
		}

	}

}
