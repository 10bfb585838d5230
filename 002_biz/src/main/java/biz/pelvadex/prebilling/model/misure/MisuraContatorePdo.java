/*
 * Extends MisuraPdo with a record type code (tipoRec), fixed at construction and exposed through
 * MisuraContatorePod.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.model.giada.Pod;

public class MisuraContatorePdo extends MisuraPdo implements MisuraContatorePod {

	private final String tipoRec;

	public MisuraContatorePdo(final Pod pod, final Pdo pdo,
			final Misura misura, final String tipoRec) {
		super(pod, pdo, misura);
		this.tipoRec = tipoRec;
	}

	@Override
	public String getTipoRec() {
		return tipoRec;
	}
}
