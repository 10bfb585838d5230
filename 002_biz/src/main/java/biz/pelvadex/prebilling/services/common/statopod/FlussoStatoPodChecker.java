/*
 * Rejects a reference stato pod whose flow code is not among the flows given at construction,
 * raising an out-of-sequence error.
 */
package biz.pelvadex.prebilling.services.common.statopod;

import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;

import java.util.List;

public class FlussoStatoPodChecker<S> implements StatoPodChecker<S> {

	private final List<String> flussi;

	public FlussoStatoPodChecker(List<String> flussi) {
		this.flussi = flussi;
	}

	@Override
	public void check(S current, StatoPod riferimento, String prestazione) throws StatoPodInvalidoException {

		final String cdFlusso = riferimento.getCdFlusso();
		if (!this.flussi.contains(cdFlusso)) {
			// The error key joins pod and flow with a bar, e.g. pod X with flow PAS gives "X|PAS".
			String key = new StringBuilder(String.valueOf(riferimento.getPod())).append("|").append(cdFlusso)
					.toString();
			throw new StatoPodInvalidoException("statopod.fuorisequenza",
					ErroriElaborazione.STATOPOD_FUORI_SEQUENZA, key, prestazione);
		}
	}
}
