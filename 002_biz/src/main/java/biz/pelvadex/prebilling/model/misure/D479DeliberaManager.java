/*
 * Delibera 479 naming: bans the tipodato field and builds file names with the regime as a suffix.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.services.xml.TipoFlusso;

import java.util.HashSet;
import java.util.Set;

class D479DeliberaManager extends AbstractDeliberaManager {

	/**
	 * A new set is created on each call, so callers may change it freely.
	 */
	@Override
	public Set<String> getBanned() {
		HashSet<String> banned = new HashSet<>();
		banned.add("tipodato");
		return banned;
	}

	@Override
	public String getFileName(String pivaDistr, String pivaDisp, TipoFlusso tipo, String timestamp, String regime,
			String codContrDisp, String annoMese, int numeroFile) {
		// For example, P1, P2, AM, type X, T, number 3, contract C and regime R give
		// P1_P2_AM_X_T_3C_R.xml. An empty regime drops _R, and a null regime throws.
		String fileName = pivaDistr + "_" + pivaDisp + "_" + annoMese + "_" + tipo.name() + "_" + timestamp + "_"
				+ numeroFile + codContrDisp + (regime.isEmpty() ? "" : "_" + regime) + ".xml";
		return fileName;
	}

	@Override
	public String getTipo(TipoFlusso tipo) {
		return tipo.getTipoD479();
	}
}
