/*
 * Generic gas result for any IdFlusso record, whose constructor accepts only ErroreElaborazioneGas
 * errors, narrowing the PrebillingError that GasResultRecord itself allows.
 */
package biz.pelvadex.prebilling.gas.services.common;

import biz.pelvadex.prebilling.common.model.IdFlusso;
import biz.pelvadex.prebilling.common.model.StatoMisure;

public class GasResult<T extends IdFlusso> extends GasResultRecord<T> {

    public GasResult(T record, StatoMisure stato, ErroreElaborazioneGas errore, String descrizione) {
        super(record, stato, errore, descrizione);
    }
}
