/*
 * Binds the generic result-record updater to the misure_pod_non_orari table, with the Funzionalita
 * supplied per instance.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;

class MnoMultiUpdateHandler extends AbstractResultMultiUpdateHandler<MisuraNonoraria> {

	public MnoMultiUpdateHandler(Funzionalita tipoFlusso) {
		super(tipoFlusso, "misure_pod_non_orari");
	}

}
