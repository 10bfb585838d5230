/*
 * Writes status, error code, message and company code back to flussi_interni rows, using the plain
 * column names.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.services.volture.model.FlussoInterno;

class FlussiInterniMultiUpdateHandler extends
		AbstractResultMultiUpdateHandler<FlussoInterno> {

	public FlussiInterniMultiUpdateHandler() {
		super("stato", "cod_errore", "desc_errore", "flussi_interni");
	}

}
