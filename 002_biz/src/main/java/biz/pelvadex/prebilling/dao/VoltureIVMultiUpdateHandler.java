/*
 * Specializes the generic result multi-update handler for VolturaIV records by passing it four
 * column names.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.services.volture.model.VolturaIV;

class VoltureIVMultiUpdateHandler extends AbstractResultMultiUpdateHandler<VolturaIV> {

	public VoltureIVMultiUpdateHandler() {
		super("stato", "cod_errore", "desc_errore", "flussi_interni");
	}
}
