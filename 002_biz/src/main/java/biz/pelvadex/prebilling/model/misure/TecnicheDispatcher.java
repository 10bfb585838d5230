/*
 * Passes each Mno to MisureAzienda.addMisuraTecnica for its Pod and returns null rather than an
 * Mno.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.services.letture.MisureAzienda;

class TecnicheDispatcher extends AbstractNonorariDispatcher {
	@Override
	public Mno addMisura(MisureAzienda misure, Pod pod, Mno mno) {
		misure.addMisuraTecnica(pod, mno);
		return null;
	}

}
