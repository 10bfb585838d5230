/*
 * Immutable holder that pairs a non-hourly measure with its Pod and a prestazione string. Note
 * that prestazione is the first constructor argument, ahead of the pod.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.model.giada.Pod;

public class MisuraNonorariaPod {

	private final Pod pod;
	private final MisuraNonoraria misura;
	private final String prestazione;

	public MisuraNonorariaPod(final String prestazione, final Pod pod,
			final MisuraNonoraria misura) {
		this.pod = pod;
		this.misura = misura;
		this.prestazione = prestazione;
	}

	public Pod getPod() {
		return pod;
	}

	public MisuraNonoraria getMisura() {
		return misura;
	}

	public String getPrestazione() {
		return prestazione;
	}

}
