/*
 * Default init values for SNF state records: prestazione code "SE1", and distributor, dispatcher
 * and contract values read from the Snf itself, ignoring the reference state.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.statopod.StatoPod;

public class DefaultStatoPodIH implements StatoPodInitHandler {

	@Override
	public String getCodicePrestazione() {
		return "SE1";
	}

	@Override
	public String getPivaDistributore(final Snf snf, final StatoPod riferimento) {

		return snf.getPivaDistributore();
	}

	@Override
	public String getPivaDispatcher(final Snf snf, final StatoPod riferimento) {

		// The dispatcher value comes from getPivaUtente, not from a dispatcher field.
		return snf.getPivaUtente();
	}

	@Override
	public String getCodContrDisp(final Snf snf, final StatoPod riferimento) {

		return snf.getCodContrDisp();
	}

}
