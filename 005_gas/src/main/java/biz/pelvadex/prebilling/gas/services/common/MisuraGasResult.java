/*
 * Ties the shared gas result record to a MisuraGas, passing record, measurement state, error and
 * description unchanged to GasResultRecord.
 */
package biz.pelvadex.prebilling.gas.services.common;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;

public class MisuraGasResult extends GasResultRecord<MisuraGas> {

    public MisuraGasResult(MisuraGas record, StatoMisure stato, PrebillingError errore, String descrizione) {
        super(record, stato, errore, descrizione);
    }
}
