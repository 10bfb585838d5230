/*
 * Ties the shared gas result record to a Consumo, handing record, measurement state, error and
 * description unchanged to the GasResultRecord constructor.
 */
package biz.pelvadex.prebilling.gas.services.common;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.gas.services.tariffe.model.Consumo;

public class ConsumoResult extends GasResultRecord<Consumo> {

    public ConsumoResult(Consumo record, StatoMisure stato, PrebillingError errore, String descrizione) {
        super(record, stato, errore, descrizione);
    }
}
