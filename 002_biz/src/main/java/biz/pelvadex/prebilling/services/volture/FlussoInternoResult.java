/*
 * Binds a FlussoInterno to its PrebillingError and message as a ResultRecord, passing all three
 * unchanged to the superclass.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.ResultRecord;
import biz.pelvadex.prebilling.services.volture.model.FlussoInterno;

public class FlussoInternoResult extends ResultRecord<FlussoInterno, PrebillingError> {

    public FlussoInternoResult(FlussoInterno record, PrebillingError errore, String messaggio) {
        super(record, errore, messaggio);
    }
}
