/*
 * Routes PNO measure outcomes into the PNO lists of the StatusTransaction. An elaborated measure
 * is wrapped in an MnoResult with ErroriElaborazione.OK and an empty message. Obsolete and
 * suspended results are passed through as given.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.StatusTransaction;

public class PnoMisuraHandler implements MisuraHandler {

	public PnoMisuraHandler() {
	}

	@Override
	public void addElaborato(Pod pod, Mno mno, StatusTransaction transaction) {
		MnoResult result = new MnoResult(mno, ErroriElaborazione.OK, "");
		transaction.addPnoElaborato(result);
	}

	@Override
	public void addObsoleto(MnoResult result, StatusTransaction transaction) {
		transaction.addPnoObsoleto(result);
	}

	@Override
	public void addSospeso(MnoResult result, StatusTransaction transaction) {
		transaction.addPnoSospeso(result);
	}

}
