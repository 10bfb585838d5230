/*
 * Groups flow codes into the AV and VP lists held by MappaMisureAzienda.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;

import java.util.List;

public enum GruppoFlussi {

	AV(MappaMisureAzienda.FLUSSI_ATTIVAZIONE), VP(MappaMisureAzienda.FLUSSI_VARIAZIONE_POTENZA);

	private final List<String> flussi;

	private GruppoFlussi(final List<String> flussi) {
		this.flussi = flussi;
	}

	/**
	 * Returns the first group, in declaration order, whose list contains the code, or null if none
	 * does.
	 */
	public static GruppoFlussi getFromFlusso(final String codiceFlusso) {
		GruppoFlussi gruppo = null;
		for (GruppoFlussi g : values()) {
			if (g.flussi.contains(codiceFlusso)) {
				gruppo = g;
				break;
			}
		}
		return gruppo;
	}

	Iterable<String> getFlussi() {
		return this.flussi;
	}

}
