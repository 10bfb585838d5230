/*
 * Adds a measurement state to the common ResultRecord, which receives the record, error and
 * message. The state is set in the constructor and can be replaced later through setStato, so code
 * holding a result may see its state change.
 */
package biz.pelvadex.prebilling.gas.services.common;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.IdFlusso;
import biz.pelvadex.prebilling.common.model.ResultRecord;
import biz.pelvadex.prebilling.common.model.StatoMisure;

public class GasResultRecord<T extends IdFlusso> extends ResultRecord<T, PrebillingError> {

    private StatoMisure stato;

    public GasResultRecord(T record, StatoMisure stato, PrebillingError errore, String messaggio) {
        super(record, errore, messaggio);
        this.stato = stato;
    }

    public StatoMisure getStato() {
        return stato;
    }

    public void setStato(StatoMisure stato) {
        this.stato = stato;
    }


}
