/*
 * Specializes the result handler for Sof records, using the caller's funzionalita and the fixed
 * table sw_dati_funz_pod_orari.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.misure.Sof;

class SofMultiUpdateHandler extends AbstractResultMultiUpdateHandler<Sof> {
	
	public SofMultiUpdateHandler(final Funzionalita funzionalita) {            
       super(funzionalita, "sw_dati_funz_pod_orari");
	}
	
}
