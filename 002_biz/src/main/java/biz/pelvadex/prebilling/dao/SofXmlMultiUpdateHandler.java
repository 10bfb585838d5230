/*
 * XML result handler for Sof records, with the target table fixed to sw_dati_funz_pod_orari.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.model.misure.Sof;

class SofXmlMultiUpdateHandler extends AbstractXmlResultMultiUpdateHandler<Sof> {
	
	public SofXmlMultiUpdateHandler() {            
       super("sw_dati_funz_pod_orari");
	}
	
}
