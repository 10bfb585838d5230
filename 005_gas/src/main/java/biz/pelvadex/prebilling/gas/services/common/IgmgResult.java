/*
 * Ties the shared gas result record to an Igmg record, passing record, state, error and
 * description straight to GasResultRecord.
 */
package biz.pelvadex.prebilling.gas.services.common;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.gas.dao.misure.model.Igmg;

public class IgmgResult extends GasResultRecord<Igmg> {

    public IgmgResult(Igmg record, StatoMisure stato, PrebillingError errore, String descrizione) {
        super(record, stato, errore, descrizione);
    }
}
