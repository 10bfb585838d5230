/*
 * Specializes the XML result handler for SnfD65 records and fixes the target table to
 * SW_DATI_FUNZ_POD_NON_ORARI.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.services.switched.SnfD65;

class SnfXmlMultiUpdateHandler extends AbstractXmlResultMultiUpdateHandler<SnfD65> {
	
	public SnfXmlMultiUpdateHandler() {            
       super("SW_DATI_FUNZ_POD_NON_ORARI");
	}
	
}
